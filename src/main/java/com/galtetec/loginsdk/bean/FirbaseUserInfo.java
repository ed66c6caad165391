/*
 * Holds a signed-in user's email, phone number, uid and display name in public fields, which the
 * constructor fills in one step.
 */
package com.galtetec.loginsdk.bean;

/**
 * A signed-in user as fastjson writes it.
 */
public class FirbaseUserInfo {
    public String email;
    public String phoneNumber;
    public String uid;
    public String displayName;

    public FirbaseUserInfo(String email, String phoneNumber, String uid, String displayName) {
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.uid = uid;
        this.displayName = displayName;
    }
}
