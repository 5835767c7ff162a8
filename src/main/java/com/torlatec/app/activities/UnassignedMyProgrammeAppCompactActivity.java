/*
 * Shows the unassigned-programme layout and nothing else: no extras, listeners or network work.
 */
package com.torlatec.app.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class UnassignedMyProgrammeAppCompactActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unassigned_my_programme);
    }
}
