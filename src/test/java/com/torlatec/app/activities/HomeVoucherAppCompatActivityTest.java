/*
 * Covers the home screen for users with a voucher. It is built after signing in a test user, then
 * idled so its loads of the recommended videos and pictures finish. The recommended card fills two
 * video slots. A slot with no video stays blank with no background, and with no videos the card
 * shows a tap-to-proceed title. Tapping the card opens the video list or, for an unpaid voucher,
 * the payment dialog. The drawer's settings entry logs off, and Back asks before closing.
 */
package com.torlatec.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.NavigationView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeVoucherAppCompatActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /**
     * Signing in first stores the session the screen reads during setup. Idling afterwards lets
     * its loads complete before any view is read.
     */
    private HomeVoucherAppCompatActivity home(String user) {
        Backend.signIn(user + "@example.com", user + "-pass");
        HomeVoucherAppCompatActivity home = Robolectric.buildActivity(HomeVoucherAppCompatActivity.class).setup().get();
        Backend.idle();
        return home;
    }

    private static String text(HomeVoucherAppCompatActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Casts to BitmapDrawable, so it throws if the view holds no loaded bitmap. The tests compare
     * the width with 32.
     */
    private static int imageWidth(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void recommendedCardShowsTheFirstTwoVideosAndTheProfilePicture() {
        // This user's package has at least two videos, so both slots of the card are filled in
        // order.
        HomeVoucherAppCompatActivity home = home("anna");

        assertEquals("Cat and camel", text(home, R.id.custom_card1_video1_title));
        assertEquals("Gentle spine mobility", text(home, R.id.custom_card1_video1_desc));
        assertEquals("2", text(home, R.id.custom_card1_sequenceId2));
        assertEquals("Pelvic tilt", text(home, R.id.custom_card1_video2_title));
        // The thumbnails came from the stand-in (32 px wide images).
        assertEquals(32, imageWidth((ImageView) home.findViewById(R.id.custom_card1_thumbnail1)));
        assertEquals(32, imageWidth((ImageView) home.findViewById(R.id.custom_card1_thumbnail2)));

        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view_h2);
        assertEquals(32, imageWidth((ImageView) nav.getHeaderView(0).findViewById(R.id.nav_my_image)));
    }

    @Test
    public void recommendedCardWithOneVideoOrNone() {
        // With a single video, the second slot stays empty and its row gets no background.
        HomeVoucherAppCompatActivity home = home("eva");
        assertEquals("Chin tuck", text(home, R.id.custom_card1_video1_title));
        assertEquals("", text(home, R.id.custom_card1_video2_title));
        assertNull(home.findViewById(R.id.custom_card1_linear2).getBackground());

        // With no video at all, the first title falls back to the tap_to_proceed string and the
        // first row has no background either.
        home = home("bo");
        assertEquals(home.getString(R.string.tap_to_proceed), text(home, R.id.custom_card1_video1_title));
        assertNull(home.findViewById(R.id.custom_card1_linear1).getBackground());
    }

    @Test
    public void myWellnessOpensTheListOnceThePaymentIsDone() {
        HomeVoucherAppCompatActivity home = home("dora");
        // For a user whose payment is done, the card opens the video list with the category extra
        // set to the custom package name.
        home.findViewById(R.id.recommended_exercises_card_view).performClick();
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoListAppCompatActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("Custom package", list.getStringExtra("category"));

        home = home("anna");
        home.findViewById(R.id.recommended_exercises_card_view).performClick();
        // Idled before reading the started activity, since for the unpaid user the dialog only
        // opens after the tap's pending work runs.
        Backend.idle();
        Intent pay = shadowOf(home).getNextStartedActivity();
        assertEquals(CustomVoucherDialogActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("TYPE_VOUCHER_PACKAGE", pay.getStringExtra("actionType"));
        // The price extra is the voucher's amount, 49.5. It is compared with a small tolerance
        // because it is a double.
        assertEquals(49.5, pay.getDoubleExtra("price", 0), 0.001);
    }

    @Test
    public void logOffClearsTheSessionAndBackAsksBeforeClosing() {
        HomeVoucherAppCompatActivity home = home("anna");
        // The app settings entry asks to log off. Confirming must clear the token, voucher code
        // and picture from preferences and return to the guest screen.
        home.findViewById(R.id.nav_drawer_app_settings).performClick();
        AlertDialog logOff = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.log_off_torlatec), shadowOf(logOff).getMessage().toString());
        logOff.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.idle();

        assertNull(Backend.prefs().getString("accessToken", null));
        assertNull(Backend.prefs().getString("voucherCode", null));
        assertNull(Backend.prefs().getString("myImage", null));
        assertEquals(GuestAppCompatActivity.class.getName(), Backend.started(home));
        assertTrue(home.isFinishing());

        // A fresh screen after log-off checks that Back shows the close dialog instead of
        // finishing straight away.
        home = Robolectric.buildActivity(HomeVoucherAppCompatActivity.class).setup().get();
        home.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(exit);
        assertEquals(home.getString(R.string.close_torlatec), shadowOf(exit).getMessage().toString());
        // Only confirming the close dialog finishes the screen.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.idle();
        assertTrue(home.isFinishing());
    }
}
