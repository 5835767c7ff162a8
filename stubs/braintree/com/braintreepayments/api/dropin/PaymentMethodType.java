/*
 * Stand-in for the Braintree drop-in (billing service, not served here): the kind of payment
 * method, by name.
 */
package com.braintreepayments.api.dropin;

public class PaymentMethodType {
    private final String canonicalName;

    public PaymentMethodType(String canonicalName) {
        this.canonicalName = canonicalName;
    }

    public String getCanonicalName() {
        return canonicalName;
    }
}
