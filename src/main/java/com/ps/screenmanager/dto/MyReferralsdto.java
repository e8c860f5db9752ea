/*
 * Serializable pair of strings, an email list and a single email id, each with a getter and
 * setter.
 */
package com.ps.screenmanager.dto;

import java.io.Serializable;

public class MyReferralsdto implements Serializable {

    /**
     * The list is held as one String. No splitting into separate addresses happens here.
     */
    private String EmailList;
    private String EmailId;

    public String getEmailList() {
        return EmailList;
    }

    public void setEmailList(String emailList) {
        EmailList = emailList;
    }

    public String getEmailId() {
        return EmailId;
    }

    public void setEmailId(String emailId) {
        EmailId = emailId;
    }
}
