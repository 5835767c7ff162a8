/*
 * Pairs the app identity with the profile to save, sending the profile under the name loginDTO;
 * both start null until their setters run.
 */
package com.torlatec.app.domain.requests;

import com.torlatec.app.domain.AppDTO;
import com.torlatec.app.domain.MyProfileDTO;

public class MyProfileUpdateRequestEntity {

    private AppDTO loginDetailDTO;
    private MyProfileDTO loginDTO;

    public AppDTO getLoginDetailDTO() {
        return loginDetailDTO;
    }

    public void setLoginDetailDTO(AppDTO loginDetailDTO) {
        this.loginDetailDTO = loginDetailDTO;
    }

    public MyProfileDTO getLoginDTO() {
        return loginDTO;
    }

    public void setLoginDTO(MyProfileDTO loginDTO) {
        this.loginDTO = loginDTO;
    }

}
