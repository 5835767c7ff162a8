/*
 * Keeps only the clientToken string of a JSON reply and ignores everything else. The token stays
 * null when the key is absent.
 */
package com.torlatec.app.domain.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ClientTokenResponse {
    private String clientToken;

    public String getClientToken() {
        return clientToken;
    }
}
