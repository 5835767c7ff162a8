package com.torlatec.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.picasso.Picasso;
import com.torlatec.app.domain.CustomMarkerDTO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class ContactAppCompatActivityTest {

    /**
     * Loaded fresh in every setUp. Index 0 is a site with photos, a number and a website; index 1
     * has none of these.
     */
    private CustomMarkerDTO[] sites;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        sites = new ObjectMapper().readValue(new URL("http://localhost:8080/rest/company/getSites"), CustomMarkerDTO[].class);
    }

    /**
     * The slider loads its photos with Picasso, whose singleton outlives the test. Robolectric's
     * reset of the loopers after a test can cut Picasso's counters half-way (a division by zero on
     * its own thread, which then fails the next test), so each test gets a Picasso of its own.
     */
    @After
    public void stopPicasso() throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        Picasso picasso = (Picasso) singleton.get(null);
        // The static field is cleared before shutdown, so the next Picasso.with call builds a new
        // instance instead of reusing the one being shut down.
        singleton.set(null, null);
        if (picasso != null) {
            picasso.shutdown();
        }
    }

    /**
     * Builds the screen through the full setup lifecycle with the chosen site. It then idles the
     * main looper so that posted work, such as the slider's image loads, has run before any
     * assertion.
     */
    private ContactAppCompatActivity contact(int site) {
        Intent intent = new Intent().putExtra("contact_obj", sites[site]);
        ContactAppCompatActivity contact = Robolectric.buildActivity(ContactAppCompatActivity.class, intent).setup().get();
        Backend.idle();
        return contact;
    }

    /**
     * Reads a TextView's current text as a plain String for assertEquals.
     */
    private static String text(ContactAppCompatActivity contact, int id) {
        return ((TextView) contact.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSiteItsPhotosAndStartsDirectionsCallAndWebsite() {
        ContactAppCompatActivity contact = contact(0);
        // The header shows the site name, and a separate row shows the professional's name.
        assertEquals("Malmo Spine Clinic", text(contact, R.id.contact_doctor_name));
        assertEquals("Storgatan 1, Malmo", text(contact, R.id.doctor_site_address));
        assertEquals("Dr. Eva Lind", text(contact, R.id.doctor_list_name));
        SliderLayout slider = (SliderLayout) contact.findViewById(R.id.slider);
        // The slider cycles through the site's photos from the stand-in.
        assertTrue(slider.getCurrentSlider().getUrl().matches("http://localhost:8080/media/site-1[ab]\\.png"));

        contact.findViewById(R.id.doctor_directions_icon).performClick();
        Intent maps = shadowOf(contact).getNextStartedActivity();
        // Directions use the site's latitude and longitude in driving mode and are aimed at the
        // Maps app package.
        assertEquals("google.navigation:q=55.605,13.0038&mode=d", maps.getDataString());
        assertEquals("com.google.android.apps.maps", maps.getPackage());

        contact.findViewById(R.id.doctor_call_btn).performClick();
        // Without CALL_PHONE, the first tap only asks for the permission, with request code 200,
        // and starts no call.
        assertEquals(200, shadowOf(contact).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // After the grant, the same tap starts ACTION_CALL with the site's number.
        contact.findViewById(R.id.doctor_call_btn).performClick();
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+4640123456", call.getDataString());

        contact.findViewById(R.id.doctor_website_btn).performClick();
        assertEquals("http://localhost:8080/mobile/faq", shadowOf(contact).getNextStartedActivity().getDataString());
    }

    @Test
    public void aSiteWithoutPhotosNumberOrWebsite() {
        ContactAppCompatActivity contact = contact(1);
        // A site without photos leaves the slider's current slide with no URL.
        assertNull(((SliderLayout) contact.findViewById(R.id.slider)).getCurrentSlider().getUrl());

        contact.findViewById(R.id.doctor_call_btn).performClick();
        assertEquals(contact.getString(R.string.telephone_no_not_available), ShadowToast.getTextOfLatestToast());
        contact.findViewById(R.id.doctor_website_btn).performClick();
        assertEquals(contact.getString(R.string.web_ur_not_provided), ShadowToast.getTextOfLatestToast());
        // Missing values produce only toasts, so no activity was started by either tap.
        assertNull(shadowOf(contact).getNextStartedActivity());
    }

    @Test
    public void withoutAnAppForThemDirectionsAndWebsiteShowTheirToasts() {
        // With activity checking on, Robolectric throws ActivityNotFoundException for intents that
        // nothing resolves. The screen must turn that into its toasts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ContactAppCompatActivity contact = contact(0);

        contact.findViewById(R.id.doctor_directions_icon).performClick();
        assertEquals(contact.getString(R.string.unable_to_open_google_maps), ShadowToast.getTextOfLatestToast());
        contact.findViewById(R.id.doctor_website_btn).performClick();
        assertEquals(contact.getString(R.string.unable_to_load_site), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutASiteItShowsThePlaceholderAndLeavesCleanly() {
        // The extra is present but holds null, unlike the intent with no extra built further down.
        Intent noSite = new Intent().putExtra("contact_obj", (CustomMarkerDTO) null);
        ContactAppCompatActivity contact = Robolectric.buildActivity(ContactAppCompatActivity.class, noSite).setup().get();
        assertNull(((SliderLayout) contact.findViewById(R.id.slider)).getCurrentSlider().getUrl());

        ActivityController<ContactAppCompatActivity> bare = Robolectric.buildActivity(ContactAppCompatActivity.class).setup();
        // The back press followed by the full teardown must complete without throwing, and the
        // activity must end up finishing.
        bare.get().onBackPressed();
        bare.pause().stop().destroy();
        assertTrue(bare.get().isFinishing());
    }
}
