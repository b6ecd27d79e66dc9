/*
 * A two-button prompt whose buttons both end by finishing this activity. Only the no button starts
 * anything, a fresh SK_StartActivity, so yes leaves no screen of the app in front.
 */
package com.elvatra.softkeynavigation.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.elvatra.softkeynavigation.R;

/** Asks whether to leave: yes closes the app (the start screen has finished), no returns to it. */
public class ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        findViewById(R.id.btnYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new start screen is needed because the old one had already finished when this
                // prompt opened, as StartScreenTest's back test checks.
                startActivity(new Intent(ExitActivity.this, SK_StartActivity.class));
                finish();
            }
        });
    }
}
