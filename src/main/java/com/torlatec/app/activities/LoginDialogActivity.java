/*
 * Collects an email and password on a dialog-styled screen, logs the user in over REST, then
 * fetches the voucher state and routes to the next screen. A login click checks the fields, shows
 * a progress dialog and starts UserLoginService. Its onPostExecute stores the access token and
 * chains VoucherCodeService with the device's ANDROID_ID and that token. VoucherCodeService writes
 * voucher and profile data to the same private preferences file, opens the home, voucher-home or
 * voucher dialog screen, and finishes this activity. Both tasks return null on any error, which
 * their onPostExecute turns into a toast while the user stays here.
 */
package com.torlatec.app.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlatec.app.domain.AppDTO;
import com.torlatec.app.domain.UserLoginDTO;
import com.torlatec.app.domain.requests.AppIdentifierRequest;
import com.torlatec.app.domain.requests.UserLoginRequestEntity;
import com.torlatec.app.domain.responses.LoginResponseDTO;
import com.torlatec.app.domain.responses.VoucherCodeResponse;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * The only state held across calls is the progress dialog; everything else passes from task to
 * task as request objects or as SharedPreferences entries.
 */
public class LoginDialogActivity extends AppCompatActivity {

    /**
     * Created anew on each login attempt, dismissed when the login task finishes, and dismissed
     * and set to null in onStop, so any code that touches it must check for null first.
     */
    private ProgressDialog progressDialog;
    /*
   Dialog is used to get the authentication information from user email and password
    */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_dialog);
        // Must run after setContentView: findViewById returns null for views that are not in the
        // inflated layout, and the setTypeface calls would then throw.
        initializeUI();
    }

    /*
    This method is used to initialize the components from the layout.
     */
    private void initializeUI(){

        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
        }
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Next/Avenir-Next-Medium.otf");
        // Declared final so the anonymous click listener below can capture the two input fields
        // and read their current text at click time.
        final TextView txtUserName = (TextView)findViewById(R.id.registration_emailtext);
        final TextView txtPassword=(TextView)findViewById(R.id.registration_pswrdtext);
        final EditText login_username = (EditText) findViewById(R.id.login_username);
        final EditText login_password = (EditText) findViewById(R.id.login_password);



        Button login_dialog_btn = (Button) findViewById(R.id.login_dialog_btn);
        TextView forget_password_btn = (TextView) findViewById(R.id.forgot_password_btn);
        ImageView btnCancel =(ImageView)findViewById(R.id.btnCancelLogin);

        txtUserName.setTypeface(custom_font);
       txtPassword.setTypeface(custom_font);

       login_username.setTypeface(custom_font);
        login_password.setTypeface(custom_font);

       login_dialog_btn.setTypeface(custom_font);
        forget_password_btn.setTypeface(custom_font);

        login_dialog_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation and the network call happen only on click; nothing is checked while
                // the user types.
                validateLoginCredentials(login_username, login_password);
            }
        });
        // on the click of forgot password the password reset screen is opened
        forget_password_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() takes this screen off the back stack, so leaving the reset screen does
                // not return here.
                Intent intent = new Intent(LoginDialogActivity.this, ForgetPasswordAppCompactActivity.class);
                startActivity(intent);
                finish();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without starting any request; a task already running still delivers its
                // result to this instance.
                finish();
            }
        });

    }
    /*
    This method is used to validate the user credentials and retrieve them from the fields.
     */
    private void validateLoginCredentials(EditText login_username, EditText login_password){

        String userName;
        boolean isUserNameValid = false;
        // The email must be non-empty and must match Patterns.EMAIL_ADDRESS, so text without an @
        // sign fails here. Because the email is checked first, when both fields are bad only the
        // email toast appears.
        if (login_username!=null && login_username.getText()!=null && !TextUtils.isEmpty(login_username.getText().toString())&&android.util.Patterns.EMAIL_ADDRESS.matcher(login_username.getText().toString()).matches()){
            userName = login_username.getText().toString();
            isUserNameValid = true;
            String pswrd;
            // The password is only required to be non-empty: TextUtils.isEmpty checks length, so a
            // single space passes and there is no length rule.
            if (login_password!=null && login_password.getText()!=null && !TextUtils.isEmpty(login_password.getText().toString())) {
                pswrd = login_password.getText().toString();


                if (isUserNameValid){

                    // The credentials are wrapped twice, as a DTO inside a request entity, and
                    // that entity is the body the login task posts.
                    UserLoginDTO userLoginRequestDTO = new UserLoginDTO(userName,pswrd);
                    UserLoginRequestEntity userLoginRequestEntity = new UserLoginRequestEntity(userLoginRequestDTO);

                    // Not cancelable, so the user cannot dismiss it while the request runs; only
                    // onPostExecute or onStop dismisses it.
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setTitle(getString(R.string.torlatec_login_title));
                    progressDialog.setMessage(getString(R.string.torlatec_login_authenticating));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // The thread pool executor lets this task run in parallel instead of queuing
                    // on the default serial executor. doInBackground reads only request[0].
                    new UserLoginService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userLoginRequestEntity);
                } else {
                    Toast.makeText(getApplicationContext(),R.string.bad_credentials, Toast.LENGTH_SHORT).show();
                }

            } else {
                // Reached when the email is valid but the password field is empty.
                Toast.makeText(this, R.string.enter_valid_password, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.enter_valid_email, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStop() {
        // Dismissing on stop keeps the dialog from staying attached to a window that is no longer
        // visible. Setting the field to null lets the later onPostExecute skip its dismiss.
        super.onStop();
        if (this.progressDialog != null) {
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            this.progressDialog = null;
        }
    }

    /*
   Service to initiate the login service of the application
    */
    private class UserLoginService extends AsyncTask<UserLoginRequestEntity, Void, LoginResponseDTO> {

        @Override
        protected LoginResponseDTO doInBackground(UserLoginRequestEntity... request) {

            // Stays null on a non-200 status, an empty body or any exception; onPostExecute
            // reports null as a login failure.
            LoginResponseDTO response = null;
            try {
                // The URL for making the POST request

                String url = getString(R.string.server_url) + "/rest/user/login";
                RestTemplate restTemplate = new RestTemplate();
                // The Jackson converter serialises the request entity to JSON and parses the reply
                // into LoginResponseDTO.
                restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());

                // Create the headers
                HttpHeaders headers = new HttpHeaders();
                headers.setContentType(MediaType.APPLICATION_JSON);

                // Make the HTTP POST request
                ResponseEntity<LoginResponseDTO> responseEntity = restTemplate.postForEntity(url, request[0], LoginResponseDTO.class);
                // Only an HTTP 200 with a body counts as an answer; the app-level status inside
                // the body is checked later in onPostExecute.
                if (responseEntity != null && responseEntity.getStatusCode().equals(org.springframework.http.HttpStatus.OK) && responseEntity.getBody() != null) {
                    response = responseEntity.getBody();
                }

            } catch (Exception ex) {
                // Log the error
                Log.e("UserLoginService: ",ex.getMessage(), ex);
            }

            // Network, parsing and resource errors are all caught above, so the task itself never
            // fails; failure shows up only as null.
            return response;
        }

        /**
         * Runs on the main thread, so it can touch views, show toasts and start activities.
         */
        protected void onPostExecute(LoginResponseDTO loginResponseDTO) {
            if (progressDialog!= null){
                // Dismissed, not only hidden: after a failed login the next attempt makes a new
                // dialog, and this one would stay attached to the window.
                progressDialog.dismiss();
            }

            if (loginResponseDTO != null) {

                // Code 1006 shows the server's own description. Code 200 goes on only if a token
                // is present; any other code, or 200 without a token, falls to the login_problem
                // toast.
                if (loginResponseDTO.getResponseStatus().getResponseCode() == 1006) {
                    // Show the error
                    Toast.makeText(LoginDialogActivity.this, loginResponseDTO.getResponseStatus().getResponseDescription(),Toast.LENGTH_SHORT).show();

                } else if (loginResponseDTO.getResponseStatus().getResponseCode() == 200 && loginResponseDTO.getAccessToken() != null) {

                    // The token is saved under "accessToken" in the private "torlatec" preferences.
                    // apply() writes it asynchronously.
                    SharedPreferences sharedPref = getSharedPreferences("torlatec", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("accessToken",loginResponseDTO.getAccessToken());
                    editor.apply();

                    // Settings.Secure.ANDROID_ID identifies the device. It is sent with the new
                    // token to ask for voucher data, and the progress dialog is already gone while
                    // that second request runs.
                    String android_id = Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    AppDTO appDTO = new AppDTO(android_id,loginResponseDTO.getAccessToken());
                    AppIdentifierRequest appIdentifierRequest = new AppIdentifierRequest(appDTO);

                    // This activity stays open until the voucher task finishes, and that task
                    // decides where to go next.
                    new VoucherCodeService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, appIdentifierRequest);

                } else {
                    Toast.makeText(LoginDialogActivity.this, R.string.login_problem,Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(LoginDialogActivity.this, R.string.login_failure,Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*
    Service to initiate the service for retrieving the voucher codes.
     */
    private class VoucherCodeService extends AsyncTask<AppIdentifierRequest, Void, VoucherCodeResponse> {

        @Override
        protected VoucherCodeResponse doInBackground(AppIdentifierRequest... request) {

            // Null unless an HTTP 200 with a body arrives; the caller turns null into the
            // unable_get_voucher_code toast.
            VoucherCodeResponse response = null;
            try {
                // The URL for making the POST request

                String url = getString(R.string.server_url) + "/rest/user/getVoucherCode";
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());

                // Create the headers
                HttpHeaders headers = new HttpHeaders();
                headers.setContentType(MediaType.APPLICATION_JSON);

                // Make the HTTP POST request
                ResponseEntity<VoucherCodeResponse> responseEntity = restTemplate.postForEntity(url, request[0], VoucherCodeResponse.class);
                if (responseEntity != null && responseEntity.getStatusCode().equals(org.springframework.http.HttpStatus.OK) && responseEntity.getBody() != null) {
                    response = responseEntity.getBody();
                }

            } catch (Exception ex) {
                // Log the error
                Log.e("VoucherCodeService: ",ex.getMessage(), ex);

            }

            return response;
        }

        /**
         * Every successful branch finishes this activity after starting the next one; error
         * branches only show a toast, so the user can try to log in again.
         */
        protected void onPostExecute(VoucherCodeResponse voucherCodeResponse) {



            if (voucherCodeResponse != null) {

                // The profile image is saved whenever present, before the status code is looked
                // at, so it is kept even when the status is an error.
                if (voucherCodeResponse.getProfileImage()!=null){
                    SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("torlatec", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("myImage", voucherCodeResponse.getProfileImage());
                    editor.apply();

                }

                // Code 1007 clears any stored voucher code and opens the plain home screen. Code
                // 1008 below does the same.
                if (voucherCodeResponse.getResponseStatusDTO() .getResponseCode() == 1007) {

                    SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("torlatec",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("voucherCode", null);
                    editor.apply();

                    Intent intent = new Intent(LoginDialogActivity.this, HomeAppCompatActivity.class);
                    startActivity(intent);
                    LoginDialogActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    finish();

                }

                else if (voucherCodeResponse.getResponseStatusDTO() .getResponseCode() == 200) {

                    // Both the voucher code and the issuer must be present; if either one is null,
                    // the stored code is cleared and the plain home screen opens.
                    if (voucherCodeResponse.getVoucherCode() != null && voucherCodeResponse.getVoucherCodeIssuer() != null ) {

                        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("torlatec", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("voucherCode", voucherCodeResponse.getVoucherCode());
                        editor.putBoolean("needToPay", voucherCodeResponse.getNeedToPay());
                        editor.putString("voucherCodeIssuer", voucherCodeResponse.getVoucherCodeIssuer());
                        // SharedPreferences has no double type, so the price is stored as a float;
                        // the bundle below keeps the full double.
                        editor.putFloat("price", (float)voucherCodeResponse.getPrice());
                        editor.putString("currency", voucherCodeResponse.getCurrency());
                        // The getter's result is compared with null, so it returns a boxed value;
                        // unboxing null into putInt would throw, so 0 is stored instead.
                        if( voucherCodeResponse.getPackageToAudienceAssignmentDid () == null ) {
                            editor.putInt("packageToAudienceAssignmentDid", 0);
                        } else {
                            editor.putInt("packageToAudienceAssignmentDid", voucherCodeResponse.getPackageToAudienceAssignmentDid());
                        }
                        editor.apply();

                        // If payment is needed, the voucher details go as extras to
                        // VoucherDialogActivity, which opens without the slide animation.
                        // Otherwise the voucher-home screen opens.
                        if(voucherCodeResponse.getNeedToPay()){

                            Bundle bundle = new Bundle();
                            bundle.putString( "voucherCodeIssuer", voucherCodeResponse.getVoucherCodeIssuer());
                            bundle.putString( "voucherCode", voucherCodeResponse.getVoucherCode());
                            bundle.putString( "currency", voucherCodeResponse.getCurrency());
                            bundle.putDouble( "price", voucherCodeResponse.getPrice());
                            if( voucherCodeResponse.getPackageToAudienceAssignmentDid () == null ) {
                                bundle.putInt("packageToAudienceAssignmentDid", 0);
                            } else {
                                bundle.putInt("packageToAudienceAssignmentDid", voucherCodeResponse.getPackageToAudienceAssignmentDid());
                            }

                            // Open Voucher Dialog Activity
                            Intent intent = new Intent(LoginDialogActivity.this, VoucherDialogActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();

                        }

                        else{

                            Intent intent = new Intent(LoginDialogActivity.this, HomeVoucherAppCompatActivity.class);
                            startActivity(intent);
                            LoginDialogActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                            finish();

                        }

                    } else {

                        // A 200 reply with an incomplete voucher is handled like having no
                        // voucher.
                        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("torlatec",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("voucherCode", null);
                        editor.apply();

                        // No voucher code in the response
                        Intent intent = new Intent(LoginDialogActivity.this, HomeAppCompatActivity.class);
                        startActivity(intent);
                        LoginDialogActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                        finish();
                    }

                } else if (voucherCodeResponse.getResponseStatusDTO() .getResponseCode() == 1008){

                    SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("torlatec",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("voucherCode", null);
                    editor.apply();

                    Intent intent = new Intent(LoginDialogActivity.this, HomeAppCompatActivity.class);
                    startActivity(intent);
                    LoginDialogActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    finish();
                } else {
                    // Any other status code shows the server's description when there is one, and
                    // a generic message otherwise.
                    if (voucherCodeResponse.getResponseStatusDTO() != null && voucherCodeResponse.getResponseStatusDTO().getResponseDescription() != null) {
                        Toast.makeText(LoginDialogActivity.this, voucherCodeResponse.getResponseStatusDTO().getResponseDescription(),Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LoginDialogActivity.this, R.string.voucher_code_check_failure,Toast.LENGTH_SHORT).show();
                    }

                }
            } else {
                // Null means the HTTP call failed or returned no body. The access token saved
                // earlier stays in preferences.
                Toast.makeText(LoginDialogActivity.this, R.string.unable_get_voucher_code,Toast.LENGTH_SHORT).show();
            }
        }
    }

    // On back pressed
    public void onBackPressed(){
        // Back simply closes this screen, as the cancel icon does.
        finish();
    }

}
