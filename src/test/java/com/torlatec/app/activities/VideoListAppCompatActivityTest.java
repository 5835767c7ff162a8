/*
 * Tests the prescribed video list for a signed-in user. With the current assignment, the list
 * shows the videos and opens the player with the chosen video and the whole list. A different
 * assignment or no package ends in a toast and the screen finishing. The last test binds one row
 * to two videos in turn and checks that the first video's thumbnail does not remain.
 */
package com.torlatec.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.torlatec.app.adapter.RecommendedExercisesRecyclerViewAdapter;
import com.torlatec.app.domain.VideoDTO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoListAppCompatActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /**
     * Idling after setup lets the list's requests finish, so row counts, toasts and finishing are
     * checked on the settled screen.
     */
    private VideoListAppCompatActivity open() {
        VideoListAppCompatActivity list = Robolectric.buildActivity(VideoListAppCompatActivity.class).setup().get();
        Backend.idle();
        return list;
    }

    @Test
    public void listsThePrescribedVideosAndPlaysOne() {
        Backend.signIn("dora@example.com", "dora-pass");
        VideoListAppCompatActivity list = open();

        RecyclerView videos = (RecyclerView) list.findViewById(R.id.myWellnessvideoList);
        assertEquals(4, videos.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition gives null unless the row is laid out, so this click
        // needs the list to have laid out position 1 during setup.
        videos.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent player = shadowOf(list).getNextStartedActivity();
        assertEquals(PlayerAppCompatActivity.class.getName(), player.getComponent().getClassName());
        VideoDTO video = (VideoDTO) player.getSerializableExtra("video_obj");
        assertEquals("Pelvic tilt", video.getName());
        // The tapped video should carry isTeaser true, and the full list of four travels with it.
        assertTrue(video.getIsTeaser());
        assertEquals(4, ((List<?>) player.getSerializableExtra("video_list_obj")).size());
        assertFalse(list.isFinishing());
    }

    @Test
    public void anOtherAssignmentFetchesTheVoucherAgainAndCloses() {
        Backend.signIn("dora@example.com", "dora-pass");
        // 999 differs from the did in dora's voucher, which should replace it with 303. apply()
        // updates the in-memory preferences at once, so the screen sees 999 when it starts.
        Backend.prefs().edit().putInt("packageToAudienceAssignmentDid", 999).apply();
        VideoListAppCompatActivity list = open();

        assertEquals(list.getString(R.string.new_voucher), ShadowToast.getTextOfLatestToast());
        assertEquals(303, Backend.prefs().getInt("packageToAudienceAssignmentDid", 0));
        assertTrue(list.isFinishing());
    }

    @Test
    public void noPackageShowsItsToastAndCloses() {
        Backend.signIn("bo@example.com", "bo-pass");
        VideoListAppCompatActivity list = open();

        assertEquals(list.getString(R.string.no_assigned_package), ShadowToast.getTextOfLatestToast());
        assertTrue(list.isFinishing());
    }

    @Test
    public void aRecycledRowDropsTheThumbnailOfItsEarlierVideo() {
        Backend.signIn("dora@example.com", "dora-pass");
        RecyclerView list = (RecyclerView) open().findViewById(R.id.myWellnessvideoList);
        RecyclerView.Adapter adapter = new RecommendedExercisesRecyclerViewAdapter(list.getContext(),
                (List<VideoDTO>) PlayerAppCompatActivityTest.playerIntent(0).getSerializableExtra("video_list_obj"));
        // The holder is created and bound by hand, first to position 0 and then to 2, reusing one
        // row the way scrolling does. After idling, its thumbnail must be empty.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 2);
        Backend.idle();
        assertNull(((ImageView) row.itemView.findViewById(R.id.mywellness_video_thumbnail)).getDrawable());
    }
}
