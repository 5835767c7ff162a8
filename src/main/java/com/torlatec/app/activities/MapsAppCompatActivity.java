/*
 * Loads the professionals' sites from the back end on a background task and lists their names. A
 * tap on a row hands the full site object to the contact screen. onCreate only starts the task,
 * and the list and its click handler exist only after a successful reply. A failed fetch shows a
 * toast and leaves the list empty.
 */
package com.torlatec.app.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.torlatec.app.domain.CustomMarkerDTO;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Find a professional: the sites from the back end, one row each. A tap opens the site's contact
 * screen.
 */
public class MapsAppCompatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // The thread-pool executor lets this fetch run alongside other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        new SitesService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * doInBackground runs off the main thread and returns null on any failure. onPostExecute runs
     * on the main thread, so only it touches views.
     */
    private class SitesService extends AsyncTask<Void, Void, CustomMarkerDTO[]> {

        @Override
        protected CustomMarkerDTO[] doInBackground(Void... request) {
            CustomMarkerDTO[] sites;
            try {
                RestTemplate restTemplate = new RestTemplate();
                // This adds the Jackson converter so that the JSON array body can be mapped
                // straight to CustomMarkerDTO[].
                restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
                // The base URL comes from the server_url string resource, and the path is appended
                // to it. A GET with no body is sent.
                sites = restTemplate.getForObject(getString(R.string.server_url) + "/rest/company/getSites", CustomMarkerDTO[].class);
            } catch (Exception e) {
                // Every exception, whether network, HTTP status or JSON mapping, is turned into a
                // null result, which onPostExecute reports as a toast.
                Log.e("SitesService", e.getMessage(), e);
                sites = null;
            }
            return sites;
        }

        @Override
        protected void onPostExecute(final CustomMarkerDTO[] sites) {
            // A non-null but empty array skips the toast and sets an adapter with no rows.
            if (sites != null) {
                // names is a parallel array: row i shows sites[i].getSiteName(). So the list
                // position indexes sites directly; with 3 sites, a tap on the third row (position
                // 2) sends sites[2].
                String[] names = new String[sites.length];
                for (int i = 0; i < sites.length; i++) {
                    names[i] = sites[i].getSiteName();
                }
                ListView maps_site_list = (ListView) findViewById(R.id.maps_site_list);
                maps_site_list.setAdapter(new ArrayAdapter<String>(MapsAppCompatActivity.this, android.R.layout.simple_list_item_1, names));
                maps_site_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(MapsAppCompatActivity.this, ContactAppCompatActivity.class);
                        // The whole DTO goes as a Serializable extra, so the contact screen gets
                        // every field without another request.
                        intent.putExtra("contact_obj", sites[position]);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });
            } else {
                Toast.makeText(MapsAppCompatActivity.this, R.string.unable_to_get_sites, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
