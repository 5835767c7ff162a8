/*
 * Tests the screen shown after sign-up: each test builds it, presses continue, and checks where
 * the voucher check sends the user, what it saves and what it shows.
 */
package com.torlatec.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrationSuccessAppCompactActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /**
     * Builds and fully starts a fresh screen, clicks continue, then calls Backend.idle() before
     * returning, so the asserts see what the click led to.
     */
    private RegistrationSuccessAppCompactActivity continueAfterSignUp() {
        RegistrationSuccessAppCompactActivity screen =
                Robolectric.buildActivity(RegistrationSuccessAppCompactActivity.class).setup().get();
        screen.findViewById(R.id.success_sign_up_btn).performClick();
        Backend.idle();
        return screen;
    }

    @Test
    public void continueRoutesByTheVoucher() {
        Backend.signIn("dora@example.com", "dora-pass");
        assertEquals(HomeVoucherAppCompatActivity.class.getName(), Backend.started(continueAfterSignUp()));

        Backend.signIn("anna@example.com", "anna-pass");
        // Signing in again in the same test lets anna's voucher decide the route this time: it
        // should open the voucher dialog and save assignment did 301 in the preferences.
        assertEquals(VoucherDialogActivity.class.getName(), Backend.started(continueAfterSignUp()));
        assertEquals(301, Backend.prefs().getInt("packageToAudienceAssignmentDid", 0));
    }

    @Test
    public void withoutASessionItShowsTheFailureAndStays() {
        RegistrationSuccessAppCompactActivity screen = continueAfterSignUp();
        // With no sign-in, Backend.started is expected to give null and the latest toast is the
        // voucher check failure text.
        assertNull(Backend.started(screen));
        assertEquals(screen.getString(R.string.voucher_code_check_failure), ShadowToast.getTextOfLatestToast());
    }
}
