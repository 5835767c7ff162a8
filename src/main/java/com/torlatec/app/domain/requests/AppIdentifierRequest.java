/*
 * Wraps an AppDTO as loginDetailDTO; the one constructor requires a value, so an instance always
 * starts with whatever the caller passes, null included.
 */
package com.torlatec.app.domain.requests;

import com.torlatec.app.domain.AppDTO;

public class AppIdentifierRequest {
    private AppDTO loginDetailDTO;

    public AppIdentifierRequest(AppDTO loginDetailDTO) {
        this.loginDetailDTO = loginDetailDTO;
    }

    public AppDTO getLoginDetailDTO() {
        return loginDetailDTO;
    }

    public void setLoginDetailDTO(AppDTO loginDetailDTO) {
        this.loginDetailDTO = loginDetailDTO;
    }
}
