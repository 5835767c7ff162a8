/*
 * Wraps a registration request DTO under the name loginDTO, built either with it or empty for a
 * later setter.
 */
package com.torlatec.app.domain.requests;

public class RegistrationFullRequest {
    private RegistrationRequestDTO loginDTO;

    public RegistrationFullRequest(RegistrationRequestDTO loginDTO) {
        this.loginDTO = loginDTO;
    }

    public RegistrationFullRequest() {

    }

    public RegistrationRequestDTO getLoginDTO() {
        return loginDTO;
    }

    public void setLoginDTO(RegistrationRequestDTO loginDTO) {
        this.loginDTO = loginDTO;
    }
}
