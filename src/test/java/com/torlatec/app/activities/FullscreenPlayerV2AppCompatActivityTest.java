/*
 * Tests the full-screen player. It is built from the normal player's Intent plus a start position
 * and a video URL, and it seeks to that position once the VideoView is prepared. Leaving full
 * screen by its button or by Back must start the normal player again with the current position and
 * the video object. A playback error must dismiss the loading dialog.
 */
package com.torlatec.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.torlatec.app.domain.VideoDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FullscreenPlayerV2AppCompatActivityTest {

    @Test
    public void playsFromThePositionAndHandsBackToThePlayer() {
        // Reuses the player test's Intent for the first video and adds a 4000 ms start position
        // under the currenttime key.
        Intent intent = PlayerAppCompatActivityTest.playerIntent(0).putExtra("currenttime", 4000)
                .putExtra("Url", PlayerAppCompatActivityTest.MEDIA + "back-1.mp4");
        FullscreenPlayerV2AppCompatActivity full =
                Robolectric.buildActivity(FullscreenPlayerV2AppCompatActivity.class, intent).setup().get();
        VideoView video = (VideoView) full.findViewById(R.id.VideoViewfull);
        // Robolectric prepares no media itself, so the test fires the prepared listener by hand.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(4000, video.getCurrentPosition());

        // The half-screen button hands the position back as currenttime, so the normal player gets
        // 4000 ms.
        full.findViewById(R.id.halfscreenBtn).performClick();
        Intent player = shadowOf(full).getNextStartedActivity();
        assertEquals(PlayerAppCompatActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(4000, player.getIntExtra("currenttime", 0));
        assertEquals("Cat and camel", ((VideoDTO) player.getSerializableExtra("video_obj")).getName());

        // Back leads to the normal player too, not to whatever screen came before.
        full.onBackPressed();
        assertEquals(PlayerAppCompatActivity.class.getName(), Backend.started(full));
    }

    @Test
    public void aVideoThatCannotPlayEndsTheLoading() {
        Intent intent = PlayerAppCompatActivityTest.playerIntent(0).putExtra("Url", "http://localhost:8080/media/none.mp4");
        FullscreenPlayerV2AppCompatActivity full =
                Robolectric.buildActivity(FullscreenPlayerV2AppCompatActivity.class, intent).setup().get();
        VideoView video = (VideoView) full.findViewById(R.id.VideoViewfull);
        // The error listener is called by hand. Afterwards the latest dialog, the loading one,
        // must no longer be showing.
        shadowOf(video).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
