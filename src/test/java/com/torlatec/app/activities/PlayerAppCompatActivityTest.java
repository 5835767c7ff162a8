/*
 * Tests the video player, built from a video and the list it belongs to. playerIntent supplies
 * three videos, and the full-screen test reuses it. On setup the player plays the chosen video,
 * shows the count, and lists the rows with the current one marked in grey. Once prepared, it
 * reports the view to the server and shows the full-screen button. Full screen opens from the
 * button or on turning to landscape. A locked row shows a toast and closes the player, and a
 * playback error stops the VideoView.
 */
package com.torlatec.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.torlatec.app.domain.VideoDTO;
import com.torlatec.backend.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PlayerAppCompatActivityTest {

    /**
     * Base URL of the media the test backend serves, also used by the full-screen player test.
     */
    static final String MEDIA = "http://localhost:8080/media/";

    /** The back package of the stand-in, as a paid-for list would hand it to the player. */
    static Intent playerIntent(int position) {
        // The first number is the id that shows up in the view log below. The boolean is true only
        // for the first video, which the locked-row test relies on, and the third video has no
        // thumbnail URL.
        ArrayList<VideoDTO> videos = new ArrayList<>();
        videos.add(new VideoDTO(101, true, 1, "Cat and camel", "Gentle spine mobility", MEDIA + "back-1.mp4", MEDIA + "thumb-back-1.png", 301, 11));
        videos.add(new VideoDTO(102, false, 2, "Pelvic tilt", "Lying on your back", MEDIA + "back-2.mp4", MEDIA + "thumb-back-2.png", 301, 11));
        videos.add(new VideoDTO(103, false, 3, "Bird dog", "Core stability", MEDIA + "back-3.mp4", null, 301, 11));
        // The chosen video and the whole list travel as serializable extras. The position picks
        // which one plays.
        return new Intent().putExtra("video_obj", videos.get(position)).putExtra("video_list_obj", videos);
    }

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /**
     * Idled after setup so the player's start-up requests finish.
     */
    private static PlayerAppCompatActivity play() {
        PlayerAppCompatActivity player = Robolectric.buildActivity(PlayerAppCompatActivity.class, playerIntent(0)).setup().get();
        Backend.idle();
        return player;
    }

    /**
     * Fires the prepared callback by hand, since no media really plays, then idles so the view
     * report can complete.
     */
    private static void prepare(VideoView video) {
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        Backend.idle();
    }

    @Test
    public void playsListsThePackageAndPostsTheView() {
        // Signed in, so the view report is accepted. The next test runs signed out to see it
        // refused.
        Backend.signIn("anna@example.com", "anna-pass");
        PlayerAppCompatActivity player = play();

        VideoView video = (VideoView) player.findViewById(R.id.video_view);
        assertEquals(MEDIA + "back-1.mp4", shadowOf(video).getVideoURIString());
        // The count label is the number with the videos string appended directly, with no space
        // between.
        assertEquals("3" + player.getString(R.string.videos), ((TextView) player.findViewById(R.id.video_count)).getText().toString());

        RecyclerView list = (RecyclerView) player.findViewById(R.id.videoList);
        assertEquals(3, list.getAdapter().getItemCount());
        // The playing row's name uses the app_grey2 color, and the other rows must not.
        int marked = player.getResources().getColor(R.color.app_grey2);
        assertEquals(marked, ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_name)).getCurrentTextColor());
        assertFalse(marked == ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.video_name)).getCurrentTextColor());

        prepare(video);
        // After preparing, the backend has logged exactly one download activity, for the signed-in
        // email and video 101.
        assertEquals("[anna@example.com V_DOWNLOAD 101]", BackendStub.activities.toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.fullscreenBtn).getVisibility());
    }

    @Test
    public void aViewThatTheServerRefusesShowsItsToast() {
        // Without sign-in the view report is refused, so the unable_to_update_activity toast shows
        // and nothing is logged.
        PlayerAppCompatActivity player = play();
        prepare((VideoView) player.findViewById(R.id.video_view));
        assertEquals(player.getString(R.string.unable_to_update_activity), ShadowToast.getTextOfLatestToast());
        assertTrue(BackendStub.activities.isEmpty());
    }

    @Test
    public void fullScreenButtonAndLandscapeOpenTheFullScreenPlayer() {
        PlayerAppCompatActivity player = play();
        player.findViewById(R.id.fullscreenBtn).performClick();
        Intent full = shadowOf(player).getNextStartedActivity();
        assertEquals(FullscreenPlayerV2AppCompatActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(MEDIA + "back-1.mp4", full.getStringExtra("Url"));
        assertEquals(3, ((ArrayList<?>) full.getSerializableExtra("video_list_obj")).size());

        // A second player is built through a controller so its configuration can be changed.
        ActivityController<PlayerAppCompatActivity> controller =
                Robolectric.buildActivity(PlayerAppCompatActivity.class, playerIntent(0)).setup();
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Switching to landscape must open the full-screen player and finish this one.
        controller.configurationChange(landscape);
        full = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(FullscreenPlayerV2AppCompatActivity.class.getName(), full.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aLockedRowShowsItsToastAndCloses() {
        PlayerAppCompatActivity player = play();
        RecyclerView list = (RecyclerView) player.findViewById(R.id.videoList);
        // The second row's video is locked.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertEquals(player.getString(R.string.pay_for_video), ShadowToast.getTextOfLatestToast());
        assertFalse(player.isFinishing());
        // The player closes only after a delay. Advancing the main looper by 1500 ms is enough for
        // it to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(player.isFinishing());
    }

    @Test
    public void aPlaybackErrorStopsTheVideoViewSoItNoLongerCountsAsPlaying() {
        PlayerAppCompatActivity player = play();
        VideoView video = (VideoView) player.findViewById(R.id.video_view);
        MediaPlayer mediaPlayer = new MediaPlayer();
        shadowOf(video).getOnPreparedListener().onPrepared(mediaPlayer);
        // The error is raised through the same MediaPlayer the prepared callback received, so the
        // listener the player set on it runs.
        shadowOf(mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnMarkAndThumbnail() {
        PlayerAppCompatActivity player = play();
        RecyclerView list = (RecyclerView) player.findViewById(R.id.videoList);
        RecyclerView.Adapter adapter = list.getAdapter();
        // A row is created and bound to the first video, then rebound to the third, as
        // RecyclerView does when it reuses a view.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 2);
        Backend.idle();

        TextView name = (TextView) row.itemView.findViewById(R.id.video_name);
        // After rebinding, the row keeps none of the first video's marking: no grey color, no bold
        // type and no drawable, since the third video has no thumbnail URL.
        assertFalse(player.getResources().getColor(R.color.app_grey2) == name.getCurrentTextColor());
        assertFalse(name.getTypeface().isBold());
        assertNull(((ImageView) row.itemView.findViewById(R.id.video_thumbnail)).getDrawable());
    }
}
