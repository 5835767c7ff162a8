/*
 * Tests the payment screen for a signed-in user with an unpaid voucher. payVoucher starts it with
 * the extras a voucher dialog sends and checks that it opened the Braintree drop-in for a result.
 * payNow then feeds back a drop-in result holding a payment method and confirms the pay dialog.
 * The cases cover a cancelled drop-in, a good payment, an amount the server refuses, and a screen
 * recreated while the drop-in is open.
 */
package com.torlatec.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.braintreepayments.api.dropin.DropInActivity;
import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.dropin.PaymentMethodNonce;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentAppCompatActivityTest {

    /**
     * Set by payVoucher and read by payNow and the tests, so payVoucher must run first.
     */
    private PaymentAppCompatActivity payment;
    /**
     * The drop-in Intent captured by payVoucher. Results are delivered against it so they match
     * the request.
     */
    private Intent dropIn;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.signIn("anna@example.com", "anna-pass");
    }

    /** Opens payment for anna's voucher as the voucher dialog does, up to the drop-in. */
    private ActivityController<PaymentAppCompatActivity> payVoucher(double price) {
        Intent intent = new Intent().putExtra("price", price).putExtra("currency", "SEK")
                .putExtra("voucherCodeIssuer", "Malmo Spine Clinic").putExtra("voucherCode", "VC-ANNA")
                .putExtra("actionType", "TYPE_VOUCHER_PACKAGE").putExtra("packageToAudienceAssignmentDid", 301);
        ActivityController<PaymentAppCompatActivity> controller =
                Robolectric.buildActivity(PaymentAppCompatActivity.class, intent).setup();
        payment = controller.get();
        // The drop-in is only checked after idling, so the screen's setup work has run before the
        // started-for-result queue is read.
        Backend.idle();
        ShadowActivity.IntentForResult forResult = shadowOf(payment).getNextStartedActivityForResult();
        assertEquals(DropInActivity.class.getName(), forResult.intent.getComponent().getClassName());
        dropIn = forResult.intent;
        return controller;
    }

    /** What a test alone can do: a drop-in result with a payment method, then "Pay now". */
    private void payNow() {
        // The result carries a nonce. Receiving it opens a confirmation dialog whose positive
        // button sends the payment.
        Intent data = new Intent().putExtra(DropInResult.EXTRA_DROP_IN_RESULT,
                new DropInResult(new PaymentMethodNonce("nonce-from-test", "ending in 11", "Visa")));
        shadowOf(payment).receiveResult(dropIn, Activity.RESULT_OK, data);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idled so the payment request and its response handling finish before toasts and
        // preferences are checked.
        Backend.idle();
    }

    @Test
    public void theDropInStandInCancelsAndRoutesBackToTheVoucherHome() {
        payVoucher(49.5);
        // The drop-in activity built from the captured Intent finishes during setup. Its result
        // code and result Intent are then passed back to the payment screen.
        Activity standIn = Robolectric.buildActivity(DropInActivity.class, dropIn).setup().get();
        assertTrue(standIn.isFinishing());
        shadowOf(payment).receiveResult(dropIn, shadowOf(standIn).getResultCode(), shadowOf(standIn).getResultIntent());

        // A cancelled drop-in shows the cancel toast and returns to the voucher home.
        assertEquals(payment.getString(R.string.payment_gateway_cancel), ShadowToast.getTextOfLatestToast());
        assertEquals(HomeVoucherAppCompatActivity.class.getName(), Backend.started(payment));
    }

    @Test
    public void aPaymentSetByTheTestPaysTheVoucher() {
        payVoucher(49.5);
        payNow();

        assertEquals(payment.getString(R.string.payment_gateway_success), ShadowToast.getTextOfLatestToast());
        // A paid voucher clears needToPay and opens the video list.
        assertFalse(Backend.prefs().getBoolean("needToPay", true));
        assertEquals(VideoListAppCompatActivity.class.getName(), Backend.started(payment));

        // The next voucher check says the voucher is paid.
        RegistrationSuccessAppCompactActivity check =
                Robolectric.buildActivity(RegistrationSuccessAppCompactActivity.class).setup().get();
        // Tapping the success screen's button runs a new voucher check, which now routes to the
        // voucher home.
        check.findViewById(R.id.success_sign_up_btn).performClick();
        Backend.idle();
        assertEquals(HomeVoucherAppCompatActivity.class.getName(), Backend.started(check));
    }

    @Test
    public void aWrongAmountIsRefusedWithTheServersCode() {
        // Paying 10.0 instead of the voucher's 49.5 makes the server refuse the payment.
        payVoucher(10.0);
        payNow();

        String toast = ShadowToast.getTextOfLatestToast();
        // The toast is the error-code string followed by the server's code 1022. needToPay stays
        // true and the user goes back to the voucher home.
        assertTrue(toast, toast.startsWith(payment.getString(R.string.payment_gateway_error_code) + "1022"));
        assertTrue(Backend.prefs().getBoolean("needToPay", false));
        assertEquals(HomeVoucherAppCompatActivity.class.getName(), Backend.started(payment));
    }

    @Test
    public void aPaymentRecreatedBehindTheDropInOpensNoSecondOneAndTakesItsResult() {
        ActivityController<PaymentAppCompatActivity> controller = payVoucher(49.5);
        // Clears the first drop-in start, so any second one would show up after recreation.
        shadowOf(payment).clearNextStartedActivities();
        // The screen is rebuilt while the drop-in is open, and the new instance must not start the
        // drop-in again.
        controller.recreate();
        Backend.idle();
        payment = controller.get();
        assertNull(shadowOf(payment).getNextStartedActivityForResult());

        Intent data = new Intent().putExtra(DropInResult.EXTRA_DROP_IN_RESULT,
                new DropInResult(new PaymentMethodNonce("nonce-from-test", "ending in 11", "Visa")));
        // The test calls onActivityResult directly on the new instance with request code 3001. The
        // screen must still show the confirm dialog and complete the payment.
        payment.onActivityResult(3001, Activity.RESULT_OK, data);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.idle();
        assertEquals(VideoListAppCompatActivity.class.getName(), Backend.started(payment));
    }
}
