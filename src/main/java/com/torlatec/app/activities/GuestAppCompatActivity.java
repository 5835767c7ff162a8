package com.torlatec.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * The launcher, shown while nobody is logged in.
 */
public class GuestAppCompatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest);

        Button guest_login_btn = (Button) findViewById(R.id.guest_login_btn);
        guest_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuestAppCompatActivity.this, LoginDialogActivity.class));
            }
        });
    }
}
