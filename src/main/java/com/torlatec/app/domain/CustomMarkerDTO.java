/*
 * A read-only site record. It has no setters or constructor, so its values come only from JSON
 * mapping, and unknown properties are ignored. Being Serializable lets the maps screen pass it
 * whole to the contact screen. For that to work, a non-null site must itself be serializable.
 */
package com.torlatec.app.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One site of a professional, as listed on the map and passed to the contact screen as the
 * "contact_obj" extra.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomMarkerDTO implements Serializable {
    private String siteName;
    private String address;
    private String professionalName;
    /**
     * Missing coordinates stay at 0.0.
     */
    private double latitude;
    private double longitude;
    private String telephone;
    private String webUrl;
    private SiteDTO site;

    public String getSiteName() {
        return siteName;
    }

    public String getAddress() {
        return address;
    }

    public String getProfessionalName() {
        return professionalName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public SiteDTO getSite() {
        return site;
    }
}
