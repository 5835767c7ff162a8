/*
 * Runs a Braintree drop-in checkout for a package purchase, then sends the user on to the next
 * screen. onCreate reads the price, currency, action type and package ids from the launching
 * intent into one PaymentRequest held in a field. startDropUI posts the device id and access token
 * to the server for a client token on a background task, and dropUIPopup opens the drop-in with
 * that token. onActivityResult copies the chosen nonce into the same PaymentRequest, asks for
 * confirmation, and makePayment posts it to the server. Each ending, back presses included, goes
 * through finishPaymentActivity, which picks the next screen from the action type and stored
 * preferences.
 */
package com.torlatec.app.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.torlatec.app.domain.AppDTO;
import com.torlatec.app.domain.requests.AppIdentifierRequest;
import com.torlatec.app.domain.requests.PaymentRequest;
import com.torlatec.app.domain.responses.ClientTokenResponse;
import com.torlatec.app.domain.responses.TransactionResponse;
import com.braintreepayments.api.dropin.DropInActivity;
import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;

import java.util.Date;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class PaymentAppCompatActivity extends AppCompatActivity{
    /**
     * Log tag from the runtime class name; only the payment-posting task uses it, and the other
     * log calls pass fixed tags.
     */
    final String TAG = getClass().getSimpleName();
    /**
     * Created in onCreate only when the intent data passes validation, and shared by both
     * background tasks, which run only after that point.
     */
    private RestTemplate restTemplate;
    /**
     * Built once in onCreate and filled in stages: the intent values here, the login details in
     * startDropUI, the nonce and context fields in onActivityResult. The final object is what gets
     * posted.
     */
    private PaymentRequest paymentRequest;
    private ProgressDialog progressDialog;
    /**
     * currentUserAction stays null unless the action type is one of the two known values;
     * finishPaymentActivity uses that null to fall back to preference-based routing. categoryName
     * and categoryId are only forwarded for the target-area route.
     */
    private String currentUserAction,categoryName, categoryId;
    private TextView payment_toolbar_title;
    /**
     * True when the system rebuilt this screen from saved state; startDropUI reads it to decide
     * whether to request a client token.
     */
    private boolean recreated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before startDropUI runs later in this method, because that call reads it.
        recreated = savedInstanceState != null;
        setContentView(R.layout.activity_payment_dropui);
        payment_toolbar_title = (TextView)findViewById(R.id.payment_toolbar_title);

        // The font is loaded from the app assets on each creation and applied only to the toolbar
        // title.
        Typeface custom_font = Typeface.createFromAsset(this.getAssets(),"fonts/SF-UI-Text/SF-UI-Text-Regular.otf");
        payment_toolbar_title.setText(R.string.loading_ipg);
        payment_toolbar_title.setTypeface(custom_font);

        Bundle bundle =getIntent().getExtras();
        if(bundle != null){
            String userAction = bundle.getString("actionType");
            double price = bundle.getDouble("price");
            String currency = bundle.getString("currency");

            // getDouble returns 0.0 for a missing key, so a missing price fails the price > 0 test
            // just as a zero or negative one does. This check also keeps userAction non-null for
            // the string switch below.
            if(userAction != null && currency != null && price > 0d) {
                restTemplate = new RestTemplate();

                String voucherCodeIssuer = bundle.getString("voucherCodeIssuer");
                String voucherCode = bundle.getString("voucherCode");
                categoryName = bundle.getString("categoryName");
                categoryId = bundle.getString("categoryId");
                // getInt yields 0 for a missing key, so a missing id and an id of 0 both reach the
                // request as null through the checks below. For example, packageDid 57 is sent as
                // 57 and an absent packageDid is sent as null.
                Integer packageDid = bundle.getInt("packageDid");
                Integer packageOwnerCompanyDid = bundle.getInt("packageOwnerCompanyDid");
                Integer packageToAudienceAssignmentDid = bundle.getInt("packageToAudienceAssignmentDid");


                paymentRequest = new PaymentRequest();
                paymentRequest.setCurrency(currency);
                paymentRequest.setPrice(price);
                paymentRequest.setVoucherCode(voucherCode);
                paymentRequest.setVoucherCodeIssuer(voucherCodeIssuer);

                if(packageDid == null || packageDid == 0)
                    paymentRequest.setPackageDid(null);
                else
                    paymentRequest.setPackageDid(packageDid);

                if(packageOwnerCompanyDid == null || packageOwnerCompanyDid == 0)
                    paymentRequest.setPackageOwnerCompanyDid(null);
                else
                    paymentRequest.setPackageOwnerCompanyDid(packageOwnerCompanyDid);

                if(packageToAudienceAssignmentDid == null || packageToAudienceAssignmentDid == 0)
                    paymentRequest.setPackageToAudienceAssignmentDid(null);
                else
                    paymentRequest.setPackageToAudienceAssignmentDid(packageToAudienceAssignmentDid);

               // Only these two action types start the checkout; any other value shows a toast and
               // leaves currentUserAction null.
               switch (userAction) {
                   case "TYPE_TARGET_AREA_PACKAGE":
                       currentUserAction = "TYPE_TARGET_AREA_PACKAGE";
                       paymentRequest.setUserAction(currentUserAction);
                       startDropUI();
                       break;
                   case "TYPE_VOUCHER_PACKAGE":
                       currentUserAction = "TYPE_VOUCHER_PACKAGE";
                       paymentRequest.setUserAction(currentUserAction);
                       startDropUI();
                       break;
                   default:
                       Toast.makeText(getApplicationContext(), R.string.payment_gateway_unknown_user_action, Toast.LENGTH_LONG).show();
                       break;
               }

            } else {
                Log.e("DataProblem",""+userAction + price + currency);
                Toast.makeText(getApplicationContext(), R.string.payment_gateway_price_failure, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.payment_gateway_user_action_failure, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void startDropUI(){
        // ANDROID_ID serves as the device identifier sent with both the token request and the
        // payment request.
        String static_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        SharedPreferences appSharedPref = getSharedPreferences("torlatec", Context.MODE_PRIVATE);
        // falls back to the guest token when no user is logged in
        String accessToken = appSharedPref.getString("accessToken", "GUEST_ACCESS_TOKEN_PLACEHOLDER");
        // The same AppDTO instance goes into the token request and into the payment request, so
        // both carry identical device and token values.
        AppDTO loginDetailDTO = new AppDTO(static_id,accessToken);

        AppIdentifierRequest appIdentifierRequest = new AppIdentifierRequest(loginDetailDTO);
        if(paymentRequest != null) {
            paymentRequest.setLoginDetailDTO(loginDetailDTO);
            // A screen recreated from saved state opens no second drop-in: the one opened before
            // answers it. A rotation does not recreate this screen (see the manifest), so a
            // running request keeps its screen too.
            if(!recreated)
                new ClientTokenService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, appIdentifierRequest);
        } else {
            Toast.makeText(getApplicationContext(), R.string.payment_gateway_null_request, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        finishPaymentActivity();
    }

    /**
     * Asks the server for a Braintree client token off the main thread. A null result covers both
     * a failed call and a reply that is not usable.
     */
    private class ClientTokenService extends AsyncTask<AppIdentifierRequest,Void,ClientTokenResponse>{
        @Override
        protected ClientTokenResponse doInBackground(AppIdentifierRequest... request) {
            ClientTokenResponse response = null;
            try {
                // Adds a Jackson converter so the request object is written as JSON and the reply
                // is read into ClientTokenResponse.
                restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());

                HttpHeaders requestHeaders = new HttpHeaders();
                requestHeaders.setContentType(MediaType.APPLICATION_JSON);
                ResponseEntity<ClientTokenResponse> responseEntity = restTemplate.postForEntity(getString(R.string.server_url) + "/rest/payment/braintree/getClientToken", request[0], ClientTokenResponse.class);
                // A non-200 status or an empty body leaves response null. RestTemplate's default
                // error handler throws on 4xx and 5xx replies, which the catch below also turns
                // into null.
                if (responseEntity != null && responseEntity.getStatusCode().equals(HttpStatus.OK) && responseEntity.getBody()!=null) {
                    response = responseEntity.getBody();
                }
            } catch (Exception e) {
                Log.e("ClientTokenService", e.getMessage(), e);
            }
            return response;
        }

        @Override
        protected void onPostExecute(ClientTokenResponse response) {
            // The drop-in opens only with a non-null token. Otherwise the user sees a toast and is
            // routed away through finishPaymentActivity.
            if (response != null && response.getClientToken() != null) {
                dropUIPopup(response.getClientToken());
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.payment_gateway_no_client_token)+response, Toast.LENGTH_LONG).show();
                finishPaymentActivity();
            }
        }
    }

    private void dropUIPopup(String clientToken){
        DropInRequest dropInRequest = new DropInRequest().clientToken(clientToken);
        Intent intent = dropInRequest.getIntent(this);
        // The request code 3001 must match the check at the top of onActivityResult; a different
        // code sends the user away with a mismatch toast.
        startActivityForResult(intent, 3001);
        // The title switches from the loading text to the gateway text once the drop-in has been
        // launched.
        payment_toolbar_title.setText(R.string.ipg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 3001){
            if (resultCode == RESULT_OK) {
                // On RESULT_OK the drop-in puts its result in the returned data. Its payment
                // method type and nonce fill the request fields below.
                DropInResult result = data.getParcelableExtra(DropInResult.EXTRA_DROP_IN_RESULT);

                if(paymentRequest != null) {
                    paymentRequest.setPaymentMethodType(result.getPaymentMethodType().getCanonicalName());
                    paymentRequest.setNonce(result.getPaymentMethodNonce().getNonce());
                    paymentRequest.setNonceDescription(result.getPaymentMethodNonce().getDescription());
                    paymentRequest.setNonceTypeLabel(result.getPaymentMethodNonce().getTypeLabel());

                    // Date.toString gives the device's local time in the default Java format, sent
                    // to the server as a plain string.
                    paymentRequest.setTransactionInitiatingDateTime((new Date()).toString());
                    try {
                        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        String countryCode = tm.getNetworkCountryIso();
                        // The network country ISO code is uppercased, so "us" becomes "US". Any
                        // failure here is logged and the location field is left unset, and the
                        // payment still continues.
                        paymentRequest.setTransactionInitiatingLocation(countryCode != null ? countryCode.toUpperCase() : null);
                    } catch (Exception tme) {
                        Log.e("TelephonyManager1 ex: ", tme.getMessage(), tme);
                    }


                    (new AlertDialog.Builder(this))
                            .setMessage(R.string.payment_gateway_start)
                            .setCancelable(false)
                            .setPositiveButton(R.string.payment_gateway_pay_now, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    makePayment(paymentRequest);
                                }
                            }).setNegativeButton(R.string.payment_gateway_pay_later, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                finishPaymentActivity();
                            }
                        }).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.empty_bundle, Toast.LENGTH_SHORT).show();
                    finishPaymentActivity();
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), R.string.payment_gateway_cancel, Toast.LENGTH_SHORT).show();
                finishPaymentActivity();
            } else {
                // the drop-in passes its error in the result data
                Exception error = (Exception) data.getSerializableExtra(DropInActivity.EXTRA_ERROR);
                Log.e("DropInOnActivityResult:", error.getMessage(), error);
                Toast.makeText(getApplicationContext(), getString(R.string.payment_gateway_error_processing)+error, Toast.LENGTH_LONG).show();
                finishPaymentActivity();
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.payment_gateway_request_id_mismatch, Toast.LENGTH_SHORT).show();
            finishPaymentActivity();
        }
    }

    /**
     * Shows a blocking progress dialog, then posts the request on the thread pool. The dialog is
     * hidden in onPostExecute or dismissed in onStop.
     */
    private void makePayment(final PaymentRequest currentPaymentRequest) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setTitle(getString(R.string.payment_gateway_complete));
        progressDialog.setMessage(getString(R.string.payment_gateway_inprogress));
        progressDialog.setCancelable(false);

        progressDialog.show();
        new PostNonceToServerService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentPaymentRequest);
    }

    /**
     * Posts the filled PaymentRequest to the server's processPayment endpoint, then reports the
     * outcome and always routes away afterwards.
     */
    private class PostNonceToServerService extends AsyncTask<PaymentRequest, Void, TransactionResponse> {
        @Override
        protected TransactionResponse doInBackground(PaymentRequest... request) {
            TransactionResponse response = null;
            try {
                restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());

                HttpHeaders requestHeaders = new HttpHeaders();
                requestHeaders.setContentType(MediaType.APPLICATION_JSON);
                ResponseEntity<TransactionResponse> responseEntity = restTemplate.postForEntity(getString(R.string.server_url) + "/rest/payment/braintree/processPayment", request[0], TransactionResponse.class);
                Log.d(TAG,"PostNonceToServerService -> url: "+getString(R.string.server_url) + "/rest/payment/braintree/processPayment");
                // As with the token call, a non-200 status, an empty body or a thrown exception
                // all lead to a null response, which shows the server-error toast.
                if (responseEntity != null && responseEntity.getStatusCode().equals(HttpStatus.OK) && responseEntity.getBody()!=null) {
                    response = responseEntity.getBody();
                }
            } catch (Exception e) {
                Log.e("postNonceToServer", e.getMessage(), e);
            }
            return response;
        }

        @Override
        protected void onPostExecute(TransactionResponse response) {
            // The null check is needed because onStop sets progressDialog to null if the screen
            // stops while the request is running.
            if(progressDialog != null)
                progressDialog.hide();
            if (response != null && response.getResponseStatusDTO() != null) {
                // Success is judged by the response code inside the body, not by the HTTP status;
                // any other code shows the code, description and Braintree message.
                if (response.getResponseStatusDTO().getResponseCode() == 200) {
                    Toast.makeText(getApplicationContext(), R.string.payment_gateway_success, Toast.LENGTH_LONG).show();
                    // Only a paid voucher package clears needToPay. finishPaymentActivity reads
                    // that flag right after, so a logged-in user with a voucher code then goes to
                    // the video list instead of the voucher home screen.
                    if (paymentRequest.getUserAction().equals("TYPE_VOUCHER_PACKAGE")) {
                        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("torlatec", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("needToPay",false);
                        editor.apply();
                    }
                } else {
                    final String msg = getString(R.string.payment_gateway_error_code)+response.getResponseStatusDTO().getResponseCode() +
                            getString(R.string.payment_gateway_error_message)+ response.getResponseStatusDTO().getResponseDescription() +
                            "  IPG Message:"+response.getBraintreeMessage();
                    Log.e("IPG Error: ", msg);
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.payment_gateway_server_error, Toast.LENGTH_LONG).show();
            }
            // Runs for success, server-side failure and network failure alike, so the screen
            // always closes after a payment attempt.
            finishPaymentActivity();
        }
    }



    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here keeps the dialog from outliving the visible screen, and the null tells a
        // later onPostExecute to skip hiding it.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * Picks the next screen and finishes this one. Target-area purchases return to the video grid
     * for the stored category, and the rest go through redirectToViews. A null currentUserAction
     * gets an extra toast first.
     */
    private void finishPaymentActivity(){
        SharedPreferences appSharedPref = getSharedPreferences("torlatec", Context.MODE_PRIVATE);
        // Unlike startDropUI, this read has no fallback token, so a user without a stored token is
        // routed to the guest screen.
        String accessToken = appSharedPref.getString("accessToken",null);
        String voucherCode = appSharedPref.getString("voucherCode",null);
        // needToPay defaults to true, so a user whose flag was never written goes to the voucher
        // home screen when a voucher code is stored.
        boolean needToPay   = appSharedPref.getBoolean("needToPay",true);

        if(currentUserAction != null && currentUserAction.equals("TYPE_TARGET_AREA_PACKAGE")) {
            Intent intent = new Intent(PaymentAppCompatActivity.this, VideoGridAppCompatActivity.class);
            intent.putExtra("categoryName", categoryName);
            intent.putExtra("categoryId", categoryId);
            intent.putExtra("isNewOpening", true);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        } else if(currentUserAction != null && currentUserAction.equals("TYPE_VOUCHER_PACKAGE")){
            redirectToViews(accessToken,voucherCode,needToPay);
        } else {
            Toast.makeText(getApplicationContext(),R.string.cound_not_track_activity,Toast.LENGTH_SHORT).show();
            redirectToViews(accessToken,voucherCode,needToPay);
        }
    }

    /**
     * Decision order: no access token leads to the guest screen; a token without a voucher code
     * leads to home; a token and voucher code lead to the voucher home screen while payment is
     * still needed, and to the video list once it is not.
     */
    private void redirectToViews(String accessToken, String voucherCode, boolean needToPay){
        if(accessToken != null){
            if(voucherCode != null) {
                if(needToPay){
                    Intent intent = new Intent(PaymentAppCompatActivity.this, HomeVoucherAppCompatActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    finish();
                } else {
                    Intent intent = new Intent(PaymentAppCompatActivity.this, VideoListAppCompatActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    finish();
                }
            } else {
                Intent intent = new Intent(PaymentAppCompatActivity.this, HomeAppCompatActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                finish();
            }
        } else {
            Intent intent = new Intent(PaymentAppCompatActivity.this, GuestAppCompatActivity.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            finish();
        }
    }
}
