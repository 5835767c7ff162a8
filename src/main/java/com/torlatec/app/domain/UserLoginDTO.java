/*
 * A pair of credentials, set once in the constructor and only read through getters afterwards.
 */
package com.torlatec.app.domain;

/**
 * The credentials of a login, sent as loginDetailDTO.
 */
public class UserLoginDTO {
    private String username;
    private String password;

    public UserLoginDTO(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
