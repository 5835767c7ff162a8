/*
 * Lists the target-area names from a string-array resource. A tap opens the video grid for that
 * row and passes the row's name and its position as the area's id. No network call is made; the
 * order of the array alone decides which id each name gets.
 */
package com.torlatec.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the target areas. A tap opens the video grid of that area; its position is the category
 * id.
 */
public class PainAreasAppCompatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pain_areas);

        // The array is final so the click listener can index it by position.
        final String[] targetAreas = getResources().getStringArray(R.array.target_areas);
        ListView pain_areas_list = (ListView) findViewById(R.id.pain_areas_list);
        pain_areas_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, targetAreas));
        pain_areas_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PainAreasAppCompatActivity.this, VideoGridAppCompatActivity.class);
                intent.putExtra("categoryName", targetAreas[position]);
                // The id is the zero-based row index as text. The third entry sends "2", so
                // reordering the resource array changes the id each area sends.
                intent.putExtra("categoryId", String.valueOf(position));
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }
}
