/*
 * Holds an id, step_id, over_time text, int status and step_name, each with a plain getter and
 * setter, plus two constructors.
 */
package com.dravelor.xiaqihui.model;

public class ProgressData {

    private int id;
    private int step_id;
    private String over_time;
    private int status;
    private String step_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStep_id() {
        return step_id;
    }

    public void setStep_id(int step_id) {
        this.step_id = step_id;
    }

    public String getOver_time() {
        return over_time;
    }

    public void setOver_time(String over_time) {
        this.over_time = over_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStep_name() {
        return step_name;
    }

    public void setStep_name(String step_name) {
        this.step_name = step_name;
    }

    /**
     * Leaves every field at its default: 0 for the ints, null for the Strings.
     */
    public ProgressData() {
    }

    /**
     * Fills over_time, status and step_name only; id and step_id stay 0 until their setters run.
     */
    public ProgressData(String over_time, int status, String step_name) {
        this.over_time = over_time;
        this.status = status;
        this.step_name = step_name;
    }
}
