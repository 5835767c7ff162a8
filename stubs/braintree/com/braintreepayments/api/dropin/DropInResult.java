/*
 * Stand-in for the Braintree drop-in's result (billing service, not served here): the chosen
 * payment method's nonce, carried back in the result intent under EXTRA_DROP_IN_RESULT.
 */
package com.braintreepayments.api.dropin;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds the chosen nonce and parcels it as three strings, which createFromParcel reads back in the
 * same order; the payment type is built from the nonce's type label.
 */
public class DropInResult implements Parcelable {
    public static final String EXTRA_DROP_IN_RESULT = "com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT";

    private final PaymentMethodNonce paymentMethodNonce;

    public DropInResult(PaymentMethodNonce paymentMethodNonce) {
        this.paymentMethodNonce = paymentMethodNonce;
    }

    public PaymentMethodNonce getPaymentMethodNonce() {
        return paymentMethodNonce;
    }

    public PaymentMethodType getPaymentMethodType() {
        return new PaymentMethodType(paymentMethodNonce.getTypeLabel());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(paymentMethodNonce.getNonce());
        out.writeString(paymentMethodNonce.getDescription());
        out.writeString(paymentMethodNonce.getTypeLabel());
    }

    public static final Creator<DropInResult> CREATOR = new Creator<DropInResult>() {
        @Override
        public DropInResult createFromParcel(Parcel in) {
            return new DropInResult(new PaymentMethodNonce(in.readString(), in.readString(), in.readString()));
        }

        @Override
        public DropInResult[] newArray(int size) {
            return new DropInResult[size];
        }
    };
}
