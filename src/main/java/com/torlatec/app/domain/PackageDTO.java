/*
 * Describes a purchasable package: its id, the optional link to an audience assignment, the owning
 * company, a price with its currency, and the videos it contains. The ids here match those carried
 * by VideoDTO and by the payment and video update requests, which is how a chosen package and its
 * videos are referred back to.
 */
package com.torlatec.app.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PackageDTO {
    private int did;
    /**
     * Boxed Integer so it can be null when no audience assignment exists, while did and
     * packageOwnerCompanyDid are primitives that read as 0 when absent.
     */
    private Integer packageToAudienceAssignmentDid;

    private int packageOwnerCompanyDid;
    /**
     * Price is a binary double and is paired with the currency string; no rounding or currency
     * check is done here.
     */
    private double price;
    private String currency;

    /**
     * Stored and returned by reference; null until set, not an empty list.
     */
    private ArrayList<VideoDTO> videoDTOList;

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public Integer getPackageToAudienceAssignmentDid() {
        return packageToAudienceAssignmentDid;
    }

    public void setPackageToAudienceAssignmentDid(Integer packageToAudienceAssignmentDid) {
        this.packageToAudienceAssignmentDid = packageToAudienceAssignmentDid;
    }

    public int getPackageOwnerCompanyDid() {
        return packageOwnerCompanyDid;
    }

    public void setPackageOwnerCompanyDid(int packageOwnerCompanyDid) {
        this.packageOwnerCompanyDid = packageOwnerCompanyDid;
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

    public ArrayList<VideoDTO> getVideoDTOList() {
        return videoDTOList;
    }

    public void setVideoDTOList(ArrayList<VideoDTO> videoDTOList) {
        this.videoDTOList = videoDTOList;
    }
}
