/*
 * Carries one chiropractor search result: a distance in kilometres, the people linked to it, and
 * its site and address. Jackson fills it through the setters, and the annotation makes unknown
 * JSON properties be skipped instead of failing the read.
 */
package com.torlatec.app.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChiropractorDetailsDTO {

    private double distanceInKM;
    private ArrayList<PersonDTO> personDTOList;
    private SiteDTO siteDTO;
    private AddressDTO addressDTO;

    public double getDistanceInKM() {
        return distanceInKM;
    }

    public void setDistanceInKM(double distanceInKM) {
        this.distanceInKM = distanceInKM;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it changes this object;
     * it stays null until the setter runs.
     */
    public ArrayList<PersonDTO> getPersonDTOList() {
        return personDTOList;
    }

    public void setPersonDTOList(ArrayList<PersonDTO> personDTOList) {
        this.personDTOList = personDTOList;
    }

    public SiteDTO getSiteDTO() {
        return siteDTO;
    }

    public void setSiteDTO(SiteDTO siteDTO) {
        this.siteDTO = siteDTO;
    }

    public AddressDTO getAddressDTO() {
        return addressDTO;
    }

    public void setAddressDTO(AddressDTO addressDTO) {
        this.addressDTO = addressDTO;
    }
}
