/*
 * Fetches the packages of one target area on a background task and shows every video of those
 * packages in one grid. A tap looks up the package that owns the video. Teasers open the player
 * with that package's videos; other videos open the purchase dialog, and this screen then closes.
 * The area's name and id are read from the extras in onCreate. They are kept for the request and
 * for the purchase extras.
 */
package com.torlatec.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlatec.app.adapter.VideoGridRecyclerViewAdapter;
import com.torlatec.app.domain.AppDTO;
import com.torlatec.app.domain.PackageDTO;
import com.torlatec.app.domain.VideoDTO;
import com.torlatec.app.domain.requests.PainAreasVideoRequest;
import com.torlatec.app.domain.responses.VideoResponseDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * The videos of one target area ("categoryName", "categoryId"). A playable video opens the player;
 * a locked one leads to the purchase of its package, and the payment reopens this grid.
 */
public class VideoGridAppCompatActivity extends AppCompatActivity {

    /**
     * Both fields are set once in onCreate and passed on to the purchase dialog, so that the grid
     * it reopens shows the same area.
     */
    private String categoryName, categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_grid);

        // A missing extra leaves the field null. The request's area list then holds a single null.
        categoryName = getIntent().getStringExtra("categoryName");
        categoryId = getIntent().getStringExtra("categoryId");

        TextView video_grid_title = (TextView) findViewById(R.id.video_grid_title);
        video_grid_title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/SF-UI-Text/SF-UI-Text-Regular.otf"));
        video_grid_title.setText(categoryName);

        // The device's ANDROID_ID becomes the appId that identifies this installation in the
        // request.
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferences appSharedPref = getSharedPreferences("torlatec", Context.MODE_PRIVATE);
        // the same guest token as the payment, so that a guest's purchase unlocks the videos
        String accessToken = appSharedPref.getString("accessToken", "GUEST_ACCESS_TOKEN_PLACEHOLDER");
        // Only the area's name is sent, as a one-element list; categoryId is not part of the
        // request.
        PainAreasVideoRequest request = new PainAreasVideoRequest(new AppDTO(android_id, accessToken), Collections.singletonList(categoryName));
        // The thread-pool executor keeps this fetch from waiting behind other AsyncTasks on the
        // default serial executor.
        new PainAreasVideoService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * The first package whose did equals the video's packageDid decides the action, and the method
     * returns after it. When no package matches, the tap does nothing.
     */
    private void openVideo(VideoDTO video, ArrayList<PackageDTO> packages) {
        for (PackageDTO packageDTO : packages) {
            if (packageDTO.getDid() != video.getPackageDid()) {
                continue;
            }
            // Only a teaser opens the player; every other video goes to the purchase dialog.
            if (video.getIsTeaser()) {
                Intent intent = new Intent(VideoGridAppCompatActivity.this, PlayerAppCompatActivity.class);
                intent.putExtra("video_obj", video);
                // The player gets the owning package's whole video list, not the flattened grid
                // list. It is cast so that it can travel as a Serializable extra.
                intent.putExtra("video_list_obj", (Serializable) packageDTO.getVideoDTOList());
                startActivity(intent);
            } else {
                Intent intent = new Intent(VideoGridAppCompatActivity.this, CustomVoucherDialogActivity.class);
                // This action type tells the dialog that a target-area package is being bought.
                intent.putExtra("actionType", "TYPE_TARGET_AREA_PACKAGE");
                intent.putExtra("price", packageDTO.getPrice());
                intent.putExtra("currency", packageDTO.getCurrency());
                intent.putExtra("packageDid", packageDTO.getDid());
                intent.putExtra("packageOwnerCompanyDid", packageDTO.getPackageOwnerCompanyDid());
                // The assignment id is added only when present, unboxed to int. Without it the
                // dialog finds no such extra.
                if (packageDTO.getPackageToAudienceAssignmentDid() != null) {
                    intent.putExtra("packageToAudienceAssignmentDid", packageDTO.getPackageToAudienceAssignmentDid().intValue());
                }
                intent.putExtra("categoryName", categoryName);
                intent.putExtra("categoryId", categoryId);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                // The payment opens a fresh grid with the bought videos.
                finish();
            }
            // Returning here stops the search, so a later package with the same did is never
            // consulted.
            return;
        }
    }

    /**
     * POSTs the area request and returns the parsed reply, or null on any failure. onPostExecute
     * then builds the grid or shows a toast.
     */
    private class PainAreasVideoService extends AsyncTask<PainAreasVideoRequest, Void, VideoResponseDTO> {

        @Override
        protected VideoResponseDTO doInBackground(PainAreasVideoRequest... request) {
            VideoResponseDTO response = null;
            try {
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());

                HttpHeaders headers = new HttpHeaders();
                headers.setContentType(MediaType.APPLICATION_JSON);
                // The request object is serialized to JSON by the added Jackson converter and sent
                // as the body.
                ResponseEntity<VideoResponseDTO> responseEntity = restTemplate.postForEntity(getString(R.string.server_url) + "/rest/video/getPainAreasVideos", request[0], VideoResponseDTO.class);
                // A reply counts only with HTTP 200 and a body. Any other outcome, or an
                // exception, leaves response null.
                if (responseEntity != null && responseEntity.getStatusCode().equals(HttpStatus.OK) && responseEntity.getBody() != null) {
                    response = responseEntity.getBody();
                }
            } catch (Exception e) {
                Log.e("PainAreasVideoService", e.getMessage(), e);
            }
            return response;
        }

        @Override
        protected void onPostExecute(VideoResponseDTO videoResponseDTO) {
            // Two checks apply: the HTTP layer above, and here the server's own responseCode of
            // 200 plus a package list.
            if (videoResponseDTO != null && videoResponseDTO.getResponseStatusDTO().getResponseCode() == 200 && videoResponseDTO.getPackageDTOList() != null) {
                final ArrayList<PackageDTO> packages = videoResponseDTO.getPackageDTOList();
                // The videos are flattened in package order, and packages with no list are
                // skipped. For packages A with 2 videos, B with none and C with 1, the grid gets 3
                // cells: positions 0 and 1 come from A and position 2 from C.
                final ArrayList<VideoDTO> videos = new ArrayList<VideoDTO>();
                for (PackageDTO packageDTO : packages) {
                    if (packageDTO.getVideoDTOList() != null) {
                        videos.addAll(packageDTO.getVideoDTOList());
                    }
                }
                GridView video_grid = (GridView) findViewById(R.id.video_grid);
                // The adapter gets the same list the listener indexes, so a cell's position maps
                // directly to videos.get(position).
                video_grid.setAdapter(new VideoGridRecyclerViewAdapter(VideoGridAppCompatActivity.this, videos));
                video_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The full package list goes along so that openVideo can find the video's
                        // owning package for price and playlist.
                        openVideo(videos.get(position), packages);
                    }
                });
            } else {
                Toast.makeText(VideoGridAppCompatActivity.this, R.string.unable_to_get_videos, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
