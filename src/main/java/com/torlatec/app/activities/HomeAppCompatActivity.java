/*
 * The home screen for a signed-in user. It styles two buttons with one font asset and wires each
 * to another screen. My Profile opens with a fade, and the target areas open with the same slide
 * the guest screen uses. The activity keeps no fields and does no network work; each tap only
 * starts a screen.
 */
package com.torlatec.app.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * Home of a logged-in user without a voucher: the voucher home's entries without its recommended
 * exercises.
 */
public class HomeAppCompatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // One Typeface instance serves both buttons, so the asset path here sets the look of both.
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Next/Avenir-Next-Medium.otf");
        Button home_my_profile_btn = (Button) findViewById(R.id.home_my_profile_btn);
        Button home_target_areas_btn = (Button) findViewById(R.id.home_target_areas_btn);
        home_my_profile_btn.setTypeface(custom_font);
        home_target_areas_btn.setTypeface(custom_font);

        home_my_profile_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeAppCompatActivity.this, MyProfileAppCompatActivity.class));
                // A fade pair for the profile, unlike the slide used for the target areas below;
                // it must come right after startActivity to take effect.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        home_target_areas_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeAppCompatActivity.this, PainAreasAppCompatActivity.class));
                // This uses the same slide pair as the guest screen, so the area list animates in
                // the same way from either home.
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        });
    }
}
