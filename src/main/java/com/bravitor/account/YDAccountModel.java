/*
 * Mutable holder for one account's uid, name, password and phone number, passed to
 * YDAccountSwitchCallback after an account switch. Fields are public and also exposed through
 * plain getters and setters with no validation.
 */
package com.bravitor.account;

public class YDAccountModel {
    public String accountName;
    public String password;
    public String phoneNumber;
    public String uid;

    public YDAccountModel() {
    }

    /**
     * Leaves uid null, so a model built here has no uid until setUid is called.
     */
    public YDAccountModel(String accountName, String password, String phoneNumber) {
        this.accountName = accountName;
        this.password = password;
        this.phoneNumber = phoneNumber;
    }

    public YDAccountModel(String uid, String accountName, String password, String phoneNumber) {
        this.uid = uid;
        this.accountName = accountName;
        this.password = password;
        this.phoneNumber = phoneNumber;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUid() {
        return uid;
    }


    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }


    @Override
    public String toString() {
        // Prints all four fields as they are, including the password and the text null for any
        // unset field.
        return "YDAccountModel{" +
                "uid ='" + uid + '\'' +
                "accountName='" + accountName + '\'' +
                ", password='" + password + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                '}';
    }
}
