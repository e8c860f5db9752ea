/*
 * Serializable holder for one entered barcode: the panel, panelist and survey it belongs to, the
 * barcode type, number and id, and a quantity typed by the user. Each value has a plain getter and
 * setter.
 */
package com.ps.screenmanager.dto;

import java.io.Serializable;

public class BarcodEnterdto implements Serializable {
    private String panel_id;
    private String panelist_id;
    private String Survey_id;
    private String Barcode_type_id;
    private String Barcode_number;

    /**
     * Barcode_id is the only int field. It reads 0 until set, while the String fields read null.
     */
    private int Barcode_id;

    public String getPanel_id() {
        return panel_id;
    }

    public void setPanel_id(String panel_id) {
        this.panel_id = panel_id;
    }

    public String getPanelist_id() {
        return panelist_id;
    }

    public void setPanelist_id(String panelist_id) {
        this.panelist_id = panelist_id;
    }

    public String getSurvey_id() {
        return Survey_id;
    }

    public void setSurvey_id(String survey_id) {
        Survey_id = survey_id;
    }

    public String getBarcode_type_id() {
        return Barcode_type_id;
    }

    public void setBarcode_type_id(String barcode_type_id) {
        Barcode_type_id = barcode_type_id;
    }

    public String getBarcode_number() {
        return Barcode_number;
    }

    public void setBarcode_number(String barcode_number) {
        Barcode_number = barcode_number;
    }

    public int getBarcode_id() {
        return Barcode_id;
    }

    public void setBarcode_id(int barcode_id) {
        Barcode_id = barcode_id;
    }

    public String getQty_by_User() {
        return qty_by_User;
    }

    public void setQty_by_User(String qty_by_User) {
        this.qty_by_User = qty_by_User;
    }

    /**
     * The quantity is stored as text. Any numeric parsing is left to the code that reads it.
     */
    private String qty_by_User;


}
