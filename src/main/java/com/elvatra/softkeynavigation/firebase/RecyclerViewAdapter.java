/*
 * Binds each ImageUploadInfo of one list to a row whose whole view is a TextView holding the app's
 * name. The adapter keeps the list it was given and counts from it, so whoever changes that list
 * must notify the adapter. A tap passes the same list and the row's position to the RecyclerClick
 * callback, which decides what to open; StartScreenTest shows it viewing that app's URL.
 */
package com.elvatra.softkeynavigation.firebase;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvatra.softkeynavigation.R;

import java.util.List;

/** Shows each app of one list by its name; a tap hands that list and the position on. */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    public interface RecyclerClick {
        void onItemClick(List<ImageUploadInfo> apps, int position);
    }

    private final Context context;
    private final List<ImageUploadInfo> apps;
    private final RecyclerClick click;

    public RecyclerViewAdapter(Context context, List<ImageUploadInfo> apps, RecyclerClick click) {
        this.context = context;
        this.apps = apps;
        this.click = click;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false gives the row the parent's layout
        // parameters and leaves attaching it to the RecyclerView.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.name.setText(apps.get(position).getImageName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time rather than captured at bind time, so a row
                // that has moved since it was bound reports where it is now.
                click.onItemClick(apps, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            // The root of the app_item layout must itself be a TextView, or this cast fails.
            name = (TextView) itemView;
        }
    }
}
