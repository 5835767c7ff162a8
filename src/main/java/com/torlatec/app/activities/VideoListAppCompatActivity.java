/*
 * Shows the prescribed exercise videos for this device and user behind a navigation drawer.
 * onCreate sets up the toolbar, the drawer and the stored profile image, then posts the device id
 * and the stored access token through PrescribedVideosService, while menuItemsOnClick wires each
 * drawer entry to another screen. If the first returned package's assignment id matches the one
 * saved in preferences, the videos of all packages are flattened into one RecyclerView. Otherwise
 * GetVoucherCodeService asks the server again, stores the voucher, price, currency, issuer and
 * assignment id it returns, and in most outcomes closes the screen. The two tasks share state only
 * through the private SharedPreferences file, which the log-off dialog resets.
 */
package com.torlatec.app.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torlatec.app.adapter.RecommendedExercisesRecyclerViewAdapter;
import com.torlatec.app.domain.AppDTO;
import com.torlatec.app.domain.PackageDTO;
import com.torlatec.app.domain.VideoDTO;
import com.torlatec.app.domain.requests.AppIdentifierRequest;
import com.torlatec.app.domain.responses.VideoResponseDTO;
import com.torlatec.app.domain.responses.VoucherCodeResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class VideoListAppCompatActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, since until then every lookup
        // returns null.
        setContentView(R.layout.prescribedvideos_drawer_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.prescribedvideos_toolbar); // Attaching the layout to the toolbar object
        toolbar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER); // Center the toolbar text
        // This must come before getSupportActionBar on the next line, which then returns the
        // toolbar-backed action bar instead of null.
        setSupportActionBar(toolbar);

        // The built-in title is hidden so that only the custom TextView title, with the asset font
        // loaded below, is shown.
        getSupportActionBar().setDisplayShowTitleEnabled(false); // Disable the title in toolbar
        final TextView my_wellness_toolbar_title = (TextView) findViewById(R.id.my_wellness_toolbar_title);
        AssetManager am = getApplicationContext().getAssets();
        Typeface custom_font = Typeface.createFromAsset(am,"fonts/SF-UI-Text/SF-UI-Text-Regular.otf");
        my_wellness_toolbar_title.setTypeface(custom_font);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout_prescribedvideos);
        // The toggle links the toolbar's menu icon to the drawer, and syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        final NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view_h6);
        // onNavigationItemSelected returns false, so no menu item is handled or marked selected
        // there; the drawer entries act through the click listeners set in menuItemsOnClick.
        navigationView.setNavigationItemSelectedListener(this);

        // The device's ANDROID_ID is sent with the token so the server can identify this
        // installation.
        String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        SharedPreferences appSharedPref = getSharedPreferences("torlatec", MODE_PRIVATE);
        // The token is null when nobody has signed in, and it is passed on unchanged in the
        // request.
        String token = appSharedPref.getString("accessToken", null);

        String my_image = appSharedPref.getString("myImage",null);
        // The image is kept as a Base64 string, written by GetVoucherCodeService; decodeByteArray
        // yields null for bytes that are not an image, which leaves the header view empty.
        if( my_image != null ){
            byte[] b = Base64.decode(my_image, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
            // Index 0 is the NavigationView's first header view, which holds the round profile
            // image.
            CircleImageView nav_my_image = (CircleImageView) navigationView.getHeaderView(0).findViewById(R.id.nav_my_image);
            nav_my_image.setImageBitmap(bitmap);
        }

        AppDTO appDTO = new AppDTO(android_id,token);
        AppIdentifierRequest appIdentifierRequest = new AppIdentifierRequest(appDTO);

        // Execute the AsyncTask to get the servers response by providing a parameter (AppIdentifierRequest appIdentifierRequest)
        new VideoListAppCompatActivity.PrescribedVideosService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,appIdentifierRequest);

        // The listeners read preferences once here, so changes made later by the voucher task are
        // not seen until the activity is created again.
        menuItemsOnClick(drawer);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout_prescribedvideos);
        // Back first closes an open drawer; only when the drawer is already closed does it leave
        // the screen and open the voucher home screen with a fade.
        if(drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            finish();
            Intent intent = new Intent(this, HomeVoucherAppCompatActivity.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * This method will handle the navigation menu item clicks
     */
    private void menuItemsOnClick(final DrawerLayout drawer){

        // Only the token and the voucher code decide anything below; both are captured at the time
        // the listeners are set.
        SharedPreferences appSharedPref = getSharedPreferences("torlatec", MODE_PRIVATE);
        final String token = appSharedPref.getString("accessToken", null);
        final String voucher = appSharedPref.getString("voucherCode" , null);
        final boolean needToPay = appSharedPref.getBoolean("needToPay" , true);
        final String currency = appSharedPref.getString("currency" , "SE");
        final double price = appSharedPref.getFloat("price" , 0);
        final String voucherCodeIssuer = appSharedPref.getString("voucherCodeIssuer" , "unknown");

        TextView textViewHome = (TextView) findViewById(R.id.nav_drawer_home);
        textViewHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each drawer entry closes the drawer first, if it is open, before acting.
                if(drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                }
                /* If user not logged let him sign in without voucher code*/
                if ( token != null ){
                    // A signed-in user with a stored voucher code goes to
                    // HomeVoucherAppCompatActivity, and one without a voucher code goes to
                    // HomeAppCompatActivity.
                    if( voucher != null ) {
                        Intent intent = new Intent(VideoListAppCompatActivity.this, HomeVoucherAppCompatActivity.class);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                        finish();
                    }
                    else{
                        Intent intent = new Intent(VideoListAppCompatActivity.this, HomeAppCompatActivity.class);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                        finish();
                    }
                } else {
                    // With no token the user goes to the guest screen; all three home branches
                    // finish this activity, so Back does not return here.
                    Intent intent = new Intent(VideoListAppCompatActivity.this, GuestAppCompatActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    finish();
                }
            }
        });

        // My Profile referencing the ID
        TextView textViewProfile = (TextView) findViewById(R.id.nav_drawer_my_profile);
        textViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                }

                // Start the intent by the current activity
                Intent intent = new Intent(VideoListAppCompatActivity.this, MyProfileAppCompatActivity.class);
                // Unlike the home entry, this does not finish the activity, so Back from the
                // profile returns to the video list; the target areas, map, FAQ and About Us
                // entries behave the same way.
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // My Target Areas referencing the ID
        TextView textViewTargetAreas = (TextView) findViewById(R.id.nav_drawer_target_areas);
        textViewTargetAreas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                }

                // Start the intent by the current activity
                Intent intent = new Intent(VideoListAppCompatActivity.this, PainAreasAppCompatActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            }
        });

        // My Wellness referencing the ID
        TextView textViewMyWellness = (TextView) findViewById(R.id.nav_drawer_my_wellness);
        textViewMyWellness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This entry only closes the drawer and starts no other screen.
                if(drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                }
            }
        });

        // Find a professional using the map
        TextView textViewFindProfessional = (TextView) findViewById(R.id.nav_drawer_map);
        textViewFindProfessional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                }

                // Start the intent by the current activity
                Intent intent = new Intent(VideoListAppCompatActivity.this, MapsAppCompatActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            }
        });

        // FAQ referencing the ID
        TextView textViewFAQ = (TextView) findViewById(R.id.nav_drawer_faq);
        textViewFAQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                }

                // Start the intent by the current activity
                Intent intent = new Intent(VideoListAppCompatActivity.this, FAQAppCompatActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        });

        // About us referencing the ID
        TextView textAboutUs = (TextView) findViewById(R.id.nav_drawer_about_us);
        textAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                }

                // Start the intent by the current activity
                Intent intent = new Intent(VideoListAppCompatActivity.this, AboutUsAppCompactActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        });

        // App settings referencing the ID
        TextView textProfile = (TextView) findViewById(R.id.nav_drawer_app_settings);
        textProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(drawer.isDrawerOpen(GravityCompat.START)){
                    drawer.closeDrawer(GravityCompat.START);
                }

                // On every click, display the alert dialog to delete the user data
                new AlertDialog.Builder(VideoListAppCompatActivity.this).setMessage(R.string.log_off_torlatec).

                        //display the yes/no dialog
                        setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming log-off overwrites the stored session values and
                                // sends the user to the guest screen.
                                Toast.makeText(getApplicationContext(), R.string.reset_app , Toast.LENGTH_SHORT).show();
                                SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("torlatec", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPref.edit();
                                // The token, voucher code, image, currency and issuer are set to
                                // null, needToPay goes back to true and the price to 0, so the
                                // next screen sees a signed-out state.
                                editor.putString("accessToken", null);
                                editor.putString("voucherCode", null);
                                editor.putString("myImage", null);
                                editor.putBoolean("needToPay" , true);
                                editor.putString("currency" , null);
                                editor.putFloat("price" , 0);
                                editor.putString("voucherCodeIssuer" , null);
                                // apply writes to disk in the background, but the in-memory values
                                // change at once, so the guest screen started next already reads
                                // the cleared state.
                                editor.apply();
                                // re-route to the guest screen
                                Intent intent = new Intent(VideoListAppCompatActivity.this, GuestAppCompatActivity.class);
                                startActivity(intent);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                // Finishing here keeps Back on the guest screen from returning to
                                // this signed-in list.
                                finish();
                            }
                        }).
                        // Perform negative button action - Do nothing
                        setNegativeButton(R.string.no, null).show();
            }
        });

    }

    /**
     * Started only by PrescribedVideosService when the returned package does not match the stored
     * assignment id; the network call runs in doInBackground on a worker thread and the result is
     * applied on the main thread.
     */
    private class GetVoucherCodeService extends AsyncTask<AppIdentifierRequest, Void, VoucherCodeResponse> {

        /**
         * POST the app identifier to get the voucher code
         * @param request
         * @return VoucherCodeResponse, or null on failure
         */
        @Override
        protected VoucherCodeResponse doInBackground(AppIdentifierRequest... request){

            // The result stays null on any exception or non-OK reply, and onPostExecute treats
            // null as failure.
            VoucherCodeResponse response = null;

            try {

                // Create a new RestTemplate instance
                RestTemplate restTemplate = new RestTemplate();

                // Add the Jackson message converter
                restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());

                // Set the Content-Type header
                HttpHeaders requestHeaders = new HttpHeaders();
                requestHeaders.setContentType(MediaType.APPLICATION_JSON);

                // The URL is the server_url string resource plus the path; the Jackson converter
                // sends request[0] as JSON and reads the reply into a VoucherCodeResponse. Network
                // failures and HTTP error statuses surface as exceptions and are caught below.
                ResponseEntity<VoucherCodeResponse> responseEntity  = restTemplate.postForEntity(getString(R.string.server_url) + "/rest/user/getVoucherCode", request[0], VoucherCodeResponse.class);

                // Obtain the response and extract the VoucherCodeResponse object
                if (responseEntity != null && responseEntity.getStatusCode().equals(HttpStatus.OK) && responseEntity.getBody() != null) {
                    response = responseEntity.getBody();
                }

            } catch(Exception e){

                //Prevent the app from crashing in case of unexpected exceptions
                //(i.e. an exception is thrown whenever a network problem is encountered)
                Log.e("2GetVoucherCodeService:", e.getMessage(), e);
            }

            // The result is null unless the status was OK and a body was present.
            return response;
        }

        @Override
        protected void onPostExecute(VoucherCodeResponse voucherCodeResponse){

            // A null result or a missing status object goes to the last branch, which shows a
            // toast and closes the screen.
            if ( voucherCodeResponse != null && voucherCodeResponse.getResponseStatusDTO() != null ){
                // Save the returned profile image in the Shared Preferences as a String
                if ( voucherCodeResponse.getProfileImage() != null) {
                    SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("torlatec", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("myImage", voucherCodeResponse.getProfileImage());
                    editor.apply();
                }

                // For code 1007 the server's description is shown, but the activity is not
                // finished, so the screen stays open with no video list.
                if( voucherCodeResponse.getResponseStatusDTO().getResponseCode() == 1007 ){
                    Toast.makeText(VideoListAppCompatActivity.this, voucherCodeResponse.getResponseStatusDTO().getResponseDescription(), Toast.LENGTH_SHORT).show();
                }
                else if ( voucherCodeResponse.getResponseStatusDTO().getResponseCode() == 200 ){
                    // For code 200 without a voucher code or issuer, nothing is stored, no toast
                    // is shown, and the screen stays open.
                    if( voucherCodeResponse.getVoucherCode() != null && voucherCodeResponse.getVoucherCodeIssuer() != null ) {
                        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("torlatec", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("voucherCode", voucherCodeResponse.getVoucherCode());
                        editor.putBoolean("needToPay", voucherCodeResponse.getNeedToPay());
                        editor.putString("voucherCodeIssuer", voucherCodeResponse.getVoucherCodeIssuer());
                        // SharedPreferences has no double type, so the price is narrowed to float;
                        // menuItemsOnClick reads it back with getFloat.
                        editor.putFloat("price", (float) voucherCodeResponse.getPrice());
                        editor.putString("currency", voucherCodeResponse.getCurrency());
                        // A null assignment id is stored as 0; PrescribedVideosService reads 0
                        // back as null, which never matches, so the next visit requests a voucher
                        // code again.
                        if (voucherCodeResponse.getPackageToAudienceAssignmentDid() == null ) {
                            editor.putInt("packageToAudienceAssignmentDid", 0);
                        } else {
                            editor.putInt("packageToAudienceAssignmentDid", voucherCodeResponse.getPackageToAudienceAssignmentDid());
                        }
                        editor.apply();
                        Toast.makeText(VideoListAppCompatActivity.this, R.string.new_voucher, Toast.LENGTH_SHORT).show();
                        // Close this activity
                        VideoListAppCompatActivity.this.finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }
                else {
                    // Any other code closes the screen, showing the server's description if there
                    // is one and the generic failure text if not.
                    if( voucherCodeResponse.getResponseStatusDTO().getResponseDescription() != null ){
                        Toast.makeText(VideoListAppCompatActivity.this, voucherCodeResponse.getResponseStatusDTO().getResponseDescription(), Toast.LENGTH_SHORT).show();
                        VideoListAppCompatActivity.this.finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else {
                        Toast.makeText(VideoListAppCompatActivity.this, R.string.voucher_code_check_failure, Toast.LENGTH_SHORT).show();
                        VideoListAppCompatActivity.this.finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }
            } else {
                Toast.makeText(VideoListAppCompatActivity.this, R.string.unable_get_voucher_code, Toast.LENGTH_SHORT).show();
                VideoListAppCompatActivity.this.finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }

    /**
     * Inner class used in the onCreate method to call the prescribed videos REST service
     */
    private class PrescribedVideosService extends AsyncTask<AppIdentifierRequest, Void, VideoResponseDTO> {

        /**
         * POST the AppIdentifier request to get the prescribed videos
         * @param request
         * @return VideoResponseDTO, or null on failure
         */
        @Override
        protected VideoResponseDTO doInBackground(AppIdentifierRequest... request){

            // This stays null on any exception or non-OK reply, which onPostExecute treats like an
            // empty answer.
            VideoResponseDTO response = null;

            try {

                // Create a new RestTemplate instance
                RestTemplate restTemplate = new RestTemplate();

                // Add the Jackson message converter
                restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());

                // Set the Content-Type header
                HttpHeaders requestHeaders = new HttpHeaders();
                requestHeaders.setContentType(MediaType.APPLICATION_JSON);

                // The request is posted to the prescribed-videos endpoint of the same server_url,
                // with the same JSON conversion as the voucher request.
                ResponseEntity<VideoResponseDTO> responseEntity  = restTemplate.postForEntity(getString(R.string.server_url) + "/rest/video/getPrescribedVideos", request[0], VideoResponseDTO.class);

                // Obtain the response and extract the VideoResponseDTO object
                if (responseEntity != null && responseEntity.getStatusCode().equals(HttpStatus.OK) && responseEntity.getBody() != null) {
                    response = responseEntity.getBody();
                }

            } catch(Exception e){

                //Prevent the app from crashing in case of unexpected exceptions
                //(i.e. an exception is thrown whenever a network problem is encountered)
                Log.e("PrescribedVideosService", e.getMessage(), e);
            }

            return response;
        }


        @Override
        protected void onPostExecute(VideoResponseDTO videoResponseDTO){

            // A null result, a missing status, any code other than 200, or a missing or empty
            // package list all end in the branch below, which shows a toast and closes this screen.
            if ( videoResponseDTO != null && videoResponseDTO.getResponseStatusDTO() != null && videoResponseDTO.getResponseStatusDTO().getResponseCode() == 200 && videoResponseDTO.getPackageDTOList() != null && videoResponseDTO.getPackageDTOList().size() > 0 ) {

                ArrayList<VideoDTO> completeList = new ArrayList<VideoDTO>();

                // Only the first package's assignment id is compared, yet on a match the videos of
                // every package in the list are shown.
                PackageDTO dto = videoResponseDTO.getPackageDTOList().get(0);
                Integer returnedPackageToAudienceAssignmentDid = dto.getPackageToAudienceAssignmentDid();

                SharedPreferences appSharedPref = getSharedPreferences("torlatec", MODE_PRIVATE);
                // A missing key reads as 0, and 0 becomes null, so the comparison below fails. For
                // example, stored 0 leads to a voucher request, while stored 42 with a returned 42
                // shows the list.
                int val = appSharedPref.getInt("packageToAudienceAssignmentDid", 0);
                Integer storedPackageToAudienceAssignmentDid = null;
                if (val == 0){
                    storedPackageToAudienceAssignmentDid = null;
                } else{
                    storedPackageToAudienceAssignmentDid = val;
                }

                // Show the videos only if the returned package matches the stored assignment
                if( returnedPackageToAudienceAssignmentDid != null && storedPackageToAudienceAssignmentDid != null && returnedPackageToAudienceAssignmentDid.intValue() == storedPackageToAudienceAssignmentDid.intValue() ){

                    // Packages with a null or empty video list add nothing; the order is kept, so
                    // packages holding 2, 0 and 3 videos give 5 rows in that order.
                    for (PackageDTO packageDTO : videoResponseDTO.getPackageDTOList()) {

                        ArrayList<VideoDTO> videoDTOList = packageDTO.getVideoDTOList();

                        if (videoDTOList != null && videoDTOList.size() > 0) {

                            for (VideoDTO videoDTO : videoDTOList) {
                                completeList.add(videoDTO);
                            }

                        }

                    }

                    // The adapter gets the finished list; if every package was empty, the
                    // RecyclerView shows no rows but the screen stays open.
                    RecyclerView videoView = (RecyclerView) findViewById(R.id.myWellnessvideoList);
                    RecommendedExercisesRecyclerViewAdapter adapter = new RecommendedExercisesRecyclerViewAdapter(VideoListAppCompatActivity.this, completeList);
                    videoView.setAdapter(adapter);
                    videoView.setLayoutManager(new LinearLayoutManager(VideoListAppCompatActivity.this));

                } else {
                    // Otherwise request the voucher code again
                    String token = appSharedPref.getString("accessToken", null);
                    // The request is rebuilt from the current preferences and device id rather
                    // than reusing the one sent from onCreate.
                    String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    AppDTO appDTO = new AppDTO(android_id, token);
                    AppIdentifierRequest appIdentifierRequest = new AppIdentifierRequest(appDTO);

                    // What the voucher task returns decides whether this screen then closes or
                    // stays open.
                    new GetVoucherCodeService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,appIdentifierRequest);
                }

            } else {
                // Without a usable package list, the user is told no package is assigned and the
                // screen closes with a fade.
                Toast.makeText(VideoListAppCompatActivity.this, R.string.no_assigned_package, Toast.LENGTH_SHORT).show();
                VideoListAppCompatActivity.this.finish();
                overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out);
            }

        }
    }
}
