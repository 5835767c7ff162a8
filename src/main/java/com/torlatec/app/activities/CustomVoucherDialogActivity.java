/*
 * Shows a voucher confirmation dialog built from the launching intent's extras and, on OK,
 * forwards those values to PaymentAppCompatActivity and closes itself. onCreate finishes at once
 * when there are no extras; otherwise it inflates the layout and hands the extras to initializeUI,
 * which builds the message text and wires the buttons. Cancel, back and OK all finish the dialog.
 * Closing by cancel or back and each resume use a fade transition, while OK slides.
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

public class CustomVoucherDialogActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without extras there is nothing to show, so the activity finishes without setting a
        // layout.
        Bundle extras = getIntent().getExtras();
        super.onCreate(savedInstanceState);
        if(extras !=null){
            setContentView(R.layout.activity_voucher_dialog_custom);
            initializeUI(extras);
        }else{
            finish();
        }
    }

    private void initializeUI(Bundle extras){

        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/SF-UI-Text/SF-UI-Text-Light.otf");
        final String voucherCodeIssuer = extras.getString("voucherCodeIssuer");
        final String voucherCode = extras.getString("voucherCode");
        final String currency = extras.getString("currency");
        // Missing keys fall back to defaults: getDouble gives 0.0 and getInt gives 0, so an absent
        // price reads "0.00" and absent dids are forwarded as 0. %.2f rounds to two places in the
        // default locale, so 12.5 becomes "12.50".
        final double price = extras.getDouble("price");
        final String string_price =String.format("%.2f", price);

        final String categoryName = extras.getString("categoryName");
        final String categoryId = extras.getString("categoryId");

        final String actionType = extras.getString("actionType");

        final Integer packageDid = extras.getInt("packageDid");
        final Integer packageOwnerCompanyDid = extras.getInt("packageOwnerCompanyDid");
        final Integer packageToAudienceAssignmentDid = extras.getInt("packageToAudienceAssignmentDid");

        Button voucher_ok_btn = (Button)findViewById(R.id.voucher_ok_btn_custom);
        TextView voucher_code_doctor = (TextView)findViewById(R.id.voucher_code_doctor_custom);
        voucher_ok_btn.setTypeface(custom_font);
        voucher_code_doctor.setTypeface(custom_font);
        String doctorText;
        // With both issuer and code present, the text names the issuer, price and currency.
        // Otherwise it names the price and currency, and the category name is appended right after
        // voucher_dialog_5 with no separator.
        if(voucherCodeIssuer !=null && voucherCode !=null) {
            doctorText = getResources().getString(R.string.voucher_dialog_1) + " " + voucherCodeIssuer + ". " + getResources().getString(R.string.voucher_dialog_2) + " "
                    +string_price + " " + currency + " " + getResources().getString(R.string.voucher_dialog_3);
            voucher_code_doctor.setText(doctorText);
        }else{
            doctorText = getResources().getString(R.string.voucher_dialog_4) + " " +
                    string_price + " " +
                    currency  + " " +
                    getResources().getString(R.string.voucher_dialog_5) + categoryName;
            voucher_code_doctor.setText(doctorText);
        }

        voucher_ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The payment screen receives the values read above rather than the original
                // Bundle, so only these keys reach it. Calling finish after startActivity removes
                // this dialog from the back stack, so going back from payment does not return
                // here.
                Intent intent = new Intent(CustomVoucherDialogActivity.this,PaymentAppCompatActivity.class);
                intent.putExtra("price", price);
                intent.putExtra("currency",currency);
                intent.putExtra("voucherCodeIssuer", voucherCodeIssuer);
                intent.putExtra("voucherCode", voucherCode);
                intent.putExtra("actionType",actionType);
                intent.putExtra("categoryName",categoryName);
                intent.putExtra("categoryId",categoryId);
                intent.putExtra("actionType",actionType);
                intent.putExtra("packageDid",packageDid);
                intent.putExtra("packageOwnerCompanyDid",packageOwnerCompanyDid);
                intent.putExtra("packageToAudienceAssignmentDid",packageToAudienceAssignmentDid);
                CustomVoucherDialogActivity.this.startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                CustomVoucherDialogActivity.this.finish();
            }
        });

        ImageView btnCancel = (ImageView)findViewById(R.id.btnVoucherCancelCustom);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
