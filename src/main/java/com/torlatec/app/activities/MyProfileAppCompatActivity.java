/*
 * Shows the user's stored picture and, only while a stored voucher still needs paying, a pay
 * button. Every value comes from the shared "torlatec" preferences that other screens fill. The
 * button's tap copies the voucher's details from those preferences into the extras of the voucher
 * payment dialog. No network call is made here.
 */
package com.torlatec.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The user's picture and, while the stored voucher still needs paying, the way to pay it.
 */
public class MyProfileAppCompatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        // This is the same preferences file that the video grid reads the access token from. It is
        // final so the click listener can read it later.
        final SharedPreferences appSharedPref = getSharedPreferences("torlatec", Context.MODE_PRIVATE);
        String my_image = appSharedPref.getString("myImage", null);
        // With no stored image, the image view keeps whatever the layout gives it. Otherwise the
        // Base64 text is decoded to bytes and then to a bitmap.
        if (my_image != null) {
            byte[] b = Base64.decode(my_image, Base64.DEFAULT);
            CircleImageView my_profile_image = (CircleImageView) findViewById(R.id.my_profile_image);
            my_profile_image.setImageBitmap(BitmapFactory.decodeByteArray(b, 0, b.length));
        }

        Button my_profile_pay_btn = (Button) findViewById(R.id.my_profile_pay_btn);
        // Both conditions must hold. A voucher code must be stored, and needToPay must be true,
        // which it defaults to when it was never written. In any other case the button keeps the
        // visibility set in the layout and gets no listener.
        if (appSharedPref.getString("voucherCode", null) != null && appSharedPref.getBoolean("needToPay", true)) {
            my_profile_pay_btn.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/SF-UI-Text/SF-UI-Text-Regular.otf"));
            my_profile_pay_btn.setVisibility(View.VISIBLE);
            my_profile_pay_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyProfileAppCompatActivity.this, CustomVoucherMyProfileDialogActivity.class);
                    // The values are read at tap time, not in onCreate, so the dialog gets what
                    // the preferences hold at the moment of the click.
                    intent.putExtra("voucherCodeIssuer", appSharedPref.getString("voucherCodeIssuer", null));
                    intent.putExtra("voucherCode", appSharedPref.getString("voucherCode", null));
                    intent.putExtra("currency", appSharedPref.getString("currency", null));
                    // The price is stored as a float and widened to double. A stored 9.99f
                    // therefore arrives as 9.989999771118164, and a missing price as 0.0.
                    intent.putExtra("price", (double) appSharedPref.getFloat("price", 0));
                    // A missing assignment id arrives as 0, not as an absent extra.
                    intent.putExtra("packageToAudienceAssignmentDid", appSharedPref.getInt("packageToAudienceAssignmentDid", 0));
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });
        }
    }
}
