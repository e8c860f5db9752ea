/*
 * Declares two survey retrieval operations, each taking a MySurveyData target, an Android Context
 * and a java.util.Observer.
 */
package com.ps.screenmanager.service;

import android.content.Context;

import com.ps.screenmanager.dto.MySurveyData;

import java.util.Observer;

public interface SurveyFetchService {

    public void retrieveKinesisSurvey(MySurveyData mysurveydata, Context con, Observer obs);

    void retrieveMportalLBSSurvey(MySurveyData mysurvey, Context con, Observer obs);

}
