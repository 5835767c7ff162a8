/*
 * A login reply holding a status and an access token, with unknown properties ignored. Its status
 * is read from the key responseStatus, unlike responseStatusDTO in the other replies.
 */
package com.torlatec.app.domain.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.torlatec.app.domain.ResponseStatusDTO;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResponseDTO {
    private ResponseStatusDTO responseStatus;
    private String accessToken;

    public ResponseStatusDTO getResponseStatus() {
        return responseStatus;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
