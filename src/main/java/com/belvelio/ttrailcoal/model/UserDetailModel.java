package com.belvelio.ttrailcoal.model;

/**
 * The signed-in user as getLoginDetail returns it. UserType is "s", "A" or "J"; IsFirstLogin is
 * true until the user has changed the password given to them.
 */
public class UserDetailModel {

    private double UserId;
    private String UserName;
    private String UserType;
    private int CompanyID;
    private boolean IsFirstLogin;

    public double getUserId() {
        return UserId;
    }

    public String getUserName() {
        return UserName;
    }

    public String getUserType() {
        return UserType;
    }

    public int getCompanyID() {
        return CompanyID;
    }

    public boolean isFirstLogin() {
        return IsFirstLogin;
    }
}
