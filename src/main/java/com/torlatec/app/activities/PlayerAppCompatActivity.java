/*
 * Plays one video, taken from the launching intent's extras, in a VideoView, with a scrolling list
 * of the other videos in its list below it. A loading dialog stays up until the player is
 * prepared. Preparation then shows the fullscreen button, posts an activity update to the server
 * on a background task, and seeks to the start position before playing. The fullscreen button and
 * a turn to landscape both hand the current position, video and list to the fullscreen player and
 * finish this screen. The fields video, videoList and position carry that state between the
 * callbacks.
 */
package com.torlatec.app.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.torlatec.app.adapter.PlayerVideoListRecyclerViewAdapter;
import com.torlatec.app.domain.AppDTO;
import com.torlatec.app.domain.ResponseStatusDTO;
import com.torlatec.app.domain.VideoDTO;
import com.torlatec.app.domain.requests.VideoUpdateRequest;

import java.io.Serializable;
import java.util.List;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class PlayerAppCompatActivity extends AppCompatActivity implements MediaPlayer.OnErrorListener {

    /**
     * Start offset in milliseconds: it comes from the "currenttime" extra or from the saved
     * "Position" value, and the player seeks to it once prepared.
     */
    private int position = 0;
    private VideoView myVideoView;
    private ImageView fullButton;
    private MediaController mediaControls;
    private ProgressDialog progressDialog;
    private VideoDTO video;
    private List<VideoDTO> videoList;
    /**
     * Sequence number of the current video, handed to the list adapter together with the list.
     */
    private int sequenceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        Bundle extras = getIntent().getExtras();
        // Without extras there is nothing to play, so the else branch shows an error toast and
        // finishes.
        if (extras != null) {
            int currentTime = extras.getInt("currenttime", 0);
            position = currentTime;
            // When extras exist they must carry "video_obj", because its sequence is read on the
            // next lines and a missing object would fail there.
            video = (VideoDTO) extras.getSerializable("video_obj");
            videoList = (List<VideoDTO>) extras.getSerializable("video_list_obj");
            sequenceId = video.getSequence();
            // This must follow the two assignments above, since the adapter is built from
            // videoList and sequenceId.
            populateVideoList(this);

            fullButton = (ImageView) findViewById(R.id.fullscreenBtn);
            TextView video_count = (TextView) findViewById(R.id.video_count);
            TextView videoPackageName = (TextView) findViewById(R.id.videoPackageName);
            Typeface custom_font = Typeface.createFromAsset(getAssets(),  "fonts/SF-UI-Text/SF-UI-Text-Light.otf");
            video_count.setTypeface(custom_font);
            videoPackageName.setTypeface(custom_font);
            // Prepends the list size to the string resource; a list of 4 videos gives "4" followed
            // by that text.
            video_count.setText(videoList.size() + getString(R.string.videos));
            videoPackageName.setText(video.getName());
            fullButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent videoIntent = new Intent(PlayerAppCompatActivity.this, FullscreenPlayerV2AppCompatActivity.class);
                    videoIntent.putExtra("currenttime", myVideoView.getCurrentPosition());
                    videoIntent.putExtra("video_obj", video);
                    videoIntent.putExtra("video_list_obj", (Serializable) videoList);
                    videoIntent.putExtra("Url", video.getDownloadPath());
                    // Request code 5000 marks this launch, and finishing right after takes this
                    // screen off the back stack, so the fullscreen player replaces it.
                    startActivityForResult(videoIntent, 5000);
                    PlayerAppCompatActivity.this.finish();

                }

            });

            // A controller already created is reused; otherwise one is built here before it is
            // anchored to the view.
            if (mediaControls == null) {
                mediaControls = new MediaController(this);
            }

            myVideoView = (VideoView) findViewById(R.id.video_view);
            mediaControls.setAnchorView(myVideoView);

            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Before Lollipop the spinner is tinted by hand; mutate() gives this dialog its
                // own copy, so the color filter does not reach other progress bars that share the
                // drawable.
                Drawable drawable = new ProgressBar(this).getIndeterminateDrawable().mutate();
                drawable.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDark1), PorterDuff.Mode.SRC_IN);
                progressDialog.setIndeterminateDrawable(drawable);
            }
            progressDialog.setMessage(getString(R.string.loading_video));
            // Being cancelable lets the user dismiss the dialog with back while loading takes
            // long.
            progressDialog.setCancelable(true);
            progressDialog.show();

            try {
                myVideoView.setMediaController(mediaControls);
                myVideoView.setVideoURI(Uri.parse(video.getDownloadPath()));
                // A seek issued before preparation is held by VideoView and applied once the
                // player is ready.
                myVideoView.seekTo(currentTime);
                myVideoView.requestFocus();

                myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {

                        // Registered on the prepared player so that playback errors reach onError
                        // below.
                        mediaPlayer.setOnErrorListener(PlayerAppCompatActivity.this);
                        fullButton.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                        // The device id and the stored access token together identify this install
                        // in the update request.
                        String android_id = Settings.Secure.getString(PlayerAppCompatActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
                        SharedPreferences sharedPreferences = getSharedPreferences("torlatec", Context.MODE_PRIVATE);
                        String auth_token = sharedPreferences.getString("accessToken", null);
                        if (auth_token == null) {
                            // fallback token when no access token is stored
                            auth_token = "<ACCESS_TOKEN_PLACEHOLDER>";
                        }

                        AppDTO appDTO = new AppDTO(android_id, auth_token);
                        // The request names the video, its audience assignment and its package.
                        VideoUpdateRequest appRequest = new VideoUpdateRequest(appDTO, video.getDid(), video.getPackageToAudienceAssignmentDid(), video.getPackageDid());
                        // Runs on the thread pool rather than the default serial executor, so it
                        // is not queued behind other AsyncTasks.
                        new VideoUpdateActivityService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, appRequest);


                        // position holds the "currenttime" extra, or the value restored from saved
                        // state when that has run.
                        myVideoView.seekTo(position);
                        if (position == 0) {
                            myVideoView.start();
                        } else {
                            myVideoView.start();
                        }

                        // Each size change installs a fresh controller anchored to the view; after
                        // the first change, the one kept in mediaControls is no longer attached.
                        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                            @Override
                            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

                                MediaController mc = new MediaController(PlayerAppCompatActivity.this);
                                myVideoView.setMediaController(mc);
                                mc.setAnchorView(myVideoView);

                            }
                        });
                    }
                });
            } catch (Exception e) {
                // Exceptions during setup are only logged, and the activity stays open.
                Log.e("VideoPlayer ex: ", e.getMessage(), e);
            }
        } else {

            Toast.makeText(getApplicationContext(), getString(R.string.video_data_error), Toast.LENGTH_LONG).show();
            this.finish();
            return;
        }
        // Returning false leaves the touch unconsumed, so it passes on to the view's own handling.
        myVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

    }

    /**
     * Landscape hands playback to FullscreenPlayerV2AppCompatActivity with the same extras as the
     * button, then finishes. Portrait does nothing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Intent videoIntent = new Intent(PlayerAppCompatActivity.this, FullscreenPlayerV2AppCompatActivity.class);
            videoIntent.putExtra("currenttime", myVideoView.getCurrentPosition());
            videoIntent.putExtra("video_obj", video);
            videoIntent.putExtra("video_list_obj", (Serializable) videoList);
            videoIntent.putExtra("Url", video.getDownloadPath());
            startActivityForResult(videoIntent, 5000);
            // The loading dialog may still show when the turn comes before the video is ready.
            progressDialog.dismiss();
            PlayerAppCompatActivity.this.finish();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }


    /**
     * The player is stopped and released here through the VideoView, so the view no longer counts
     * as playing and later position, pause or release calls do not reach a released player.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        myVideoView.stopPlayback();
        // Returning false reports the error as unhandled, and MediaPlayer then goes on to call its
        // completion listener.
        return false;
    }


    /**
     * Fills the list view with videoList through the adapter and stacks the items in a vertical
     * linear layout.
     */
    private void populateVideoList(final PlayerAppCompatActivity playerAppCompatActivity) {

        RecyclerView videoView = (RecyclerView) findViewById(R.id.videoList);
        final PlayerVideoListRecyclerViewAdapter adapter
                = new PlayerVideoListRecyclerViewAdapter(playerAppCompatActivity, videoList, sequenceId);
        videoView.setAdapter(adapter);
        videoView.setLayoutManager(new LinearLayoutManager(playerAppCompatActivity));
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
        // The current position is saved under "Position" and read back in onRestoreInstanceState;
        // playback is paused at the same time.
        savedInstanceState.putInt("Position", myVideoView.getCurrentPosition());
        myVideoView.pause();

    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt yields 0 when no position was saved, which restarts from the beginning.
        position = savedInstanceState.getInt("Position");
        myVideoView.seekTo(position);


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets a fade as the transition shown while this screen leaves the foreground.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets a slide as the transition for leaving through back.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        this.finish();
    }

    /**
     * Posts the activity update for the played video and reports any failure to the user with a
     * toast.
     */
    private class VideoUpdateActivityService extends AsyncTask<VideoUpdateRequest, Void, ResponseStatusDTO> {


        @Override
        protected ResponseStatusDTO doInBackground(VideoUpdateRequest... request) {


            ResponseStatusDTO responseStatusDTO = null;

            try {
                // The endpoint is the server_url string resource followed by the update path.
                final String url = getString(R.string.server_url) + "/rest/transaction/updateActivity";

                RestTemplate restTemplate = new RestTemplate();

                // Add the Jackson message converter
                restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());

                HttpHeaders headers = new HttpHeaders();
                headers.setContentType(MediaType.APPLICATION_JSON);

                // send POST request
                ResponseEntity<ResponseStatusDTO> responseStatusDTOResponseEntity = restTemplate.postForEntity(url, request[0], ResponseStatusDTO.class);


                // Only an HTTP 200 reply with a body yields a result; anything else leaves it
                // null.
                if (responseStatusDTOResponseEntity != null && (responseStatusDTOResponseEntity.getStatusCode().equals(HttpStatus.OK))) {
                    if (responseStatusDTOResponseEntity.getBody() != null) {
                        responseStatusDTO = responseStatusDTOResponseEntity.getBody();
                    }
                }
            } catch (Exception e) {
                // Network or parse failures are logged, and null is returned, which onPostExecute
                // reports with its second toast.
                Log.e("VideoUpdateService", e.getMessage(), e);
            }
            return responseStatusDTO;
        }

        @Override
        protected void onPostExecute(ResponseStatusDTO responseStatusDTO) {
            // A null result means the call failed; a body with code 200 means success and nothing
            // is shown; any other code is logged and shown as a toast.
            if (responseStatusDTO != null) {

                if (responseStatusDTO.getResponseCode() == 200) {

                } else {
                    Log.e("VideoUpdateService:", responseStatusDTO.getResponseDescription());

                    Toast.makeText(PlayerAppCompatActivity.this, R.string.unable_to_update_activity, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(PlayerAppCompatActivity.this, R.string.unable_to_update_activity_2, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
