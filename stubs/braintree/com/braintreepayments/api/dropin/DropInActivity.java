/*
 * Stand-in for the Braintree drop-in's payment screen (billing service, not served here). It
 * never takes a payment: it answers unpaid, finishing with RESULT_CANCELED at once. A paid result
 * can only come from a test, which hands a DropInResult to the payment screen itself.
 */
package com.braintreepayments.api.dropin;

import android.app.Activity;
import android.os.Bundle;

public class DropInActivity extends Activity {
    public static final String EXTRA_ERROR = "com.braintreepayments.api.dropin.EXTRA_ERROR";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
