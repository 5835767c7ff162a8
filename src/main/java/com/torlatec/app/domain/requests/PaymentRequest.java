/*
 * Gathers everything one payment call needs: app identity, the payment method and its nonce
 * details, the user action, price and currency, an optional voucher with its issuer, when and
 * where the transaction started, and the package ids being bought. Every field has a plain getter
 * and setter and nothing is validated here, so the caller must set all fields the server expects
 * before sending. The package ids match those in PackageDTO so the chosen package can be echoed
 * back.
 */
package com.torlatec.app.domain.requests;

import com.torlatec.app.domain.AppDTO;

import java.io.Serializable;

/**
 * Serializable, so Java serialization also writes loginDetailDTO and succeeds only if that object
 * is serializable or null.
 */
public class PaymentRequest implements Serializable {
    private AppDTO loginDetailDTO;
    private String paymentMethodType;
    /**
     * The nonce and its type label and description are stored exactly as received from the payment
     * method; this class does not read or check them.
     */
    private String nonce;
    private String nonceTypeLabel;
    private String nonceDescription;
    private String userAction;
    /**
     * A primitive double that reads as 0.0 if never set, which is indistinguishable from a real
     * zero price; currency is a separate free string.
     */
    private double price;
    private String currency;
    /**
     * Issuer and code are independent strings; setting one does not require or clear the other.
     */
    private String voucherCodeIssuer;
    private String voucherCode;
    /**
     * Date and location of the start of the transaction are free strings with no format enforced
     * here.
     */
    private String transactionInitiatingDateTime;
    private String transactionInitiatingLocation;
    /**
     * All three package ids are boxed Integers so they may be null, unlike the primitive ids in
     * PackageDTO, which read as 0 when missing.
     */
    private Integer packageDid;
    private Integer packageOwnerCompanyDid;
    private Integer packageToAudienceAssignmentDid;

    public AppDTO getLoginDetailDTO() {
        return loginDetailDTO;
    }

    public void setLoginDetailDTO(AppDTO loginDetailDTO) {
        this.loginDetailDTO = loginDetailDTO;
    }

    public String getPaymentMethodType() {
        return paymentMethodType;
    }

    public void setPaymentMethodType(String paymentMethodType) {
        this.paymentMethodType = paymentMethodType;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getNonceTypeLabel() {
        return nonceTypeLabel;
    }

    public void setNonceTypeLabel(String nonceTypeLabel) {
        this.nonceTypeLabel = nonceTypeLabel;
    }

    public String getNonceDescription() {
        return nonceDescription;
    }

    public void setNonceDescription(String nonceDescription) {
        this.nonceDescription = nonceDescription;
    }

    public String getUserAction() {
        return userAction;
    }

    public void setUserAction(String userAction) {
        this.userAction = userAction;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getVoucherCodeIssuer() {
        return voucherCodeIssuer;
    }

    public void setVoucherCodeIssuer(String voucherCodeIssuer) {
        this.voucherCodeIssuer = voucherCodeIssuer;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public String getTransactionInitiatingDateTime() {
        return transactionInitiatingDateTime;
    }

    public void setTransactionInitiatingDateTime(String transactionInitiatingDateTime) {
        this.transactionInitiatingDateTime = transactionInitiatingDateTime;
    }

    public String getTransactionInitiatingLocation() {
        return transactionInitiatingLocation;
    }

    public void setTransactionInitiatingLocation(String transactionInitiatingLocation) {
        this.transactionInitiatingLocation = transactionInitiatingLocation;
    }

    public Integer getPackageDid() {
        return packageDid;
    }

    public void setPackageDid(Integer packageDid) {
        this.packageDid = packageDid;
    }

    public Integer getPackageOwnerCompanyDid() {
        return packageOwnerCompanyDid;
    }

    public void setPackageOwnerCompanyDid(Integer packageOwnerCompanyDid) {
        this.packageOwnerCompanyDid = packageOwnerCompanyDid;
    }

    public Integer getPackageToAudienceAssignmentDid() {
        return packageToAudienceAssignmentDid;
    }

    public void setPackageToAudienceAssignmentDid(Integer packageToAudienceAssignmentDid) {
        this.packageToAudienceAssignmentDid = packageToAudienceAssignmentDid;
    }
}
