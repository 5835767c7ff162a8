/*
 * Plays a video full screen from a URL given in intent extras, starting at a passed position, and
 * hands playback back to PlayerAppCompatActivity. The extras currenttime, Url, video_obj and
 * video_list_obj come in and go back out under the same keys, with currenttime replaced by the
 * live position, so the other player can resume where this one stopped. A progress dialog covers
 * the load and is dismissed on prepare, error or destroy. Without extras the screen finishes at
 * once.
 */
package com.torlatec.app.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.torlatec.app.domain.VideoDTO;

import java.io.Serializable;
import java.util.List;

public class FullscreenPlayerV2AppCompatActivity extends AppCompatActivity {

	private VideoView videoView = null;
	/**
	 * Start position in milliseconds; 0 when the extra is not passed.
	 */
	private int currentTime = 0;
	private String Url = "";
	private VideoDTO video;
	private List<VideoDTO> videoList;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			currentTime = extras.getInt("currenttime", 0);
			Url = extras.getString("Url");
			video = (VideoDTO) extras.getSerializable("video_obj");
			// Unchecked cast: the list must have been put as a Serializable List of VideoDTO, as
			// this screen does when it hands back.
			videoList = (List<VideoDTO>) extras.getSerializable("video_list_obj");

			setContentView(R.layout.activity_fullscreen);

			// Indeterminate and shown before the URI is set, so it covers the whole buffering
			// time.
			progressDialog = ProgressDialog.show(this, "", getString(R.string.loading_video), true);

			videoView = (VideoView) findViewById(R.id.VideoViewfull);
			MediaController mediaController = new MediaController(this);
			mediaController.setAnchorView(videoView);

			Uri videoUri = Uri.parse(Url);
			videoView.setMediaController(mediaController);
			videoView.setVideoURI(videoUri);
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					progressDialog.dismiss();
					videoView.start();
					// The seek follows start once the media is prepared; a currenttime of 42000
					// resumes at 42 seconds.
					videoView.seekTo(currentTime);

				}
			});
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// A video that cannot be played ends the loading too; the VideoView then shows
					// its own error message.
					progressDialog.dismiss();
					return false;
				}
			});


			ImageView halfScreenBtn = (ImageView) findViewById(R.id.halfscreenBtn);
			halfScreenBtn.setVisibility(View.VISIBLE);
			halfScreenBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent videoIntent = new Intent(
							FullscreenPlayerV2AppCompatActivity.this, PlayerAppCompatActivity.class);
					videoIntent.putExtra("currenttime", videoView.getCurrentPosition());
					videoIntent.putExtra("Url", Url);
					videoIntent.putExtra("video_obj", video);
					videoIntent.putExtra("video_list_obj", (Serializable) videoList);

					// This screen finishes right after starting the other player, so back there
					// does not return to full screen.
					startActivityForResult(videoIntent, 5000);
					finish();
				}
			});

		} else {
			finish();
		}

	}

	@Override
	public void onBackPressed() {
		// Back does not call super: it returns to the half-screen player with the current
		// position, exactly as the half-screen button does.
		Intent videoIntent = new Intent(FullscreenPlayerV2AppCompatActivity.this, PlayerAppCompatActivity.class);
		videoIntent.putExtra("currenttime", videoView.getCurrentPosition());
		videoIntent.putExtra("Url", Url);
		videoIntent.putExtra("video_obj", video);
		videoIntent.putExtra("video_list_obj", (Serializable) videoList);
		startActivityForResult(videoIntent, 5000);
		finish();
	}

	@Override
	protected void onDestroy() {
		// A screen closed or turned while the video is still loading takes its dialog with it.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}




}
