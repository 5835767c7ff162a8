/*
 * Tests the target-area path in Robolectric, from the guest or home screen to the area list, then
 * from an area row to its video grid. From a grid cell, the path leads either to the player or
 * through the buy dialog and payment back to the same grid. The helpers click a list or grid item
 * and return the intent the activity started next, and the tests build the next activity from that
 * intent. The last test checks that a reused grid cell does not show an earlier video's image.
 */
package com.torlatec.app.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.braintreepayments.api.dropin.DropInActivity;
import com.torlatec.app.adapter.VideoGridRecyclerViewAdapter;
import com.torlatec.app.domain.VideoDTO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Guest and home lead to the target areas; an area's grid plays teasers and sells the rest. */
@RunWith(RobolectricTestRunner.class)
public class TargetAreasTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /**
     * Gets the row view from the adapter and passes it to performItemClick, with the position also
     * used as the row id. Returns the next intent the shadow recorded, or null if the click
     * started nothing.
     */
    private static Intent clickRow(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Idles Backend after setup, so the adapter count and cells read later come from the loaded
     * videos.
     */
    private static VideoGridAppCompatActivity grid(Intent intent) {
        VideoGridAppCompatActivity grid = Robolectric.buildActivity(VideoGridAppCompatActivity.class, intent).setup().get();
        Backend.idle();
        return grid;
    }

    private static Intent clickVideo(VideoGridAppCompatActivity grid, int position) {
        GridView videos = (GridView) grid.findViewById(R.id.video_grid);
        videos.performItemClick(videos.getAdapter().getView(position, null, videos), position, position);
        return shadowOf(grid).getNextStartedActivity();
    }

    @Test
    public void guestAndHomeOpenTheTargetAreasAndAnAreaOpensItsGrid() {
        GuestAppCompatActivity guest = Robolectric.buildActivity(GuestAppCompatActivity.class).setup().get();
        guest.findViewById(R.id.guest_target_areas_btn).performClick();
        assertEquals(PainAreasAppCompatActivity.class.getName(), Backend.started(guest));

        HomeAppCompatActivity home = Robolectric.buildActivity(HomeAppCompatActivity.class).setup().get();
        home.findViewById(R.id.home_target_areas_btn).performClick();
        assertEquals(PainAreasAppCompatActivity.class.getName(), Backend.started(home));
        home.findViewById(R.id.home_my_profile_btn).performClick();
        assertEquals(MyProfileAppCompatActivity.class.getName(), Backend.started(home));

        PainAreasAppCompatActivity areas = Robolectric.buildActivity(PainAreasAppCompatActivity.class).setup().get();
        // Row 1 is expected to be Neck with id "1". Back, used below, has id "0", so here the row
        // index and the category id agree.
        Intent grid = clickRow(areas, R.id.pain_areas_list, 1);
        assertEquals(VideoGridAppCompatActivity.class.getName(), grid.getComponent().getClassName());
        assertEquals("Neck", grid.getStringExtra("categoryName"));
        assertEquals("1", grid.getStringExtra("categoryId"));
    }

    @Test
    public void aTeaserPlaysAndALockedVideoIsBoughtThroughPaymentBackToTheGrid() {
        Intent area = new Intent().putExtra("categoryName", "Back").putExtra("categoryId", "0");
        VideoGridAppCompatActivity grid = grid(area);
        // Back holds three videos. Cell 0 plays at once, while cell 1 must be bought first.
        assertEquals(3, ((GridView) grid.findViewById(R.id.video_grid)).getAdapter().getCount());

        Intent player = clickVideo(grid, 0);
        assertEquals(PlayerAppCompatActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("Cat and camel", ((VideoDTO) player.getSerializableExtra("video_obj")).getName());

        // A locked cell opens the confirm dialog, not the player. Its OK button starts payment as
        // a target-area purchase of package 11 at 49.5.
        Intent confirm = clickVideo(grid, 1);
        assertEquals(CustomVoucherDialogActivity.class.getName(), confirm.getComponent().getClassName());
        CustomVoucherDialogActivity dialog = Robolectric.buildActivity(CustomVoucherDialogActivity.class, confirm).setup().get();
        dialog.findViewById(R.id.voucher_ok_btn_custom).performClick();
        Intent pay = shadowOf(dialog).getNextStartedActivity();
        assertEquals("TYPE_TARGET_AREA_PACKAGE", pay.getStringExtra("actionType"));
        assertEquals(11, pay.getIntExtra("packageDid", 0));
        assertEquals(49.5, pay.getDoubleExtra("price", 0), 0.001);

        PaymentAppCompatActivity payment = Robolectric.buildActivity(PaymentAppCompatActivity.class, pay).setup().get();
        Backend.idle();
        // After idling, the payment screen is expected to have started the drop-in screen for a
        // result. Building DropInActivity from that intent and passing its result code and intent
        // to receiveResult delivers the result to the payment screen, as onActivityResult would.
        Intent dropIn = shadowOf(payment).getNextStartedActivityForResult().intent;
        Activity standIn = Robolectric.buildActivity(DropInActivity.class, dropIn).setup().get();
        shadowOf(payment).receiveResult(dropIn, shadowOf(standIn).getResultCode(), shadowOf(standIn).getResultIntent());

        // After the payment result, the grid should open again with the same area extras, "Back"
        // and "0", so the user returns to where the purchase began.
        Intent back = shadowOf(payment).getNextStartedActivity();
        assertEquals(VideoGridAppCompatActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("Back", back.getStringExtra("categoryName"));
        assertEquals("0", back.getStringExtra("categoryId"));
    }

    @Test
    public void aRecycledCellKeepsThePlaceholderOfAVideoWithoutThumbnail() {
        VideoGridAppCompatActivity grid = grid(new Intent().putExtra("categoryName", "Back").putExtra("categoryId", "0"));
        // This adapter is a second one, built from the player test's "video_list_obj" extra rather
        // than taken from the grid.
        ArrayList<VideoDTO> videos = (ArrayList<VideoDTO>) PlayerAppCompatActivityTest.playerIntent(0).getSerializableExtra("video_list_obj");
        VideoGridRecyclerViewAdapter adapter = new VideoGridRecyclerViewAdapter(grid, videos);
        View cell = adapter.getView(0, null, (GridView) grid.findViewById(R.id.video_grid));
        // Position 0's cell is reused for position 2, then the test idles so any image load
        // started for position 0 can finish. The cell must still show position 2's placeholder.
        adapter.getView(2, cell, (GridView) grid.findViewById(R.id.video_grid));
        Backend.idle();

        ImageView image = (ImageView) cell.findViewById(R.id.video_card_image);
        // no_video is 64 pixels wide, the stand-in's thumbnails 32.
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
}
