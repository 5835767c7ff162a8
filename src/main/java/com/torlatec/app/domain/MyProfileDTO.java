/*
 * Holds a user's profile and account state for reading and updating, and travels inside
 * MyProfileUpdateRequestEntity under the name loginDTO. Most fields are plain strings with
 * matching accessors. The app identifier differs: it has no normal setter and is only ever
 * assigned a fixed constant. Unknown JSON properties are ignored when Jackson builds the object,
 * so extra server fields do not break the read.
 */
package com.torlatec.app.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MyProfileDTO {

    private String username;

    private String appId;

    private String role;

    private String active;

    /**
     * The date fields here, lastPwChangedDate, expiryDate and passwordResetExpiryDate, are kept as
     * raw strings; nothing in this class parses them, checks their format or compares them with
     * the current time.
     */
    private String lastPwChangedDate;

    private String expiryDate;

    private String accessToken;

    /**
     * The password and the old password are held as plain strings for the length of the object's
     * life, and the getters hand them out unchanged.
     */
    private String password;

    private String timezone;

    private String oldPassword;

    private String passwordResetExpiryDate;

    private String passwordResetcode;

    private String voucherCode;

    /**
     * Primitive booleans default to false, so a profile read from JSON that lacks this flag or
     * changePwAtNextLogin reports false rather than unknown.
     */
    private boolean isVoucherCodeActivated;

    private boolean changePwAtNextLogin;

    private String userEmail;

    /**
     * The nested person and locale objects are stored by reference and are null until set.
     */
    private PersonDTO personDTO;

    private UserLocaleDTO localeDTO;

    public PersonDTO getPersonDTO() {
        return personDTO;
    }

    public void setPersonDTO(PersonDTO personDTO) {
        this.personDTO = personDTO;
    }

    public UserLocaleDTO getLocaleDTO() {
        return localeDTO;
    }

    public void setLocaleDTO(UserLocaleDTO localeDTO) {
        this.localeDTO = localeDTO;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Takes no argument and ignores any caller value: every call stores the same fixed constant,
     * and until it is called at least once getAppId returns null.
     */
    public void setAppId() {
        this.appId = "ADDWELLAPP";
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public boolean getIsVoucherCodeActivated() {
        return isVoucherCodeActivated;
    }

    public void setVoucherCodeActivated(boolean voucherCodeActivated) {
        isVoucherCodeActivated = voucherCodeActivated;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public boolean getChangePwAtNextLogin() {
        return changePwAtNextLogin;
    }

    public void setChangePwAtNextLogin(boolean changePwAtNextLogin) {
        this.changePwAtNextLogin = changePwAtNextLogin;
    }

    public String getLastPwChangedDate() {
        return lastPwChangedDate;
    }

    public void setLastPwChangedDate(String lastPwChangedDate) {
        this.lastPwChangedDate = lastPwChangedDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getPasswordResetExpiryDate() {
        return passwordResetExpiryDate;
    }

    public void setPasswordResetExpiryDate(String passwordResetExpiryDate) {
        this.passwordResetExpiryDate = passwordResetExpiryDate;
    }

    public String getPasswordResetcode() {
        return passwordResetcode;
    }

    public void setPasswordResetcode(String passwordResetcode) {
        this.passwordResetcode = passwordResetcode;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }
}
