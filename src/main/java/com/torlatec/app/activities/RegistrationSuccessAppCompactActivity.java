/*
 * Confirms a finished sign-up and fetches the user's voucher state from the server. The button and
 * the cancel icon both send the device id and the stored access token to the voucher endpoint on a
 * background task. At most one request runs at a time. The reply decides the next screen: home, a
 * payment dialog or a voucher home screen. Along the way it stores the profile image, voucher
 * code, payment flag and assignment id in the shared preferences file. Back is blocked here, so
 * only a reply can move the user on.
 */
package com.torlatec.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlatec.app.domain.AppDTO;
import com.torlatec.app.domain.requests.AppIdentifierRequest;
import com.torlatec.app.domain.responses.VoucherCodeResponse;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class RegistrationSuccessAppCompactActivity extends AppCompatActivity {
    /**
     * The last task started; it is checked on each click to keep requests from overlapping.
     */
    private VoucherCodeService voucherCodeService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_success);
        initializeUI();
    }

    private void initializeUI() {
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/SF-UI-Text/SF-UI-Text-Light.otf");
        TextView success_sign_up_text = (TextView) findViewById(R.id.success_sign_up_text);
        ImageView success_sign_up_email_cancel = (ImageView) findViewById(R.id.success_sign_up_email_cancel);
        Button success_sign_up_btn = (Button) findViewById(R.id.success_sign_up_btn);

        success_sign_up_text.setTypeface(custom_font);
        success_sign_up_btn.setTypeface(custom_font);

        // Both views get the same kind of listener, so either one sends the same request.
        success_sign_up_btn.setOnClickListener(onClickListener());
        success_sign_up_email_cancel.setOnClickListener(onClickListener());

    }

    private View.OnClickListener onClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

                SharedPreferences sharedPreferences = getSharedPreferences("torlatec", Context.MODE_PRIVATE);
                // Stays null when no token has been stored, and is sent as it is.
                String auth_token = sharedPreferences.getString("accessToken", null);

                // create app identifier DTO to be sent as request body
                AppDTO appDTO = new AppDTO(android_id, auth_token);
                AppIdentifierRequest appIdentifierRequest = new AppIdentifierRequest(appDTO);

                // A click while the last request still runs sends no other one, so that only one
                // result opens a screen.
                if (voucherCodeService != null && voucherCodeService.getStatus() != AsyncTask.Status.FINISHED)
                    return;
                // A new task is built on each request because an AsyncTask instance can run only
                // once.
                voucherCodeService = new VoucherCodeService();
                voucherCodeService.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, appIdentifierRequest);
            }
        };
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back only shows a hint and never leaves the screen.
        Toast.makeText(this, R.string.press_ok_2, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts the app identifier to the voucher endpoint and turns the reply into a navigation
     * choice.
     */
    private class VoucherCodeService extends AsyncTask<AppIdentifierRequest, Void, VoucherCodeResponse> {

        @Override
        protected VoucherCodeResponse doInBackground(AppIdentifierRequest... request) {
            VoucherCodeResponse voucherCodeResponse = null;

            try {
                // The endpoint is the server_url string resource followed by the voucher path.
                final String url = getString(R.string.server_url) + "/rest/user/getVoucherCode";
                RestTemplate restTemplate = new RestTemplate();
                // Add the Jackson message converter
                restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());

                HttpHeaders headers = new HttpHeaders();
                headers.setContentType(MediaType.APPLICATION_JSON);

                // send POST request
                ResponseEntity<VoucherCodeResponse> responseEntity = restTemplate.postForEntity(url, request[0], VoucherCodeResponse.class);

                // Only an HTTP 200 reply with a body is used; anything else leaves the result
                // null.
                if (responseEntity != null && (responseEntity.getStatusCode().equals(HttpStatus.OK))) {
                    if (responseEntity.getBody() != null) {
                        voucherCodeResponse = responseEntity.getBody();
                    }
                }
            } catch (Exception e) {
                // Failures are logged and null is returned, which onPostExecute shows as a toast.
                Log.e("VoucherCodeService: ", e.getMessage(), e);
            }
            return voucherCodeResponse;
        }

        @Override
        protected void onPostExecute(VoucherCodeResponse voucherCodeResponse) {
            // A null result leaves the user on this screen with a toast, and since the task has
            // finished, another click can retry.
            if (voucherCodeResponse != null) {
                // The profile image is saved before the code is checked, so it is kept whichever
                // branch follows.
                if (voucherCodeResponse.getProfileImage() != null) {
                    SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("torlatec", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("myImage", voucherCodeResponse.getProfileImage());
                    editor.apply();
                }
                // A reply with a body must carry a status object, since its code is read here.
                // Codes 1007 and 1008 both go to the home screen with a slide transition.
                if (voucherCodeResponse.getResponseStatusDTO().getResponseCode() == 1007) {

                    Intent intent = new Intent(RegistrationSuccessAppCompactActivity.this, HomeAppCompatActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    RegistrationSuccessAppCompactActivity.this.finish();
                } else if (voucherCodeResponse.getResponseStatusDTO().getResponseCode() == 200) {
                    // Both the code and its issuer are required; if either is missing, a toast is
                    // shown and the app goes to the home screen instead.
                    if (voucherCodeResponse.getVoucherCode() != null && voucherCodeResponse.getVoucherCodeIssuer() != null) {

                        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("torlatec", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("voucherCode", voucherCodeResponse.getVoucherCode());
                        // The payment flag is stored next to the code and also picks the next
                        // screen below.
                        editor.putBoolean("needToPay",voucherCodeResponse.getNeedToPay());
                        editor.apply();
                        if(voucherCodeResponse.getNeedToPay()){
                            // These extras give the payment dialog the issuer, code, currency and
                            // price to show.
                            Bundle args = new Bundle();
                            args.putString("voucherCodeIssuer", voucherCodeResponse.getVoucherCodeIssuer());
                            args.putString("voucherCode", voucherCodeResponse.getVoucherCode());
                            args.putString("currency", voucherCodeResponse.getCurrency());
                            args.putDouble("price", voucherCodeResponse.getPrice());
                            // A missing assignment id is stored as 0, so a later read of this key
                            // always finds a number.
                            if(voucherCodeResponse.getPackageToAudienceAssignmentDid()==null){
                                editor.putInt("packageToAudienceAssignmentDid", 0);
                            }else {
                                editor.putInt("packageToAudienceAssignmentDid", voucherCodeResponse.getPackageToAudienceAssignmentDid());
                            }
                            // The editor keeps collecting changes after its first apply(), so this
                            // second apply() writes the assignment id.
                            editor.apply();
                            Intent intent = new Intent(RegistrationSuccessAppCompactActivity.this, VoucherDialogActivity.class);
                            intent.putExtras(args);
                            startActivity(intent);
                            RegistrationSuccessAppCompactActivity.this.finish();
                        }else {
                            // No payment is needed, so the user goes straight to the voucher home
                            // screen.
                            Intent intent = new Intent(RegistrationSuccessAppCompactActivity.this, HomeVoucherAppCompatActivity.class);
                            startActivity(intent);
                            RegistrationSuccessAppCompactActivity.this.finish();
                        }
                    } else {
                        Toast.makeText(RegistrationSuccessAppCompactActivity.this, R.string.no_voucher_code, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(RegistrationSuccessAppCompactActivity.this, HomeAppCompatActivity.class);
                        startActivity(intent);
                        RegistrationSuccessAppCompactActivity.this.finish();
                    }
                } else if (voucherCodeResponse.getResponseStatusDTO().getResponseCode() == 1008) {

                    Intent intent = new Intent(RegistrationSuccessAppCompactActivity.this, HomeAppCompatActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    RegistrationSuccessAppCompactActivity.this.finish();
                } else {
                    // Any other code shows a failure toast and leaves the user here, where a click
                    // can send the request again.
                    Toast.makeText(RegistrationSuccessAppCompactActivity.this, R.string.voucher_code_check_failure, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(RegistrationSuccessAppCompactActivity.this, R.string.unable_get_voucher_code, Toast.LENGTH_SHORT).show();
            }

        }
    }
}
