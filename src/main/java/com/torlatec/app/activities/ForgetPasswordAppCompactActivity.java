/*
 * Sends a password reset request for an email address typed by the user and reports the server's
 * answer in a toast. A tap on the reset button checks the address, wraps it in an EmailDTO inside
 * a ResetPasswordRequest and starts ForgetPasswordService on the shared thread pool.
 * doInBackground posts the request as JSON, and onPostExecute, back on the UI thread, picks the
 * toast from the response code. Any exception or non-OK result reaches onPostExecute as null and
 * shows a generic failure message.
 */
package com.torlatec.app.activities;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlatec.app.domain.EmailDTO;
import com.torlatec.app.domain.ResponseStatusDTO;
import com.torlatec.app.domain.requests.ResetPasswordRequest;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class ForgetPasswordAppCompactActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initializeUI();
    }

    private void initializeUI(){
    	
        // One light font is applied to the heading, label, input and button; the cancel image
        // takes none.
        Typeface custom_font = Typeface.createFromAsset(getAssets(),"fonts/SF-UI-Text/SF-UI-Text-Light.otf");
        final TextView forget_password_text = (TextView) findViewById(R.id.forget_password_text);
        final TextView forget_password_email_text = (TextView) findViewById(R.id.forget_password_email_text);
        final EditText forget_password_email = (EditText) findViewById(R.id.forget_password_email);
        final Button forget_password_reset_btn = (Button) findViewById(R.id.forget_password_reset_btn);
        ImageView forget_password_email_cancel = (ImageView) findViewById(R.id.forget_password_email_cancel);

        forget_password_text.setTypeface(custom_font);
        forget_password_email_text.setTypeface(custom_font);
        forget_password_email.setTypeface(custom_font);
        forget_password_reset_btn.setTypeface(custom_font);

        forget_password_reset_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (forget_password_email != null && forget_password_email.getText() != null && 
            		!TextUtils.isEmpty(forget_password_email.getText()) &&
                    Patterns.EMAIL_ADDRESS.matcher(forget_password_email.getText().toString()).matches()) 
                {
                	
                    EmailDTO emailDTO = new EmailDTO(forget_password_email.getText().toString());
                    ResetPasswordRequest resetPasswordRequest = new ResetPasswordRequest(emailDTO);
                    // Each valid tap starts its own task on the shared pool, so repeated taps send
                    // repeated requests.
                    new ForgetPasswordService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resetPasswordRequest);     
                } 
                else 
                {
                    Toast.makeText(ForgetPasswordAppCompactActivity.this, R.string.enter_valid_email_2, Toast.LENGTH_SHORT).show();
                }
            }
        });

        forget_password_email_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cancel closes the screen with a fade and does not contact the server.
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    /**
     * Takes the reset request, reports no progress and yields the parsed server status, or null on
     * any failure.
     */
    private class ForgetPasswordService extends AsyncTask<ResetPasswordRequest, Void, ResponseStatusDTO>
    {
        @Override
        protected ResponseStatusDTO doInBackground(ResetPasswordRequest... request) 
        {
        	// Stays null unless the server answers 200 OK with a body.
        	ResponseStatusDTO responseStatusDTO = null;
            
            try 
            {
            	HttpHeaders headers;
            	
	            RestTemplate restTemplate = new RestTemplate();
	            // The Jackson converter lets RestTemplate write the request object as JSON and
	            // read the reply into ResponseStatusDTO.
	            restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
	            // Set the message type
	            headers = new HttpHeaders();
	            headers.setContentType(MediaType.APPLICATION_JSON);
	            // Only the first request argument is sent. RestTemplate's default error handling
	            // throws on 4xx and 5xx replies, so those end in the catch below rather than at
	            // the status check.
	            ResponseEntity<ResponseStatusDTO> result
	                = restTemplate.postForEntity(getString(R.string.server_url) + "/rest/user/resetPassword", request[0], ResponseStatusDTO.class);	            
	            if (result != null && result.getStatusCode().equals(HttpStatus.OK)) 
	            {
	            	if (result.getBody() != null)
	            		responseStatusDTO = result.getBody();
	            }
            } 
            catch (Exception e) 
            {
            	// Network, conversion and HTTP errors are logged, and the task returns null.
            	Log.e("ForgetPasswordService: ", e.getMessage(), e);
            }
            
            return responseStatusDTO;
        }

        @Override
        protected void onPostExecute(ResponseStatusDTO generalResponse) 
        {
            if (generalResponse != null) 
            {
                // Code 1017 is the only one that closes the screen, with a long toast; 1006 and
                // every other code show the server's description briefly and leave the user on the
                // form.
                if (generalResponse.getResponseCode() == 1006) 
                {
                    Toast.makeText(ForgetPasswordAppCompactActivity.this, generalResponse.getResponseDescription(), Toast.LENGTH_SHORT).show();
                }
                else if (generalResponse.getResponseCode() == 1017)
                {
                    Toast.makeText(ForgetPasswordAppCompactActivity.this, generalResponse.getResponseDescription(), Toast.LENGTH_LONG).show();
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                else
                {
            		Toast.makeText(ForgetPasswordAppCompactActivity.this, generalResponse.getResponseDescription(), Toast.LENGTH_SHORT).show();
                }
            } 
            else 
            {
                Toast.makeText(ForgetPasswordAppCompactActivity.this, R.string.reset_password_failure, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
