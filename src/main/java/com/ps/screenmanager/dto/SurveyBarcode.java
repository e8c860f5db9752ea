/*
 * Plain Serializable holder for one barcode requirement of a location-based survey. quantity,
 * required and the display flag are Strings, so a caller tests them by comparing text or by
 * parsing. An unset one is null.
 */
package com.ps.screenmanager.dto;

import java.io.Serializable;

/**
 * One barcode type a location-based survey asks for: how many to scan, whether it is required,
 * and whether the quantity box is shown. Nothing sets a row colour, so it reads 0 (transparent).
 */
public class SurveyBarcode implements Serializable {

	/**
	 * Fixed, so a serialized copy reads back after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;

	private String surveybarcodeid;
	private String description;
	/**
	 * Text, so comparing a scanned count against it needs Integer.parseInt, which throws on an
	 * empty or non-numeric value.
	 */
	private String quantity;
	private String required;
	private String displayBarcodeQtyfromServer;
	private int backgroundColor;

	public String getSurveybarcodeid() {
		return surveybarcodeid;
	}

	public void setSurveybarcodeid(String surveybarcodeid) {
		this.surveybarcodeid = surveybarcodeid;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getRequired() {
		return required;
	}

	public void setRequired(String required) {
		this.required = required;
	}

	public String getDisplayBarcodeQtyfromServer() {
		return displayBarcodeQtyfromServer;
	}

	public void setDisplayBarcodeQtyfromServer(String displayBarcodeQtyfromServer) {
		this.displayBarcodeQtyfromServer = displayBarcodeQtyfromServer;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

}
