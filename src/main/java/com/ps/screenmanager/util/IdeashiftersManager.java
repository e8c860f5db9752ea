/*
 * Process-wide holder, created on the first getInstance call, that shares the barcode count, the
 * current survey and a list of survey data across screens.
 */
package com.ps.screenmanager.util;

import com.ps.screenmanager.dto.Surveydto;

import java.util.ArrayList;
import java.util.List;

public class IdeashiftersManager {

	/**
	 * Stored as text exactly as set; nothing here parses it.
	 */
	private String barcodeCount;
	
	private Surveydto surveydto;
	
	
	public String getBarcodeCount() {
		return barcodeCount;
	}

	public void setBarcodeCount(String barcodeCount) {
		this.barcodeCount = barcodeCount;
	}

	

	public Surveydto getSurveydto() {
		return surveydto;
	}

	public void setSurveydto(Surveydto surveydto) {
		this.surveydto = surveydto;
	}

	/** The Instance of IdeashiftersManager.*/
	private static IdeashiftersManager ideashiftersManager;

	/** Singleton class.
	 * @return the instance of IdeashiftersManager.
	 *  
	 */
	public static IdeashiftersManager getInstance() {

		if (ideashiftersManager == null) {
			ideashiftersManager = new IdeashiftersManager();
		}
		return ideashiftersManager;
	}

	/** The DataPoint list.*/
	private List<Surveydto> datapointlist = new ArrayList<Surveydto>();

	/** Get the DataPoint list data.
	 * @return The DataPoint list data.
	 */
	public List<Surveydto> getDatapointlist() {
		// The live list is returned, so changes made by one caller are seen by all others.
		return datapointlist;
	}

	/** Set the DataPoint list data.
	 * @param datapointlist The DataPoint list data.
	 */
	public void setDatapointlist(List<Surveydto> datapointlist) {
		// Replaces the list reference; results from earlier getDatapointlist calls still point at
		// the old list.
		this.datapointlist = datapointlist;
	}

}
