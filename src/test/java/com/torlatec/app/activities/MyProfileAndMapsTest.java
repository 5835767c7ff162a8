/*
 * Tests the profile screen and the map of professionals. The profile shows the picture stored at
 * sign-in. While the voucher is unpaid, it also shows a pay button that opens the my-profile
 * voucher dialog with the voucher code, price and assignment id. Once needToPay is false, the
 * button is gone. The map screen lists the sites from the server and opens the contact screen for
 * the tapped one.
 */
package com.torlatec.app.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.torlatec.app.domain.CustomMarkerDTO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyProfileAndMapsTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @Test
    public void myProfileShowsThePictureAndPaysAnUnpaidVoucher() {
        Backend.signIn("anna@example.com", "anna-pass");
        MyProfileAppCompatActivity profile = Robolectric.buildActivity(MyProfileAppCompatActivity.class).setup().get();
        // A 32 px wide bitmap shows that the stored picture was loaded into the image view.
        assertEquals(32, ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.my_profile_image)).getDrawable()).getBitmap().getWidth());

        profile.findViewById(R.id.my_profile_pay_btn).performClick();
        Intent dialog = shadowOf(profile).getNextStartedActivity();
        assertEquals(CustomVoucherMyProfileDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("VC-ANNA", dialog.getStringExtra("voucherCode"));
        assertEquals(49.5, dialog.getDoubleExtra("price", 0), 0.001);
        assertEquals(301, dialog.getIntExtra("packageToAudienceAssignmentDid", 0));

        // Clearing needToPay and building a new screen checks that the pay button is set to GONE
        // at setup.
        Backend.prefs().edit().putBoolean("needToPay", false).apply();
        profile = Robolectric.buildActivity(MyProfileAppCompatActivity.class).setup().get();
        assertEquals(View.GONE, profile.findViewById(R.id.my_profile_pay_btn).getVisibility());
    }

    @Test
    public void findAProfessionalListsTheSitesAndOpensTheContact() {
        MapsAppCompatActivity maps = Robolectric.buildActivity(MapsAppCompatActivity.class).setup().get();
        // The site list is filled by a request, so the screen is idled before the adapter is read.
        Backend.idle();
        ListView sites = (ListView) maps.findViewById(R.id.maps_site_list);
        assertEquals(2, sites.getAdapter().getCount());

        // performItemClick needs a row view, so the adapter builds one for position 1. The second
        // site's object must then arrive in the contact Intent.
        sites.performItemClick(sites.getAdapter().getView(1, null, sites), 1, 1);
        Intent contact = shadowOf(maps).getNextStartedActivity();
        assertEquals(ContactAppCompatActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals("Lund Physio", ((CustomMarkerDTO) contact.getSerializableExtra("contact_obj")).getSiteName());
    }
}
