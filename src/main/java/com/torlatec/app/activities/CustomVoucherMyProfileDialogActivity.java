/*
 * Shows the voucher dialog opened from the profile screen and, on OK, forwards the voucher to
 * PaymentAppCompatActivity as a package voucher before finishing. onCreate finishes at once when
 * there are no extras; otherwise initializeUI builds the price message and wires OK and cancel.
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

public class CustomVoucherMyProfileDialogActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();

        super.onCreate(savedInstanceState);
        if(extras !=null){
            setContentView(R.layout.activity_voucher_dialog_my_profile);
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
        // An absent price reads as 0.0 and is shown as "0.00"; an absent
        // packageToAudienceAssignmentDid reads as 0.
        final double price = extras.getDouble("price");
        final int packageToAudienceAssignmentDid = extras.getInt("packageToAudienceAssignmentDid");
        final String string_price =String.format("%.2f", price);

        Button voucher_ok_btn = (Button)findViewById(R.id.voucher_ok_btn_custom);
        TextView voucher_code_doctor = (TextView)findViewById(R.id.voucher_code_doctor_custom);
        voucher_ok_btn.setTypeface(custom_font);
        voucher_code_doctor.setTypeface(custom_font);
        String doctorText;

        // The text has a single form and does not mention the issuer; the issuer is only passed on
        // to the payment screen.
        doctorText =  getResources().getString(R.string.voucher_dialog_2) + " " +
                string_price + " " +
                currency  + " " +
                getResources().getString(R.string.voucher_dialog_3);

        voucher_code_doctor.setText(doctorText);

        voucher_ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomVoucherMyProfileDialogActivity.this,PaymentAppCompatActivity.class);
                intent.putExtra("price", price);
                intent.putExtra("currency",currency);
                intent.putExtra("voucherCodeIssuer", voucherCodeIssuer);
                intent.putExtra("voucherCode", voucherCode);
                // The action type is fixed here rather than read from extras, and no category or
                // package dids are sent other than the assignment did.
                intent.putExtra("actionType","TYPE_VOUCHER_PACKAGE");
                intent.putExtra("packageToAudienceAssignmentDid",packageToAudienceAssignmentDid);
                CustomVoucherMyProfileDialogActivity.this.startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                CustomVoucherMyProfileDialogActivity.this.finish();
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
