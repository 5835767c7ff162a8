/*
 * Describes one site of a company: numeric id, the company id as a string, the nested company,
 * name, type, logo path and a single-string physical address. It implements Serializable and
 * ignores unknown JSON properties, and it appears inside ChiropractorDetailsDTO as that result's
 * site.
 */
package com.torlatec.app.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SiteDTO implements Serializable {
    /**
     * The company id is kept as a string here, while the site's own id is an int that reads as 0
     * when absent.
     */
    private String companyDid;
    private int did;

    private CompanyDTO company;
    private String siteId;
    private String siteName;

    private String siteType;
    private String logoPath;

    /**
     * The address is one free-text string; the structured address of a search result is carried
     * separately in ChiropractorDetailsDTO.
     */
    private String physicalAddress;

    public String getCompanyDid() {
        return companyDid;
    }

    public void setCompanyDid(String companyDid) {
        this.companyDid = companyDid;
    }

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public CompanyDTO getCompany() {
        return company;
    }

    public void setCompany(CompanyDTO company) {
        this.company = company;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSiteType() {
        return siteType;
    }

    public void setSiteType(String siteType) {
        this.siteType = siteType;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public String getPhysicalAddress() {
        return physicalAddress;
    }

    public void setPhysicalAddress(String physicalAddress) {
        this.physicalAddress = physicalAddress;
    }
}
