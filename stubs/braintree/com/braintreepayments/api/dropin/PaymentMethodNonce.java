/*
 * Stand-in for the Braintree drop-in (billing service, not served here): a one-time reference to
 * a payment method that the back end charges.
 */
package com.braintreepayments.api.dropin;

public class PaymentMethodNonce {
    private final String nonce;
    private final String description;
    private final String typeLabel;

    public PaymentMethodNonce(String nonce, String description, String typeLabel) {
        this.nonce = nonce;
        this.description = description;
        this.typeLabel = typeLabel;
    }

    public String getNonce() {
        return nonce;
    }

    public String getDescription() {
        return description;
    }

    public String getTypeLabel() {
        return typeLabel;
    }
}
