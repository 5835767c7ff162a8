package com.torlatec.app.domain;

import java.io.Serializable;

/**
 * Identifies the app installation (ANDROID_ID) and the signed-in user (access token) in every
 * request. Serializable because PaymentRequest holds it.
 */
public class AppDTO implements Serializable {
    private String appId;
    private String accessToken;

    public AppDTO(String appId, String accessToken) {
        this.appId = appId;
        this.accessToken = accessToken;
    }

    public String getAppId() {
        return appId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
