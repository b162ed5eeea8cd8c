/*
 * Extends CaseData, so one object carries all CaseData values plus two day counts and three text
 * fields, each behind a plain getter and setter.
 */
package com.dravelor.xiaqihui.model;

public class BuilderData extends CaseData {

    /**
     * Both day counts stay 0 until set; nothing here compares them or derives one from the other.
     */
    private int plan_days;
    private int actual_days;
    private String rest_note;
    private String camera_img_exp;
    private String work_time;

    public int getPlan_days() {
        return plan_days;
    }

    public void setPlan_days(int plan_days) {
        this.plan_days = plan_days;
    }

    public int getActual_days() {
        return actual_days;
    }

    public void setActual_days(int actual_days) {
        this.actual_days = actual_days;
    }

    public String getRest_note() {
        return rest_note;
    }

    public void setRest_note(String rest_note) {
        this.rest_note = rest_note;
    }

    public String getCamera_img_exp() {
        return camera_img_exp;
    }

    public void setCamera_img_exp(String camera_img_exp) {
        this.camera_img_exp = camera_img_exp;
    }

    public String getWork_time() {
        return work_time;
    }

    public void setWork_time(String work_time) {
        this.work_time = work_time;
    }
}
