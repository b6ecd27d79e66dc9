/*
 * A hub screen with three buttons. Each starts one other screen and leaves this one open
 * underneath, so back returns here. The accessibility button starts a system settings action
 * rather than a class, because an accessibility service is switched on from there. The other two
 * buttons start the app's own change icon and long press screens.
 */
package com.elvatra.softkeynavigation.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.elvatra.softkeynavigation.R;

/**
 * Main screen: leads to the accessibility settings, where the soft-key service is turned on, and
 * to the change icon and long press screens.
 */
public class SK_MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.btnAccessibility).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system accessibility list. SK_Servis must be enabled there before the
                // bar appears and before the change icon screen sends it updates.
                startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
            }
        });
        findViewById(R.id.btnChangeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SK_MainActivity.this, SK_Activity_ChangeIcon.class));
            }
        });
        findViewById(R.id.btnLongPress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SK_MainActivity.this, SK_Activity_LongPress.class));
            }
        });
    }
}
