/*
 * Drives the forgotten-password screen against the test backend. Each case types an email, taps
 * reset, then idles so the pending request finishes before the latest toast is read. A known
 * address gets a confirmation naming the email and closes the screen. An unknown one shows the
 * server's message and keeps the screen open, and a malformed address is rejected with a local
 * string.
 */
package com.torlatec.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordAppCompactActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    private ForgetPasswordAppCompactActivity reset(String email) {
        ForgetPasswordAppCompactActivity screen = Robolectric.buildActivity(ForgetPasswordAppCompactActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.forget_password_email)).setText(email);
        screen.findViewById(R.id.forget_password_reset_btn).performClick();
        // The toast and finishing state come from the request's response, so they are only checked
        // after idling.
        Backend.idle();
        return screen;
    }

    @Test
    public void knownEmailGetsTheLinkAndCloses() {
        ForgetPasswordAppCompactActivity screen = reset("bo@example.com");
        assertEquals("A link to reset your password has been sent to bo@example.com.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unknownEmailShowsTheServersMessageAndStays() {
        ForgetPasswordAppCompactActivity screen = reset("nobody@example.com");
        assertEquals("No account uses this email address.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // A text with no @ gets the enter_valid_email_2 resource, not a server message.
        screen = reset("not-an-email");
        assertEquals(screen.getString(R.string.enter_valid_email_2), ShadowToast.getTextOfLatestToast());
    }
}
