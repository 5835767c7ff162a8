/*
 * A payment reply holding the server's status, under responseStatusDTO, and a braintreeMessage
 * string. Other properties are ignored, and absent ones stay null.
 */
package com.torlatec.app.domain.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.torlatec.app.domain.ResponseStatusDTO;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TransactionResponse {
    private ResponseStatusDTO responseStatusDTO;
    private String braintreeMessage;

    public ResponseStatusDTO getResponseStatusDTO() {
        return responseStatusDTO;
    }

    public String getBraintreeMessage() {
        return braintreeMessage;
    }
}
