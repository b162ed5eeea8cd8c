/*
 * Holds three URL strings, a camera_sn string and an int state; only the URLs have setters.
 */
package com.dravelor.xiaqihui.model;

public class LiveStreamUrlData {

    private String gq_url;
    private String lc_url;
    private String hf_url;
    private String camera_sn;
    private int state;

    public String getGq_url() {
        return gq_url;
    }

    public void setGq_url(String gq_url) {
        this.gq_url = gq_url;
    }

    public String getLc_url() {
        return lc_url;
    }

    public void setLc_url(String lc_url) {
        this.lc_url = lc_url;
    }

    public String getHf_url() {
        return hf_url;
    }

    public void setHf_url(String hf_url) {
        this.hf_url = hf_url;
    }

    /**
     * state and camera_sn have getters but no setters, so this class never changes them from their
     * defaults of 0 and null.
     */
    public int getState() {
        return state;
    }


    public String getCamera_sn() {
        return camera_sn;
    }
}
