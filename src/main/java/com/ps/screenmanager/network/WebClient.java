/*
 * Contract for running a request described by an APIParamsDTO and reporting its outcome to an
 * Observer.
 */
package com.ps.screenmanager.network;

import com.ps.screenmanager.dto.APIParamsDTO;

import java.util.Observer;

/**
 * This interface is used to perform HTTP request calls
 * with the REST based web services.
 * 
 */
public interface WebClient {

	public void excecuteGetMethod(APIParamsDTO apiParamsDTO, final Observer observer);

}
