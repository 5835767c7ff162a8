/*
 * Shows a voucher confirmation screen built from intent extras, stating the issuer, the price
 * formatted to two decimals and the currency in one sentence. OK passes the same voucher data plus
 * an action type to PaymentAppCompatActivity, while the cross mark returns to
 * HomeVoucherAppCompatActivity; both close this screen. Back only shows a toast, and an intent
 * with no extras closes the activity at once without setting a layout.
 */
package com.torlatec.app.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class VoucherDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // getExtras returns null when the intent carries no extras; in that case no layout is set
        // and initializeUI never runs, which matters because it looks up views in that layout.
        Bundle extras = intent.getExtras();
        /* Show the dialog only when voucher data was given */
        if(extras != null){

            // Set the voucher dialog layout
            setContentView(R.layout.activity_voucher_dialog);
            // Fill the view with the data from the extras
            initializeUI(extras);

        } else {
            // Close the activity
            finish();
        }

    }

    /**
     * Missing keys read as null strings, a price of 0.0 and an assignment id of 0.
     */
    private void initializeUI(Bundle extras){

        // Font used for all the items in the layout
        Typeface custom_font = Typeface.createFromAsset(getAssets(),  "fonts/SF-UI-Text/SF-UI-Text-Light.otf");

        final String voucherCodeIssuer = extras.getString("voucherCodeIssuer");
        final String voucherCode = extras.getString("voucherCode");
        final String currency = extras.getString("currency");
        final double price = extras.getDouble("price");
        // String.format uses the default locale, so a price of 12.5 shows as "12.50" or "12,50"
        // depending on the device.
        String string_price = String.format("%.2f", price);
        final int packageToAudienceAssignmentDid = extras.getInt("packageToAudienceAssignmentDid");

        Button voucher_ok_btn = (Button) findViewById(R.id.voucher_ok_btn);
        TextView voucher_code_doctor = (TextView) findViewById(R.id.voucher_code_doctor);

        // Fonts for all objects inside the VoucherCode layout
        voucher_ok_btn.setTypeface(custom_font);
        voucher_code_doctor.setTypeface(custom_font);

        // The dialog text joins three string resources with the issuer, the formatted price and
        // the currency; for example, a price of 12.5 with currency EUR puts "12.50 EUR" before the
        // third resource.
        String doctorText = getResources().getString(R.string.voucher_dialog_1) + " " + voucherCodeIssuer + ". " + getResources().getString(R.string.voucher_dialog_2) + " " +  string_price + " " + currency + " "  + getResources().getString(R.string.voucher_dialog_3);
        voucher_code_doctor.setText(doctorText);

        voucher_ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue to the payment with the voucher data
                Intent intent = new Intent(VoucherDialogActivity.this, PaymentAppCompatActivity.class);
                // The raw double is passed on, not the formatted string, together with the voucher
                // code and the assignment id read at setup.
                intent.putExtra("price", price);
                intent.putExtra("currency", currency);
                intent.putExtra("voucherCodeIssuer", voucherCodeIssuer);
                intent.putExtra("voucherCode", voucherCode);
                intent.putExtra("actionType", "TYPE_VOUCHER_PACKAGE");
                intent.putExtra("packageToAudienceAssignmentDid", packageToAudienceAssignmentDid);
                startActivity(intent);
                overridePendingTransition( android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                // Close VoucherDialogActivity
                VoucherDialogActivity.this.finish();

            }
        });

        // The cross mark re-routes to the voucher home screen
        ImageView btnCancel = (ImageView) findViewById(R.id.btnVoucherCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VoucherDialogActivity.this, HomeVoucherAppCompatActivity.class);
                startActivity(intent);
                overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out);
                // Close VoucherDialogActivity
                VoucherDialogActivity.this.finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never leaves this screen; only OK or the cross mark closes
        // it.
        Toast.makeText(this, R.string.press_ok, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fade transition is applied again each time the activity comes back to the
        // foreground.
        overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
