/*
 * Wraps a user login DTO under the name loginDetailDTO, built with it directly or empty and filled
 * by the setter.
 */
package com.torlatec.app.domain.requests;

import com.torlatec.app.domain.UserLoginDTO;

public class UserLoginRequestEntity {

    private UserLoginDTO loginDetailDTO;

    public UserLoginRequestEntity(UserLoginDTO loginDetailDTO) {
        this.loginDetailDTO = loginDetailDTO;
    }

    /**
     * Leaves loginDetailDTO null, so the setter must be called before the request is used.
     */
    public UserLoginRequestEntity() {

    }

    public UserLoginDTO getLoginDetailDTO() {
        return loginDetailDTO;
    }

    public void setLoginDetailDTO(UserLoginDTO loginDetailDTO) {
        this.loginDetailDTO = loginDetailDTO;
    }
}
