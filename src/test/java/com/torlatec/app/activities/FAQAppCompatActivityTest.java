/*
 * Tests the FAQ screen. It loads the server's FAQ page in a WebView, and its navigation drawer
 * entries route by the sign-in state and voucher flags held in shared preferences. The tap helper
 * reports the class of the activity a drawer entry started, or null when none was started. Each
 * preference change is followed by building a new screen, so the routing sees the new values.
 */
package com.torlatec.app.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FAQAppCompatActivityTest {

    private static FAQAppCompatActivity faq() {
        return Robolectric.buildActivity(FAQAppCompatActivity.class).setup().get();
    }

    /**
     * Returns the class name given by Backend.started. A null result means the tap started
     * nothing.
     */
    private static String tap(FAQAppCompatActivity faq, int entry) {
        faq.findViewById(entry).performClick();
        return Backend.started(faq);
    }

    @Test
    public void signedOutItLoadsTheFaqPageAndRoutesAsAGuest() {
        FAQAppCompatActivity faq = faq();
        WebView web = (WebView) faq.findViewById(R.id.faq_webview);
        // The page URL is the server_url resource with the FAQ path appended.
        assertEquals(faq.getString(R.string.server_url) + "/mobile/faq", shadowOf(web).getLastLoadedUrl());

        assertEquals(View.INVISIBLE, faq.findViewById(R.id.nav_drawer_app_settings).getVisibility());
        // Signed out, My profile starts nothing and only shows the login prompt toast.
        assertEquals(null, tap(faq, R.id.nav_drawer_my_profile));
        assertEquals(faq.getString(R.string.please_login_signup), ShadowToast.getTextOfLatestToast());
        assertEquals(UnassignedMyProgrammeAppCompactActivity.class.getName(), tap(faq, R.id.nav_drawer_my_wellness));
        assertEquals(GuestAppCompatActivity.class.getName(), tap(faq, R.id.nav_drawer_home));
    }

    @Test
    public void signedInItRoutesByTheVoucher() {
        // An access token in preferences is what makes the screen treat the user as signed in and
        // show the settings entry.
        Backend.prefs().edit().putString("accessToken", "token").apply();
        FAQAppCompatActivity faq = faq();
        assertEquals(View.VISIBLE, faq.findViewById(R.id.nav_drawer_app_settings).getVisibility());
        assertEquals(MyProfileAppCompatActivity.class.getName(), tap(faq, R.id.nav_drawer_my_profile));
        assertEquals(UnassignedMyProgrammeAppCompactActivity.class.getName(), tap(faq, R.id.nav_drawer_my_wellness));
        assertEquals(HomeAppCompatActivity.class.getName(), tap(faq, R.id.nav_drawer_home));

        // With a voucher that still needs paying, My wellness goes to the voucher home and shows
        // the recommend-exercises hint.
        Backend.prefs().edit().putString("voucherCode", "VC-ANNA").putBoolean("needToPay", true).apply();
        faq = faq();
        assertEquals(HomeVoucherAppCompatActivity.class.getName(), tap(faq, R.id.nav_drawer_my_wellness));
        assertEquals(faq.getString(R.string.tap_recommend_exercises), ShadowToast.getTextOfLatestToast());

        // Once paid, My wellness opens the video list directly, while Home still goes to the
        // voucher home.
        Backend.prefs().edit().putBoolean("needToPay", false).apply();
        faq = faq();
        assertEquals(VideoListAppCompatActivity.class.getName(), tap(faq, R.id.nav_drawer_my_wellness));
        assertEquals(HomeVoucherAppCompatActivity.class.getName(), tap(faq, R.id.nav_drawer_home));
    }
}
