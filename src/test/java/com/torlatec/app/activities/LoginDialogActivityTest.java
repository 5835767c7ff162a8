/*
 * Tests the sign-in flow. The launcher leads to the guest screen, whose login button opens the
 * login dialog. Local checks on the email and password show a toast and send no request. A good
 * sign-in stores the access token, the voucher code, a needToPay flag and the profile picture in
 * preferences. It then starts the voucher dialog or the home screen, depending on the user's
 * voucher. A refused password shows the server's message and stores no token.
 */
package com.torlatec.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @Test
    public void launcherOpensTheLoginDialog() {
        // The launcher Intent comes from the package manager, so the manifest decides the first
        // screen.
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(GuestAppCompatActivity.class.getName(), launch.getComponent().getClassName());

        GuestAppCompatActivity guest = Robolectric.buildActivity(GuestAppCompatActivity.class, launch).setup().get();
        guest.findViewById(R.id.guest_login_btn).performClick();

        Intent next = shadowOf(guest).getNextStartedActivity();
        assertEquals(LoginDialogActivity.class.getName(), next.getComponent().getClassName());
        // Building the dialog from that Intent checks only that its setup runs without throwing.
        Robolectric.buildActivity(LoginDialogActivity.class, next).setup();
    }

    @Test
    public void badEmailOrEmptyPasswordShowsItsToastAndSendsNothing() {
        LoginDialogActivity login = Robolectric.buildActivity(LoginDialogActivity.class).setup().get();
        EditText email = (EditText) login.findViewById(R.id.login_username);
        EditText password = (EditText) login.findViewById(R.id.login_password);

        // Each row holds the email, the password and the expected toast: an empty email, an email
        // with no @, and an empty password.
        String[][] cases = {
                {"", "secret", login.getString(R.string.enter_valid_email)},
                {"anna.example.com", "secret", login.getString(R.string.enter_valid_email)},
                {"anna@example.com", "", login.getString(R.string.enter_valid_password)},
        };
        for (String[] c : cases) {
            email.setText(c[0]);
            password.setText(c[1]);
            // The toast is checked after every tap, so each case must produce its own message.
            login.findViewById(R.id.login_dialog_btn).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // No request was sent: the progress dialog of a login never showed.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void userWithAnUnpaidVoucherLandsOnTheVoucherDialog() {
        // Backend.signIn returns the Intent the login started, or null when sign-in fails.
        Intent next = Backend.signIn("anna@example.com", "anna-pass");

        assertEquals(VoucherDialogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Malmo Spine Clinic", next.getStringExtra("voucherCodeIssuer"));
        assertEquals(49.5, next.getDoubleExtra("price", 0), 0.001);
        // The voucher dialog gets the issuer, the price and the assignment id, which it later
        // passes on to payment.
        assertEquals(301, next.getIntExtra("packageToAudienceAssignmentDid", 0));
        // After sign-in, preferences hold the token, the voucher code, needToPay set to true and
        // the picture.
        assertNotNull(Backend.prefs().getString("accessToken", null));
        assertEquals("VC-ANNA", Backend.prefs().getString("voucherCode", null));
        assertTrue(Backend.prefs().getBoolean("needToPay", false));
        assertNotNull(Backend.prefs().getString("myImage", null));
    }

    @Test
    public void userWithoutAValidVoucherLandsOnHome() {
        // bo has no voucher (1007), carl's is no longer valid (1008).
        for (String user : new String[]{"bo", "carl"}) {
            // Both users must land on the plain home screen, with no voucher code kept in
            // preferences.
            Intent next = Backend.signIn(user + "@example.com", user + "-pass");
            assertEquals(HomeAppCompatActivity.class.getName(), next.getComponent().getClassName());
            assertNull(Backend.prefs().getString("voucherCode", null));
        }
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        // A refused password starts nothing, so signIn yields null.
        assertNull(Backend.signIn("anna@example.com", "wrong"));
        assertEquals("The email or the password is wrong.", ShadowToast.getTextOfLatestToast());
        assertNull(Backend.prefs().getString("accessToken", null));
    }
}
