/*
 * Version-check reply that adds the new version, its update description and the APK download URL
 * to RootReturn; all three are read-only.
 */
package com.dravelor.xiaqihui.okhttp.model;

public class VersionReturn extends RootReturn {

    private String apk_update_desc;
    private String newVersion;
    private String apk_url;

    public String getNewVersion() {
        return newVersion;
    }

    public String getApk_update_desc() {
        return apk_update_desc;
    }

    public String getApk_url() {
        return apk_url;
    }

}
