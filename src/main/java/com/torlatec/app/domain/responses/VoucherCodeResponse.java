package com.torlatec.app.domain.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.torlatec.app.domain.ResponseStatusDTO;

/**
 * The user's voucher: its code and issuer, whether it still has to be paid and for how much, the
 * package assignment it opens, and the user's picture as Base64 when there is one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VoucherCodeResponse {
    private ResponseStatusDTO responseStatusDTO;
    private String voucherCode;
    private String voucherCodeIssuer;
    private boolean needToPay;
    private double price;
    private String currency;
    private Integer packageToAudienceAssignmentDid;
    private String profileImage;

    public ResponseStatusDTO getResponseStatusDTO() {
        return responseStatusDTO;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public String getVoucherCodeIssuer() {
        return voucherCodeIssuer;
    }

    public boolean getNeedToPay() {
        return needToPay;
    }

    public double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public Integer getPackageToAudienceAssignmentDid() {
        return packageToAudienceAssignmentDid;
    }

    public String getProfileImage() {
        return profileImage;
    }
}
