/*
 * Robolectric tests for the two voucher payment dialogs. Each dialog is built from an Intent of
 * extras, and its message text is checked against string resources. Tapping OK must start the
 * payment screen with the extras passed along. The plain dialog picks its wording from the
 * actionType extra, while the my-profile dialog always pays as a voucher package. Started with no
 * extras, both dialogs close at once.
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
public class CustomVoucherDialogActivityTest {

    /**
     * Both dialog classes put their message in the same view id, so one helper serves every test
     * here.
     */
    private static String text(android.app.Activity dialog) {
        return ((TextView) dialog.findViewById(R.id.voucher_code_doctor_custom)).getText().toString();
    }

    @Test
    public void voucherAndTargetAreaWordingAndOkForwardsTheExtras() {
        // A voucher package: the message must start with the first voucher string, then the issuer
        // and a full stop.
        Intent voucher = new Intent().putExtra("voucherCodeIssuer", "Lund Physio").putExtra("voucherCode", "VC-X")
                .putExtra("currency", "SEK").putExtra("price", 30.0).putExtra("actionType", "TYPE_VOUCHER_PACKAGE");
        CustomVoucherDialogActivity dialog = Robolectric.buildActivity(CustomVoucherDialogActivity.class, voucher).setup().get();
        assertTrue(text(dialog).startsWith(dialog.getString(R.string.voucher_dialog_1) + " Lund Physio."));

        // A target-area package carries no voucher code. The message begins with the fourth
        // voucher string and ends with the category name, and the package ids travel as int
        // extras.
        Intent area = new Intent().putExtra("currency", "SEK").putExtra("price", 29.0)
                .putExtra("actionType", "TYPE_TARGET_AREA_PACKAGE").putExtra("categoryName", "Neck")
                .putExtra("categoryId", "1").putExtra("packageDid", 12).putExtra("packageOwnerCompanyDid", 2);
        dialog = Robolectric.buildActivity(CustomVoucherDialogActivity.class, area).setup().get();
        assertTrue(text(dialog).startsWith(dialog.getString(R.string.voucher_dialog_4)));
        assertTrue(text(dialog).endsWith("Neck"));

        // OK must start the payment screen, which the asserts read from the shadow's
        // started-activity queue. A getIntExtra default of 0 would reveal a dropped extra.
        dialog.findViewById(R.id.voucher_ok_btn_custom).performClick();
        Intent payment = shadowOf(dialog).getNextStartedActivity();
        assertEquals(PaymentAppCompatActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("TYPE_TARGET_AREA_PACKAGE", payment.getStringExtra("actionType"));
        assertEquals(12, payment.getIntExtra("packageDid", 0));
        assertEquals(2, payment.getIntExtra("packageOwnerCompanyDid", 0));
        assertEquals("Neck", payment.getStringExtra("categoryName"));
    }

    @Test
    public void myProfileDialogAlwaysPaysTheVoucher() {
        // No actionType is given here, yet the payment Intent must carry the voucher type and the
        // assignment id 303.
        Intent voucher = new Intent().putExtra("voucherCodeIssuer", "Lund Physio").putExtra("voucherCode", "VC-X")
                .putExtra("currency", "SEK").putExtra("price", 30.0).putExtra("packageToAudienceAssignmentDid", 303);
        CustomVoucherMyProfileDialogActivity dialog =
                Robolectric.buildActivity(CustomVoucherMyProfileDialogActivity.class, voucher).setup().get();
        assertTrue(text(dialog).startsWith(dialog.getString(R.string.voucher_dialog_2)));

        dialog.findViewById(R.id.voucher_ok_btn_custom).performClick();
        Intent payment = shadowOf(dialog).getNextStartedActivity();
        assertEquals("TYPE_VOUCHER_PACKAGE", payment.getStringExtra("actionType"));
        assertEquals(303, payment.getIntExtra("packageToAudienceAssignmentDid", 0));
    }

    @Test
    public void withoutExtrasBothDialogsJustClose() {
        // With no extras at all, setup must leave each dialog finishing rather than throwing.
        assertTrue(Robolectric.buildActivity(CustomVoucherDialogActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(CustomVoucherMyProfileDialogActivity.class).setup().get().isFinishing());
    }
}
