package com.elvitro.quickexpensemanager;

/**
 * The row of passwordTable: whether a password is set, the e-mail it is sent to, and the password.
 */
public class PasswordRecord {
    private final int isPassSet;
    private final String emailId;
    private final String password;

    public PasswordRecord(int isPassSet, String emailId, String password) {
        this.isPassSet = isPassSet;
        this.emailId = emailId;
        this.password = password;
    }

    public int getIsPassSet() {
        return isPassSet;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getPassword() {
        return password;
    }
}
