/*
 * Groups the context of a survey-list request with its result: latitude, longitude, device type,
 * two session keys, the list of Surveydto, and a response success flag and message. It does not
 * implement Serializable.
 */
package com.ps.screenmanager.dto;

import android.util.Log;

import java.util.ArrayList;

public class MySurveyData {
    /**
     * Coordinates are kept as Strings here, while SurveyImage keeps them as doubles.
     */
    private String latitude;
    private String longitude;
    private String deviceType;
    private String mPortalsesKey;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getmPortalsesKey() {
        return mPortalsesKey;
    }

    public void setmPortalsesKey(String mPortalsesKey) {
        this.mPortalsesKey = mPortalsesKey;
    }

    public String getKinesisSesKey() {
        return kinesisSesKey;
    }

    public void setKinesisSesKey(String kinesisSesKey) {
        this.kinesisSesKey = kinesisSesKey;
    }

    /**
     * Returns the stored list itself, not a copy. Changes made through the returned list show up
     * in this object.
     */
    public ArrayList<Surveydto> getSurveydtos() {
        return surveydtos;
    }

    public void setSurveydtos(ArrayList<Surveydto> surveydtos) {
        this.surveydtos = surveydtos;
    }

    /**
     * kinesisSesKey and mPortalsesKey are separate session keys, and each is set on its own.
     */
    private String kinesisSesKey;

    /**
     * surveydtos is null until setSurveydtos is called, so a caller that iterates it first must
     * check for null.
     */
    private ArrayList<Surveydto> surveydtos;
    private boolean responseStatusSuccess;
    private String responseStatusMessage;

    /**
     * Every call writes a debug log line before returning the flag. It is not a side-effect-free
     * getter.
     */
    public boolean isResponseStatusSuccess() {
        Log.d("The update LOG--------"," isResponseStatusSuccess 1");
        return responseStatusSuccess;
    }

    public void setResponseStatusSuccess(boolean responseStatusSuccess) {
        this.responseStatusSuccess = responseStatusSuccess;
    }

    public String getResponseStatusMessage() {
        return responseStatusMessage;
    }

    public void setResponseStatusMessage(String responseStatusMessage) {
        this.responseStatusMessage = responseStatusMessage;
    }

}
