/*
 * Starts the voucher dialog with voucher extras. Checks that its text names the issuer and the
 * price, and that OK passes the voucher to payment and closes the dialog.
 */
package com.torlatec.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoucherDialogActivityTest {

    @Test
    public void okOpensPaymentWithTheVoucher() {
        Intent intent = new Intent()
                .putExtra("voucherCodeIssuer", "Malmo Spine Clinic")
                .putExtra("voucherCode", "VC-ANNA")
                .putExtra("currency", "SEK")
                .putExtra("price", 49.5)
                .putExtra("packageToAudienceAssignmentDid", 301);
        VoucherDialogActivity dialog = Robolectric.buildActivity(VoucherDialogActivity.class, intent).setup().get();
        String text = ((TextView) dialog.findViewById(R.id.voucher_code_doctor)).getText().toString();
        // The expected price uses the same String.format call, so it follows the default locale's
        // decimal sign, 49.50 or 49,50. The full text is the failure message.
        assertTrue(text, text.contains("Malmo Spine Clinic") && text.contains(String.format("%.2f", 49.5) + " SEK"));

        dialog.findViewById(R.id.voucher_ok_btn).performClick();
        Intent payment = shadowOf(dialog).getNextStartedActivity();
        assertEquals(PaymentAppCompatActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("TYPE_VOUCHER_PACKAGE", payment.getStringExtra("actionType"));
        assertEquals(49.5, payment.getDoubleExtra("price", 0), 0.001);
        assertEquals("VC-ANNA", payment.getStringExtra("voucherCode"));
        assertEquals(301, payment.getIntExtra("packageToAudienceAssignmentDid", 0));
        // Besides starting payment, OK must finish the dialog, so going back skips it.
        assertTrue(dialog.isFinishing());
    }
}
