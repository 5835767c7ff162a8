package com.torlatec.app.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The server's own answer code (200 for success) and its description.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseStatusDTO {
    private int responseCode;
    private String responseDescription;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseDescription() {
        return responseDescription;
    }
}
