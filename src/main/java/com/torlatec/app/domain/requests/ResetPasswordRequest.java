/*
 * Wraps an email DTO under the name loginDTO for a password reset; its only constructor takes that
 * value.
 */
package com.torlatec.app.domain.requests;

import com.torlatec.app.domain.EmailDTO;

public class ResetPasswordRequest {
    private EmailDTO loginDTO;

    public ResetPasswordRequest(EmailDTO loginDTO) {
        this.loginDTO = loginDTO;
    }

    public EmailDTO getLoginDTO() {
        return loginDTO;
    }

    public void setLoginDTO(EmailDTO loginDTO) {
        this.loginDTO = loginDTO;
    }
}
