/*
 * Holder for one survey submission by a panellist: ids, a submitted marker, the path of a zip file
 * of survey images, subject, URL, survey type and answer. Unlike most classes in this package it
 * does not implement Serializable.
 */
package com.ps.screenmanager.dto;

public class MibuSurveydto {
    private String Panellist_id;
    private String Survey_id;
    /**
     * The submitted marker is a String, not a boolean, so a check on it compares text.
     */
    private String Survey_submitted;
    /**
     * Only the path text is kept. No file is opened, created or checked here.
     */
    private String Survey_image_zip_file_path;
    private String Survey_Subject;
    private String url;
    /**
     * SurveyType and SurveyAnswer are plain strings, and nothing ties an answer's format to its
     * type.
     */
    private String SurveyType;
    private String SurveyAnswer;

    public String getPanellist_id() {
        return Panellist_id;
    }

    public void setPanellist_id(String panellist_id) {
        Panellist_id = panellist_id;
    }

    public String getSurvey_id() {
        return Survey_id;
    }

    public void setSurvey_id(String survey_id) {
        Survey_id = survey_id;
    }

    public String getSurvey_submitted() {
        return Survey_submitted;
    }
    public void setSurvey_submitted(String survey_submitted) {
        Survey_submitted = survey_submitted;
    }

    public String getSurvey_image_zip_file_path() {
        return Survey_image_zip_file_path;
    }

    public void setSurvey_image_zip_file_path(String survey_image_zip_file_path) {
        Survey_image_zip_file_path = survey_image_zip_file_path;
    }

    public String getSurvey_Subject() {
        return Survey_Subject;
    }

    public void setSurvey_Subject(String survey_Subject) {
        Survey_Subject = survey_Subject;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    public String getSurveyType() {
        return SurveyType;
    }
    public void setSurveyType(String surveyType) {
        SurveyType = surveyType;
    }
    public String getSurveyAnswer() {
        return SurveyAnswer;
    }
    public void setSurveyAnswer(String surveyAnswer) {
        SurveyAnswer = surveyAnswer;
    }
}
