/*
 * A guest entry screen with two buttons that share one font asset. The login button opens the
 * login dialog. The target-areas button opens the list of areas with a slide animation. The screen
 * keeps no state of its own; each tap only starts another screen.
 */
package com.torlatec.app.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * The launcher, shown while nobody is logged in: log in, or browse the target areas.
 */
public class GuestAppCompatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest);

        // One Typeface object is loaded and set on both buttons, so changing the asset path here
        // restyles both together.
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Next/Avenir-Next-Medium.otf");
        Button guest_login_btn = (Button) findViewById(R.id.guest_login_btn);
        Button guest_target_areas_btn = (Button) findViewById(R.id.guest_target_areas_btn);
        guest_login_btn.setTypeface(custom_font);
        guest_target_areas_btn.setTypeface(custom_font);

        guest_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No overridePendingTransition follows this call, so the login dialog opens with
                // the default window animation.
                startActivity(new Intent(GuestAppCompatActivity.this, LoginDialogActivity.class));
            }
        });
        guest_target_areas_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuestAppCompatActivity.this, PainAreasAppCompatActivity.class));
                // This must come straight after startActivity so that the slide pair replaces the
                // default animation for this transition.
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        });
    }
}
