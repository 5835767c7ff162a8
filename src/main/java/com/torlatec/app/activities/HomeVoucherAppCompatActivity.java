/*
 * Shows a home screen with a navigation drawer, a recommendation card filled from a server call,
 * and panels that open other screens. onCreate builds everything through initializeUI, which first
 * starts RecommendedVideoService; its result later fills the card and starts one DownloadImageTask
 * per shown thumbnail. The wellness panel and drawer entry read the access token, voucher code and
 * needToPay flag from the app's private preferences, then either open the video list or run
 * GetVoucherCodeService. That service writes its answer back to the same preferences and routes to
 * a payment dialog screen or the video list, while the log-off entry clears these keys and returns
 * to the guest screen.
 */
package com.torlatec.app.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlatec.app.R;
import com.torlatec.app.domain.AppDTO;
import com.torlatec.app.domain.PackageDTO;
import com.torlatec.app.domain.VideoDTO;
import com.torlatec.app.domain.requests.AppIdentifierRequest;
import com.torlatec.app.domain.responses.VideoResponseDTO;
import com.torlatec.app.domain.responses.VoucherCodeResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.InputStream;
import java.util.ArrayList;

import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Registered as the NavigationView's item listener, but the drawer entries are wired as click
 * listeners on TextViews in menuItemsOnClick, so menu items play no part in navigation.
 */
public class HomeVoucherAppCompatActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Drawer root, set in initializeUI; bindDrawerToggle and toggleNavigationDrawer skip their
     * work while it is null.
     */
    private DrawerLayout drawer;
    private NavigationView navigationView;
    /**
     * Built in bindDrawerToggle only when both the drawer and the toolbar exist, and stays null
     * otherwise.
     */
    private ActionBarDrawerToggle toggle;
    /**
     * Protected and looked up only when still null, so a subclass that assigns it before
     * initializeUI keeps its own toolbar; setUpCustomToolBar needs it to be non-null.
     */
    protected Toolbar mToolBar;

    /**
     * Any exception thrown while inflating the layout or wiring the UI is logged, then
     * finishAffinity closes this activity and those below it in the same task.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.voucher_home_drawer_view);

            initializeUI();

        } catch (Exception e) {
            Log.e("HomeVoucherActivity", e.getMessage(), e);
            finishAffinity();
        }
    }

    /**
     * The recommendation request starts before any view lookup, so the network call runs while the
     * rest of the screen is wired; its onPostExecute looks up the card views on the main thread
     * only after onCreate has returned.
     */
    private void initializeUI() {
        populateCustomCard1();

        // setStatusBarColor exists from API 21, and the system-bar-backgrounds flag must be set
        // for that color to be drawn.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
        }

        // The action bar hides its icon and title and shows a custom view instead, which
        // setUpCustomToolBar supplies just below.
        if(mToolBar==null) {
            mToolBar = (Toolbar) findViewById(R.id.toolbar);
            if (mToolBar!=null) {
                setSupportActionBar(mToolBar);
                ActionBar mActionBar = getSupportActionBar();
                mActionBar.setDisplayShowHomeEnabled(false);
                mActionBar.setDisplayShowTitleEnabled(false);
                mActionBar.setDisplayShowCustomEnabled(true);
                mActionBar.invalidateOptionsMenu();

                // Zero insets let the custom view span the full toolbar width with no start or end
                // gap.
                mToolBar.setContentInsetsAbsolute(0, 0);
            }
        }
        // Runs after the toolbar lookup because it adds its view to mToolBar.
        setUpCustomToolBar();

        TextView my_profile_title = (TextView) findViewById(R.id.txt_my_profile);
        TextView target_area_title_1 = (TextView) findViewById(R.id.target_area_title_1);

        // Each createFromAsset call builds a new Typeface from the same asset path; the path must
        // match a file under assets or the call throws into onCreate's catch.
        my_profile_title.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Avenir-Next/Avenir-Next-Medium.otf"));
        target_area_title_1.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Avenir-Next/Avenir-Next-Medium.otf"));

        // Must be assigned before bindDrawerToggle and menuItemsOnClick, which both work on this
        // drawer.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout3);
        bindDrawerToggle();

        navigationView = (NavigationView) findViewById(R.id.nav_view_h2);
        // Menu item taps reach onNavigationItemSelected, which handles none; the entries below are
        // plain views with their own listeners.
        navigationView.setNavigationItemSelectedListener(this);
        // Runs again after the panels are wired; the second pass sets new listeners that replace
        // those from this one.
        menuItemsOnClick(drawer);

        LinearLayout myWellnessImageView = (LinearLayout) findViewById(R.id.recommended_exercises_card_view);
        myWellnessImageView.setOnClickListener(myWellnessOnClickListener());

        LinearLayout my_profile_view = (LinearLayout) findViewById(R.id.my_profile_view);
        my_profile_view.setOnClickListener(myProfileOnClickListener());

        RelativeLayout home_pain_areas_image_view = (RelativeLayout) findViewById(R.id.vocher_home_pain_areas_image_view);
        home_pain_areas_image_view.setOnClickListener(painAreasOnClickListener());

        menuItemsOnClick(drawer);

        // The header image comes from the myImage key, which GetVoucherCodeService writes when the
        // server returns a profile image; with no key the header keeps its layout image.
        SharedPreferences appSharedPref = getSharedPreferences("torlatec", Context.MODE_PRIVATE);
        String my_image = appSharedPref.getString("myImage", null);
        if(my_image!=null){
            // Stored as Base64 with the DEFAULT flag. Malformed text throws
            // IllegalArgumentException, which reaches onCreate's catch. Bytes that are not an
            // image give a null bitmap, which leaves the header image empty.
            byte[] b = Base64.decode(my_image, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(b,0,b.length);
            // getHeaderView(0) returns the first header inflated into the navigation view, which
            // must contain nav_my_image.
            NavigationView navigationView = (NavigationView)drawer.findViewById(R.id.nav_view_h2);
            View headerLayout =navigationView.getHeaderView(0);
            CircleImageView nav_my_image = (CircleImageView)headerLayout.findViewById(R.id.nav_my_image);
            nav_my_image.setImageBitmap(bitmap);
        }
    }

    /**
     * Inflates the custom action bar layout into the toolbar and makes its imgVback view open or
     * close the drawer. Each call adds another copy of the layout, so it is meant to run once per
     * activity.
     */
    protected void setUpCustomToolBar() {
        View mCustomView = getLayoutInflater().inflate(R.layout.custom_actionbar_home, null);
        mToolBar.addView(mCustomView);

        View imgVback = mCustomView.findViewById(R.id.imgVback);
        imgVback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toggleNavigationDrawer();
            }
        });
    }

    /**
     * After syncState the drawer indicator is turned off, so the toolbar shows no drawer icon and
     * the drawer opens through the custom imgVback button or an edge gesture.
     */
    public void bindDrawerToggle() {

        if (drawer != null && mToolBar!=null) {

            toggle = new ActionBarDrawerToggle(this,
                    drawer,
                    mToolBar,
                    R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close) {

                // Rebuilds the options menu on every close and open so menu items can reflect the
                // drawer state.
                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    invalidateOptionsMenu();
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    invalidateOptionsMenu();
                }
            };

            drawer.addDrawerListener(toggle);
            toggle.syncState();
            toggle.setDrawerIndicatorEnabled(false);
        }
    }

    /**
     * Pairs the device's ANDROID_ID with the stored access token, which may be null, and runs the
     * request on the thread pool so it does not wait behind other tasks on AsyncTask's default
     * serial executor.
     */
    private void populateCustomCard1() {
        String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        SharedPreferences appSharedPref = getSharedPreferences("torlatec", Context.MODE_PRIVATE);
        String token = appSharedPref.getString("accessToken", null);
        AppDTO appDTO = new AppDTO(android_id, token);
        AppIdentifierRequest appIdentifierRequest = new AppIdentifierRequest(appDTO);
        new RecommendedVideoService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, appIdentifierRequest);
    }

    /**
     * Nothing happens unless both a token and a voucher code are stored. needToPay defaults to
     * true, so a missing flag leads to the server check rather than straight to the list. Example:
     * token and voucher set with needToPay false opens the video list with category Custom
     * package; with needToPay true the voucher service is called.
     */
    private View.OnClickListener myWellnessOnClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences appSharedPref = getSharedPreferences("torlatec", Context.MODE_PRIVATE);
                String token = appSharedPref.getString("accessToken", null);
                String voucher = appSharedPref.getString("voucherCode", null);
                boolean needToPay = appSharedPref.getBoolean("needToPay", true);
                if(token!=null && voucher!=null){
                    if(!needToPay){
                        Intent intent = new Intent(HomeVoucherAppCompatActivity.this, VideoListAppCompatActivity.class);
                        intent.putExtra("category", "Custom package");
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }else{
                        callGetVoucherCodeService(token);
                    }
                }
            }
        };
    }


    /**
     * Reads ANDROID_ID fresh for each call and pairs it with the given token; the answer is
     * handled in GetVoucherCodeService.onPostExecute on the main thread.
     */
    private void callGetVoucherCodeService(String token) {
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        AppDTO appDTO = new AppDTO(android_id, token);
        AppIdentifierRequest appIdentifierRequest = new AppIdentifierRequest(appDTO);
        new GetVoucherCodeService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, appIdentifierRequest);
    }


    /**
     * Opens the profile screen with a fade; this activity stays on the back stack.
     */
    private View.OnClickListener myProfileOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeVoucherAppCompatActivity.this, MyProfileAppCompatActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        };
    }

    /**
     * Opens the pain areas screen with a slide, keeping this activity underneath.
     */
    private View.OnClickListener painAreasOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeVoucherAppCompatActivity.this, PainAreasAppCompatActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        };
    }


    /**
     * Sets slide animations each time this activity pauses, which includes every time it leaves
     * for another screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Opens or closes the drawer by its NavigationView child; with no drawer it does nothing.
     */
    @SuppressWarnings("deprecation")
    public void toggleNavigationDrawer() {
        if (drawer!=null) {
            if (drawer.isDrawerOpen(navigationView)) {
                drawer.closeDrawer(navigationView);
            } else {
                drawer.openDrawer(navigationView);
            }
        }
    }

    /**
     * Returning false marks no menu item as selected, and no item triggers any action.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Wires each drawer entry by view id; every entry first closes the drawer if it is open at the
     * start edge. The wellness entry repeats the token, voucher and needToPay logic of
     * myWellnessOnClickListener, so both must change together.
     */
    private void menuItemsOnClick(final DrawerLayout drawer) {

        TextView textViewHome = (TextView) findViewById(R.id.nav_drawer_home);
        textViewHome.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick (View v){
                // The home entry only closes the drawer, since this activity is already the home
                // screen.
                if(drawer.isDrawerOpen(Gravity.START)){
                    drawer.closeDrawer(Gravity.START);
                }
            }
        });

        TextView textViewProfile = (TextView) findViewById(R.id.nav_drawer_my_profile);
        textViewProfile.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                if(drawer.isDrawerOpen(Gravity.START)){
                    drawer.closeDrawer(Gravity.START);
                }
                Intent intent = new Intent(HomeVoucherAppCompatActivity.this, MyProfileAppCompatActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // Opens the same pain areas screen as the panel, but with a fade instead of a slide.
        TextView textViewTargetAreas = (TextView) findViewById(R.id.nav_drawer_target_areas);
        textViewTargetAreas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(drawer.isDrawerOpen(Gravity.START)){
                    drawer.closeDrawer(Gravity.START);
                }
                Intent intent = new Intent(HomeVoucherAppCompatActivity.this, PainAreasAppCompatActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        TextView textViewMyWellness = (TextView) findViewById(R.id.nav_drawer_my_wellness);
        textViewMyWellness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(drawer.isDrawerOpen(Gravity.START)){
                    drawer.closeDrawer(Gravity.START);
                }
                SharedPreferences appSharedPref = getSharedPreferences("torlatec", Context.MODE_PRIVATE);
                String token = appSharedPref.getString("accessToken", null);
                String voucher = appSharedPref.getString("voucherCode", null);
                boolean needToPay = appSharedPref.getBoolean("needToPay", true);
                // Same rule as the wellness panel: both token and voucher must be present, and a
                // missing needToPay counts as true.
                if(token!=null && voucher!=null){
                    if(!needToPay){
                        Intent intent = new Intent(HomeVoucherAppCompatActivity.this, VideoListAppCompatActivity.class);
                        intent.putExtra("category", "Custom package");
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }else{
                        callGetVoucherCodeService(token);
                    }
                }
            }
        });


        TextView textViewFindProfessional = (TextView) findViewById(R.id.nav_drawer_map);
        textViewFindProfessional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(drawer.isDrawerOpen(Gravity.START)){
                    drawer.closeDrawer(Gravity.START);
                }
                Intent intent = new Intent(HomeVoucherAppCompatActivity.this, MapsAppCompatActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });



        // FAQ and about screens slide in, unlike the other drawer entries, which fade.
        TextView textViewFAQ = (TextView)findViewById(R.id.nav_drawer_faq);
            textViewFAQ.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick (View v){
                    if(drawer.isDrawerOpen(Gravity.START)){
                        drawer.closeDrawer(Gravity.START);
                    }
                    Intent intent = new Intent(HomeVoucherAppCompatActivity.this, FAQAppCompatActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                }
            });

        TextView textAboutUs = (TextView)findViewById(R.id.nav_drawer_about_us);
            textAboutUs.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick (View v){
                    if(drawer.isDrawerOpen(Gravity.START)){
                        drawer.closeDrawer(Gravity.START);
                    }
                    Intent intent = new Intent(HomeVoucherAppCompatActivity.this, AboutUsAppCompactActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                }
            });

        // The app settings entry asks before logging off; choosing no only dismisses the dialog.
        TextView textProfile = (TextView) findViewById(R.id.nav_drawer_app_settings);
        textProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(drawer.isDrawerOpen(Gravity.START)){
                    drawer.closeDrawer(Gravity.START);
                }
                new AlertDialog.Builder(HomeVoucherAppCompatActivity.this)
                        .setMessage(R.string.log_off_torlatec)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears every session key and resets needToPay to true and price
                                // to zero, so the next login starts from the same defaults the
                                // getters here assume.
                                Toast.makeText(getApplicationContext(), R.string.reset_app, Toast.LENGTH_SHORT).show();
                                SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("torlatec", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPref.edit();
                                // Passing null for a string key removes it, so later getString
                                // calls return their null default.
                                editor.putString("accessToken", null);
                                editor.putString("voucherCode", null);
                                editor.putString("myImage", null);
                                editor.putBoolean("needToPay", true);
                                editor.putString("currency", null);
                                editor.putFloat("price", 0);
                                editor.putString("voucherCodeIssuer", null);
                                // apply writes in the background, and the guest screen starts
                                // right after; finish removes this screen so back does not return
                                // to it.
                                editor.apply();
                                Intent intent = new Intent(HomeVoucherAppCompatActivity.this, GuestAppCompatActivity.class);
                                startActivity(intent);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                finish();
                            }
                        })
                        .setNegativeButton(R.string.no, null)
                        .show();
            }
        });
    }


    /**
     * Looks up the drawer by id again rather than using the field. Back closes an open drawer
     * first; otherwise it asks before finishAffinity closes this activity and those below it in
     * the task.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout3);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.close_torlatec)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finishAffinity();
                        }
                    })
                    .setNegativeButton(R.string.no, null)
                    .show();
        }
    }

    /**
     * Fetches recommended videos for this device and token; doInBackground returns null on any
     * failure, and onPostExecute fills the card on the main thread.
     */
    private class RecommendedVideoService extends AsyncTask<AppIdentifierRequest, Void, VideoResponseDTO>

    {

        @Override
        protected VideoResponseDTO doInBackground (AppIdentifierRequest...params){
            VideoResponseDTO videoResponseDTO = null;
            try {
                RestTemplate restTemplate = new RestTemplate();
                // Adds a Jackson converter so the request object is written as JSON and the reply
                // is parsed into VideoResponseDTO.
                restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());

                HttpHeaders headers = new HttpHeaders();
                headers.setContentType(org.springframework.http.MediaType.APPLICATION_JSON);
                // Only params[0] is sent. RestTemplate's default error handler throws on 4xx and
                // 5xx replies, which lands in the catch and leaves the result null.
                ResponseEntity<VideoResponseDTO> responseEntity = restTemplate.postForEntity(getString(R.string.server_url) + "/rest/video/getRecommendedVideos", params[0], VideoResponseDTO.class);
                if (null != responseEntity && responseEntity.getStatusCode().equals(HttpStatus.OK) && responseEntity.getBody() != null) {
                    videoResponseDTO = responseEntity.getBody();
                }
            } catch (Exception e) {
                Log.e("RecommendedVideoService", e.getMessage(), e);
            }
            return videoResponseDTO;
        }


        /**
         * Fonts are applied to all six text views in every outcome, including a failed request,
         * before any content is set.
         */
        @Override
        protected void onPostExecute (VideoResponseDTO videoResponseDTO){
            Typeface custom_font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Avenir-Next/Avenir-Next-Medium.otf");
            TextView custom_card1_sequenceId1 = (TextView) findViewById(R.id.custom_card1_sequenceId1);
            TextView custom_card1_sequenceId2 = (TextView) findViewById(R.id.custom_card1_sequenceId2);
            TextView custom_card1_video1_title = (TextView) findViewById(R.id.custom_card1_video1_title);
            TextView custom_card1_video2_title = (TextView) findViewById(R.id.custom_card1_video2_title);
            TextView custom_card1_video1_desc = (TextView) findViewById(R.id.custom_card1_video1_desc);
            TextView custom_card1_video2_desc = (TextView) findViewById(R.id.custom_card1_video2_desc);
            ImageView custom_card1_thumbnail1 = (ImageView) findViewById(R.id.custom_card1_thumbnail1);
            ImageView custom_card1_thumbnail2 = (ImageView) findViewById(R.id.custom_card1_thumbnail2);

            custom_card1_sequenceId1.setTypeface(custom_font);
            custom_card1_sequenceId2.setTypeface(custom_font);
            custom_card1_video1_title.setTypeface(custom_font);
            custom_card1_video2_title.setTypeface(custom_font);
            custom_card1_video1_desc.setTypeface(custom_font);
            custom_card1_video2_desc.setTypeface(custom_font);

            // A null result, a code other than 200 or a missing package list shows a toast and
            // leaves the card as laid out. Example: one package with three videos fills both rows
            // from videos 0 and 1 and ignores the third.
            if (videoResponseDTO != null && videoResponseDTO.getResponseStatusDTO().getResponseCode() == 200 && videoResponseDTO.getPackageDTOList()!=null) {

                // Only the first package is shown; an empty package list or a first package with
                // no videos falls to the tap-to-proceed branch.
                if(videoResponseDTO.getPackageDTOList().size()>0 && videoResponseDTO.getPackageDTOList().get(0).getVideoDTOList()!=null && videoResponseDTO.getPackageDTOList().get(0).getVideoDTOList().size()>0){
                    ArrayList<VideoDTO> videoDTOList = videoResponseDTO.getPackageDTOList().get(0).getVideoDTOList();
                    VideoDTO v1 = videoDTOList.get(0);

                    // Each thumbnail loads in its own task, so the text shows at once and the
                    // image is set when its download finishes.
                    new DownloadImageTask(custom_card1_thumbnail1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, v1.getThumbnailPath());
                    // Sequence is shown as its decimal text, for example 3 becomes "3".
                    custom_card1_sequenceId1.setText(String.valueOf(v1.getSequence()));
                    custom_card1_video1_title.setText(v1.getName());
                    custom_card1_video1_desc.setText(v1.getDescription());

                    if(videoDTOList.size()>1){
                        VideoDTO v2 = videoDTOList.get(1);
                        new DownloadImageTask(custom_card1_thumbnail2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, v2.getThumbnailPath());
                        custom_card1_sequenceId2.setText(String.valueOf(v2.getSequence()));
                        custom_card1_video2_title.setText(v2.getName());
                        custom_card1_video2_desc.setText(v2.getDescription());
                    }else if(videoDTOList.size()==1){
                        custom_card1_video2_title.setText("");
                        custom_card1_video2_desc.setText("");
                        LinearLayout custom_card1_linear2 = (LinearLayout) findViewById(R.id.custom_card1_linear2);
                        custom_card1_linear2.setBackground(null);
                    }

                }else{
                    // A package with no videos shows a prompt in row 1 and strips both rows'
                    // backgrounds so the card reads as a single message.
                    custom_card1_video1_title.setText(R.string.tap_to_proceed);
                    custom_card1_video1_desc.setText("");
                    LinearLayout custom_card1_linear1 = (LinearLayout) findViewById(R.id.custom_card1_linear1);
                    custom_card1_linear1.setBackground(null);
                    custom_card1_video2_title.setText("");
                    custom_card1_video2_desc.setText("");
                    LinearLayout custom_card1_linear2 = (LinearLayout) findViewById(R.id.custom_card1_linear2);
                    custom_card1_linear2.setBackground(null);
                }
            } else {
                Toast.makeText(HomeVoucherAppCompatActivity.this, R.string.unable_to_get_recommend, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Downloads one image URL with GET and decodes it; the target ImageView is fixed at
     * construction and receives the bitmap on the main thread.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        final ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urlDisplay = urls[0];
            Bitmap bitmap = null;
            try {
                // Logs the elapsed download and decode time in nanoseconds.
                long startTime = System.nanoTime();
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new ResourceHttpMessageConverter());
                // An error status or network failure throws into the catch, leaving the bitmap
                // null.
                ResponseEntity<Resource> responseEntity = restTemplate.exchange(urlDisplay, HttpMethod.GET, null, Resource.class);
                InputStream in = responseEntity.getBody().getInputStream();
                // decodeStream returns null when the bytes are not a decodable image.
                bitmap = BitmapFactory.decodeStream(in);
                long endTime = System.nanoTime();
                Log.i("Time difference", String.valueOf(endTime - startTime));
            } catch (Exception e) {
                Log.e("DownloadImageTask6 ex: ", e.getMessage(), e);
            }
            return bitmap;
        }

        /**
         * A null result clears whatever image the view showed before.
         */
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }

    /**
     * Asks the server for the voucher tied to this device and token; the reply decides whether the
     * user goes to payment or to the video list.
     */
    private class GetVoucherCodeService extends AsyncTask<AppIdentifierRequest, Void, VoucherCodeResponse> {

        @Override
        protected VoucherCodeResponse doInBackground(AppIdentifierRequest... params) {
            VoucherCodeResponse voucherCodeResponse = null;
            try {
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());

                HttpHeaders headers = new HttpHeaders();
                headers.setContentType(org.springframework.http.MediaType.APPLICATION_JSON);
                ResponseEntity<VoucherCodeResponse> responseEntity = restTemplate.postForEntity(getString(R.string.server_url) + "/rest/user/getVoucherCode", params[0], VoucherCodeResponse.class);

                if (null != responseEntity && responseEntity.getStatusCode().equals(HttpStatus.OK) && responseEntity.getBody() != null) {
                    voucherCodeResponse = responseEntity.getBody();
                }
            } catch (Exception e) {
                Log.e("2GetVoucherCodeService:", e.getMessage(), e);
            }
            return voucherCodeResponse;
        }

        @Override
        protected void onPostExecute(VoucherCodeResponse voucherCodeResponse) {
            // A null reply or a reply without a status shows a generic failure toast and stores
            // nothing.
            if(voucherCodeResponse!=null && voucherCodeResponse.getResponseStatusDTO()!=null){

                // A returned profile image is saved for the drawer header whatever the response
                // code is; it appears on the next initializeUI.
                if(voucherCodeResponse.getProfileImage()!=null) {
                    SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("torlatec", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("myImage", voucherCodeResponse.getProfileImage());
                    editor.apply();
                }

                // Code 1007 shows the server's description; code 200 is handled below; any other
                // code shows the server's description or a fallback message when that is null.
                if (voucherCodeResponse.getResponseStatusDTO().getResponseCode() == 1007) {
                    Toast.makeText(HomeVoucherAppCompatActivity.this, voucherCodeResponse.getResponseStatusDTO().getResponseDescription(), Toast.LENGTH_SHORT).show();
                }else if(voucherCodeResponse.getResponseStatusDTO().getResponseCode() == 200){

                    // With a 200 code but no voucher code or no issuer, nothing is stored and no
                    // screen opens.
                    if(voucherCodeResponse.getVoucherCode()!=null && voucherCodeResponse.getVoucherCodeIssuer()!=null){

                        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("torlatec", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("voucherCode", voucherCodeResponse.getVoucherCode());
                        // Storing the server's flag means that once it is false, the next wellness
                        // tap opens the video list without calling the server.
                        editor.putBoolean("needToPay", voucherCodeResponse.getNeedToPay());
                        editor.putString("voucherCodeIssuer", voucherCodeResponse.getVoucherCodeIssuer());
                        // Price is stored as a float in preferences but handed to the dialog
                        // screen as a double, so the dialog gets the unrounded value.
                        editor.putFloat("price", (float) voucherCodeResponse.getPrice());
                        editor.putString("currency", voucherCodeResponse.getCurrency());
                        // A missing assignment id is stored as 0 so the int key always holds a
                        // value.
                        if (voucherCodeResponse.getPackageToAudienceAssignmentDid() == null) {
                            editor.putInt("packageToAudienceAssignmentDid", 0);
                        } else {
                            editor.putInt("packageToAudienceAssignmentDid", voucherCodeResponse.getPackageToAudienceAssignmentDid());
                        }
                        editor.apply();


                        // When payment is needed, the voucher details and action type
                        // TYPE_VOUCHER_PACKAGE go to the dialog screen and this screen stays;
                        // otherwise the video list opens and this screen finishes.
                        if (voucherCodeResponse.getNeedToPay()) {
                            Bundle args = new Bundle();
                            args.putString("voucherCodeIssuer", voucherCodeResponse.getVoucherCodeIssuer());
                            args.putString("voucherCode", voucherCodeResponse.getVoucherCode());
                            args.putString("currency", voucherCodeResponse.getCurrency());
                            args.putDouble("price", voucherCodeResponse.getPrice());
                            args.putString("actionType", "TYPE_VOUCHER_PACKAGE");

                            // Same 0 default as in preferences, so the dialog screen always
                            // receives an int for this key.
                            if (voucherCodeResponse.getPackageToAudienceAssignmentDid() == null) {
                                args.putInt("packageToAudienceAssignmentDid", 0);
                            } else {
                                args.putInt("packageToAudienceAssignmentDid", voucherCodeResponse.getPackageToAudienceAssignmentDid());
                            }

                            Intent intent = new Intent(HomeVoucherAppCompatActivity.this, CustomVoucherDialogActivity.class);
                            intent.putExtras(args);
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }else{
                            Intent intent = new Intent(HomeVoucherAppCompatActivity.this, VideoListAppCompatActivity.class);
                            intent.putExtra("category", "Custom package");
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            finish();
                        }
                    }

                }else {
                    if(voucherCodeResponse.getResponseStatusDTO().getResponseDescription()!=null){
                        Toast.makeText(HomeVoucherAppCompatActivity.this, voucherCodeResponse.getResponseStatusDTO().getResponseDescription(), Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(HomeVoucherAppCompatActivity.this, R.string.voucher_code_check_failure, Toast.LENGTH_SHORT).show();
                    }
                }
            }else{
                Toast.makeText(HomeVoucherAppCompatActivity.this, R.string.unable_get_voucher_code, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
