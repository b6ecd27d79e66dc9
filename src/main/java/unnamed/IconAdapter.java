/*
 * Binds each IconItem's drawable resource to a row whose root is an ImageView, and gives every row
 * the same click listener. Because the listener is shared, it tells which icon was tapped by the
 * Integer tag set at bind time. That position is what the change icon screen saves, for example 5
 * for the sixth icon. The adapter keeps the list it is given and reads its size for the item
 * count.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvatra.softkeynavigation.R;

import java.util.ArrayList;

/** Shows each icon; an item view is tagged with its position (Integer) and clicks through the listener. */
public class IconAdapter extends RecyclerView.Adapter<IconAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<IconItem> icons;
    private final View.OnClickListener listener;

    public IconAdapter(Context context, ArrayList<IconItem> icons, View.OnClickListener listener) {
        this.context = context;
        this.icons = icons;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.icon_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.icon.setImageResource(icons.get(position).getIconResource());
        // The tag is reset on every bind, so a recycled view never keeps the position of the item
        // it showed before.
        holder.icon.setTag(position);
        holder.icon.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        ViewHolder(View itemView) {
            super(itemView);
            // The root of the icon_item layout must be an ImageView for this cast to hold.
            icon = (ImageView) itemView;
        }
    }
}
