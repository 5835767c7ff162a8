package com.torlatec.app.domain;

/**
 * The email address a password reset is asked for.
 */
public class EmailDTO {
    private String userEmail;

    public EmailDTO(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
