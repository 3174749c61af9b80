/*
 * Gson-mapped record for one app entry in a server app list. SerializedName binds JSON keys to
 * fields, so app_id fills packageName and app_url fills downloadUrl; toString prints every field
 * for logging.
 */
package com.sunmi.iotdependsdk.bean;

import com.google.gson.annotations.SerializedName;

public class APPData {
    @SerializedName("app_name")
    public String appName;
    @SerializedName("app_id")
    public String packageName;
    @SerializedName("app_url")
    public String downloadUrl;
    /**
     * Has no SerializedName, so Gson fills it only from a JSON key spelled exactly fileSize.
     */
    public long fileSize;
    @SerializedName("app_md5")
    public String md5;
    @SerializedName("app_version_name")
    public String versionName;
    @SerializedName("app_version_code")
    public int versionCode;
    @SerializedName("app_upgrade_type")
    public String appUpgradeType;

    @Override
    public String toString() {
        return "APPData{" +
                "appName='" + appName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", fileSize=" + fileSize +
                ", md5='" + md5 + '\'' +
                ", versionName='" + versionName + '\'' +
                ", versionCode=" + versionCode +
                ", appUpgradeType='" + appUpgradeType + '\'' +
                '}';
    }
}
