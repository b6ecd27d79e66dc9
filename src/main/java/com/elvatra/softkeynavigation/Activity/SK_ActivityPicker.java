/*
 * Turns the caller's key extra into a key number 1 to 3 and lists every launcher activity by its
 * label. A tap saves that app for the key through LongPressSettings. The rows and the ResolveInfo
 * list share positions, so one tapped index gives both the label and the package. Nothing goes
 * back as an activity result: the picker sets SK_Activity_LongPress's static fields pendingSlot
 * and returnedFromPicker, and LongPressTest shows that screen acting on them once it resumes.
 */
package com.elvatra.softkeynavigation.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elvatra.softkeynavigation.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.LongPressSettings;

/**
 * Lists the launchable apps; a tap stores the app for the key that the long press screen opened
 * this for, tells that screen which key to update, and closes.
 */
public class SK_ActivityPicker extends AppCompatActivity {

    /** The key: its number 1-3 (the spinners) or its app name entry, such as "bAppName" (the buttons). */
    public static final String EXTRA_IS_FROM = "ActivityPicker.isFrom";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker);

        Object from = getIntent().getExtras().get(EXTRA_IS_FROM);
        // An Integer is used as it is. A String is mapped to its place in APP_NAME_KEYS plus one,
        // so "hAppName" gives 2 and "rAppName" gives 3.
        final int key = from instanceof Integer ? (Integer) from
                : Arrays.asList(LongPressSettings.APP_NAME_KEYS).indexOf(from) + 1;

        final PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Flags 0 applies no filtering flags. Each ResolveInfo is one launcher activity, so an app
        // with two launcher entries appears twice.
        final List<ResolveInfo> apps = pm.queryIntentActivities(launcher, 0);
        List<String> names = new ArrayList<>();
        for (ResolveInfo app : apps) names.add(app.loadLabel(pm).toString());

        ListView list = findViewById(R.id.appList);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The app is saved before the static fields are set and the picker finishes, so
                // the long press screen finds it already stored when it resumes.
                new LongPressSettings(getApplicationContext())
                        .setApp(key, names.get(position), apps.get(position).activityInfo.packageName);
                SK_Activity_LongPress.pendingSlot = key;
                SK_Activity_LongPress.returnedFromPicker = true;
                finish();
            }
        });
    }
}
