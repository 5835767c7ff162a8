/*
 * Shows a contact screen for one site taken from the serializable "contact_obj" extra: a photo
 * slider at the top, name, address and professional labels, and buttons for driving directions,
 * calling and opening the site's web address. onCreate calls init first, which fills the slider
 * either from a background fetch of photo URLs or with one placeholder slide. It then calls
 * actionButtonSetup, which needs a non-null marker. The slider field is shared by init, the fetch
 * task's onPostExecute and the lifecycle methods that stop its auto-cycling. Network work runs in
 * AsyncTask subclasses, and their results are applied to views on the main thread.
 */
package com.torlatec.app.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlatec.app.domain.CustomMarkerDTO;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;

import java.io.InputStream;

import org.springframework.core.io.Resource;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class ContactAppCompatActivity extends AppCompatActivity {

    /**
     * Set by init only; it stays null when the activity was started without extras, which is why
     * onBackPressed and onStop check it before use.
     */
    private SliderLayout sliderShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directions);
        Bundle extras = getIntent().getExtras();
        // With no extras at all the layout is shown, but nothing is filled in and no listeners are
        // set.
        if(extras!=null) {
            CustomMarkerDTO marker = (CustomMarkerDTO) extras.getSerializable("contact_obj");
            // init runs before the buttons are set up. It also accepts a null marker and then
            // shows only the placeholder slide, as the buttons and toolbar need a site.
            init(marker);
            if(marker!=null)
                actionButtonSetup(marker);
        }
    }

    /**
     * Fills the labels from the marker and wires the three action buttons and the toolbar. Each
     * value the click handlers need is read from the marker once, here, and captured in a final
     * local.
     */
    private void actionButtonSetup(final CustomMarkerDTO marker){
        FloatingActionButton doctor_directions_btn= (FloatingActionButton) findViewById(R.id.doctor_directions_icon);
        ImageView doctor_call_btn = (ImageView) findViewById(R.id.doctor_call_btn);
        ImageView doctor_website_btn = (ImageView)findViewById(R.id.doctor_website_btn);
        TextView contact_doctor_name = (TextView)findViewById(R.id.contact_doctor_name);
        TextView doctor_site_address = (TextView)findViewById(R.id.doctor_site_address);
        TextView doctor_list_name = (TextView)findViewById(R.id.doctor_list_name);
        Typeface custom_font_light = Typeface.createFromAsset(getAssets(), "fonts/SF-UI-Text/SF-UI-Text-Light.otf");
        contact_doctor_name.setTypeface(custom_font_light);
        doctor_site_address.setTypeface(custom_font_light);
        doctor_list_name.setTypeface(custom_font_light);

        contact_doctor_name.setText(marker.getSiteName());
        doctor_site_address.setText(marker.getAddress());
        doctor_list_name.setText(marker.getProfessionalName());

        final String latitude = String.valueOf(marker.getLatitude());
        final String longitude = String.valueOf(marker.getLongitude());
        // Builds a navigation URI from the coordinates; for example, latitude 45.5 and longitude
        // -73.6 give "google.navigation:q=45.5,-73.6&mode=d", with String.valueOf printing the
        // doubles in default Java form.
        final String path = new StringBuilder()
                .append("google.navigation:q=")
                .append(latitude)
                .append(",")
                .append(longitude)
                .append("&mode=d")
                .toString();
        // Concatenation turns a null telephone into "tel:null", so the call handler tests the raw
        // number in telephoneNoOnly rather than this string.
        final String telephone = "tel:"+marker.getTelephone();

        final String telephoneNoOnly = marker.getTelephone();

        final String url = marker.getWebUrl();

        doctor_directions_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri gmmIntentUri = Uri.parse(path);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // Restricting the intent to this package means a device without that app
                    // throws ActivityNotFoundException, which the catch below turns into a toast,
                    // instead of offering another handler.
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (ActivityNotFoundException ex) {
                    Log.getStackTraceString(ex);
                    Toast.makeText(getApplicationContext(), R.string.unable_to_open_google_maps,
                            Toast.LENGTH_SHORT).show();
                }
            }

        });

        doctor_call_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(telephoneNoOnly !=null) {
                    // Before Android 6.0 CALL_PHONE is granted at install time, so the call intent
                    // starts directly; from 6.0 on it is a runtime permission and is checked
                    // first.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        Intent in = new Intent(Intent.ACTION_CALL, Uri.parse(telephone));
                        try {
                            startActivity(in);
                        } catch (android.content.ActivityNotFoundException ex) {
                            Log.getStackTraceString(ex);
                            Toast.makeText(getApplicationContext(), R.string.unable_to_make_call,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (ActivityCompat.checkSelfPermission(ContactAppCompatActivity.this, Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {

                            // When the permission is missing, this click only asks for it with
                            // request code 200 and does not place the call.
                            ActivityCompat.requestPermissions(ContactAppCompatActivity.this, new String[]{Manifest.permission.CALL_PHONE},
                                    200);
                        } else {
                            Intent in = new Intent(Intent.ACTION_CALL, Uri.parse(telephone));
                            try {
                                startActivity(in);
                            } catch (android.content.ActivityNotFoundException ex) {
                                Log.getStackTraceString(ex);
                                Toast.makeText(getApplicationContext(), R.string.unable_to_make_call,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }else{
                    Toast.makeText(getApplicationContext(), R.string.telephone_no_not_available,
                            Toast.LENGTH_SHORT).show();
                }
            }

        });

        doctor_website_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                try{
                    // A null web address shows a toast; a non-null one is parsed as is and passed
                    // to whatever app handles ACTION_VIEW for it, and a missing handler is caught
                    // below.
                    if(url !=null){
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }else{
                        Toast.makeText(getApplicationContext(), R.string.web_ur_not_provided,
                                Toast.LENGTH_SHORT).show();
                    }
                }catch (ActivityNotFoundException ex){
                    Log.getStackTraceString(ex);
                    Toast.makeText(getApplicationContext(), R.string.unable_to_load_site,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.contact_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar just passed to setSupportActionBar; its own
        // title is hidden so that only the custom contact_toolbar_title view shows the site name.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView contact_toolbar_title = (TextView)findViewById(R.id.contact_toolbar_title);
        Typeface custom_regular_font = Typeface.createFromAsset(getApplicationContext().getAssets(),  "fonts/SF-UI-Text/SF-UI-Text-Regular.otf");
        contact_toolbar_title.setTypeface(custom_regular_font);
        contact_toolbar_title.setText(marker.getSiteName());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow goes through onBackPressed, so the slider is stopped the same way,
                // and this slide transition is requested after the fade that onBackPressed sets.
                onBackPressed();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        });

    }

    /**
     * Looks up the slider. When the marker has a site it starts the photo fetch; otherwise it adds
     * one placeholder slide and stops cycling so the single slide stays still.
     */
    private void init(CustomMarkerDTO marker){
        sliderShow = (SliderLayout) findViewById(R.id.slider);
        if(marker!=null && marker.getSite()!=null) {
            // THREAD_POOL_EXECUTOR lets this task run in parallel instead of queuing behind other
            // AsyncTasks on the default serial executor; the site's did is the single Integer
            // argument.
            new SiteImageFetcherService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,marker.getSite().getDid());
        }else{
            DefaultSliderView sliderView = new DefaultSliderView(this);
            sliderView
                    .image(R.drawable.no_image)
                    .setScaleType(BaseSliderView.ScaleType.Fit);
            sliderShow.addSlider(sliderView);
            sliderShow.stopAutoCycle();
        }
    }

    @Override
    public void onBackPressed() {
        // Cycling is stopped before leaving so the slider's timer does not keep running after the
        // activity is finished. Without extras init never ran and there is no slider to stop.
        if(sliderShow!=null)
            sliderShow.stopAutoCycle();
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onStop() {
        // Stopping here as well covers leaving the screen by means other than back, such as going
        // home, so the slider timer does not run while the activity is not visible.
        if(sliderShow!=null)
            sliderShow.stopAutoCycle();
        super.onStop();
    }

    /**
     * Downloads one image from its first URL argument on a background thread and puts the decoded
     * Bitmap into the ImageView given to the constructor.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        final ImageView bmImage;

        private DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String urlDisplay = urls[0];
            Bitmap bitmap = null;
            try {
                RestTemplate restTemplate = new RestTemplate();
                // This converter lets exchange return the body as a Spring Resource, whose input
                // stream BitmapFactory then decodes.
                restTemplate.getMessageConverters().add(new ResourceHttpMessageConverter());

                ResponseEntity<Resource> responseEntity = restTemplate.exchange(urlDisplay, HttpMethod.GET,null, Resource.class);
                InputStream in = responseEntity.getBody().getInputStream();

                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // Network and stream errors are logged and leave bitmap null; decodeStream also
                // returns null for data it cannot decode, and setting a null bitmap in
                // onPostExecute clears the image.
                Log.e("DownloadImageTask3 ex: ", e.getMessage(), e);
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }

    // class for AsyncTask Service
    private class SiteImageFetcherService extends AsyncTask<Integer, Void, String[]> {

        @Override
        protected String[] doInBackground(Integer... request) {
            String[] imageUrls;
            try {
                RestTemplate restTemplate = new RestTemplate();

                restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
                String customUrl = getString(R.string.server_url) + "/rest/company/getSitePhotos?siteDid="+request[0];

                imageUrls = restTemplate.getForObject(customUrl, String[].class);

            } catch (Exception e) {
                Log.e("SiteImageFetcherService", e.getMessage(), e);
                // Any failure becomes null, which onPostExecute handles the same way as an empty
                // array.
                imageUrls = null;
            }
            return imageUrls;
        }

        /**
         * Runs on the main thread, so it may touch sliderShow. Each URL becomes one slide whose
         * image the slider library loads itself; a slide that fails to build is logged and
         * skipped, and the loop goes on with the rest.
         */
        protected void onPostExecute(String[] photoUrls) {
            if(photoUrls!=null && photoUrls.length >0){

                for (String url : photoUrls) {
                    try {
                        DefaultSliderView sliderView = new DefaultSliderView(ContactAppCompatActivity.this);
                        sliderView
                                .image(url)
                                .setScaleType(BaseSliderView.ScaleType.Fit);
                        sliderShow.addSlider(sliderView);

                    } catch (Exception e) {
                       Log.e("DownloadSiteImageFailed",e.getMessage(),e);
                    }
                }

            }else{

                // No photos or a failed request leave one placeholder slide, and cycling is
                // stopped because there is nothing to rotate.
                DefaultSliderView sliderView = new DefaultSliderView(ContactAppCompatActivity.this);
                sliderView
                        .image(R.drawable.no_image)
                        .setScaleType(BaseSliderView.ScaleType.Fit);
                sliderShow.addSlider(sliderView);
                sliderShow.stopAutoCycle();
            }
        }

    }

}
