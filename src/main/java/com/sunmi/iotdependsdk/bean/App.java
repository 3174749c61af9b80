/*
 * Holds one app's listing and download details as a mutable bean that can cross process boundaries
 * as an Android Parcelable. writeToParcel and the Parcel constructor move the same fields in one
 * fixed order, and CREATOR hands incoming parcels to that constructor. Most string getters route
 * through StringUtils.orEmpty, while every setter stores exactly what it receives. The nested
 * SliceMd5Bean carries a slice size and a list of per-slice hashes; it is not part of the parcel,
 * so a copy rebuilt from a parcel has sliceMd5 null.
 */
package com.sunmi.iotdependsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.device.StringUtils;

import java.util.List;

public class App implements Parcelable {
    /**
     * String fields start as empty strings, but setters and the Parcel constructor can still
     * replace them with null.
     */
    private String appName = "";
    private int installType;
    private String downUrl = "";
    private String packageName = "";
    private int versionCode;
    private String versionName = "";
    private long fileSize;
    private int downLoadNum;
    private long lastModify;
    private String iconUrl = ""; // 图标地址
    private String summary = ""; // 简介
    private String dev = "";
    private int score;
    private String updateInfo = "";
    private String md5 = "";
    private int doubleScreen;
    private int defaultAppFlag;
    private double appPrice;
    private int isFreeTry;
    private String appPriceStr = "";
    private long downloadedLength;
    /**
     * Written first in the parcel, ahead of appName, and read back first by the Parcel
     * constructor.
     */
    private int aId;
    private int autoRun;
    private int allowFlowDown;
    /**
     * Shared by two accessor pairs, getVersionCodes/setVersionCodes and
     * getVersionList/setVersionList; only getVersionList passes it through StringUtils.orEmpty.
     */
    private String versionCodes = "";
    private String runCMDStr = "";
    /**
     * Set only through setSliceMd5; neither writeToParcel nor the Parcel constructor touches it.
     */
    private SliceMd5Bean sliceMd5;

    public App() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel has no field names, so
     * swapping two reads of the same type, such as fileSize and downloadedLength, would silently
     * exchange their values, and a type mismatch would shift every later read.
     */
    public App(Parcel in) {
        aId = in.readInt();
        appName = in.readString();
        installType = in.readInt();
        downUrl = in.readString();
        packageName = in.readString();
        versionCode = in.readInt();
        versionName = in.readString();
        fileSize = in.readLong();
        downloadedLength = in.readLong();
        downLoadNum = in.readInt();
        lastModify = in.readLong();
        iconUrl = in.readString();
        summary = in.readString();
        dev = in.readString();
        score = in.readInt();
        updateInfo = in.readString();
        md5 = in.readString();
        doubleScreen = in.readInt();
        defaultAppFlag = in.readInt();
        appPrice = in.readDouble();
        isFreeTry = in.readInt();
        appPriceStr = in.readString();
        autoRun = in.readInt();
        allowFlowDown = in.readInt();
        versionCodes = in.readString();
        runCMDStr = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild App objects and arrays when unparceling, for
     * example when OutBridgeResponse reads its nested app.
     */
    public static final Creator<App> CREATOR = new Creator<App>() {
        @Override
        public App createFromParcel(Parcel in) {
            return new App(in);
        }

        @Override
        public App[] newArray(int size) {
            return new App[size];
        }
    };


    public int getaId() {
        return aId;
    }

    public void setaId(int aId) {
        this.aId = aId;
    }

    public int getIsFreeTry() {
        return isFreeTry;
    }

    public void setIsFreeTry(int isFreeTry) {
        this.isFreeTry = isFreeTry;
    }

    public String getVersionCodes() {
        return versionCodes;
    }

    public void setVersionCodes(String versionCodes) {
        this.versionCodes = versionCodes;
    }

    public String getAppName() {
        return StringUtils.orEmpty(appName);
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getInstallType() {
        return installType;
    }

    public void setInstallType(int installType) {
        this.installType = installType;
    }

    public String getDownUrl() {
        return StringUtils.orEmpty(downUrl);
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getPackageName() {
        return StringUtils.orEmpty(packageName);
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return StringUtils.orEmpty(versionName);
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getDownLoadNum() {
        return downLoadNum;
    }

    public void setDownLoadNum(int downLoadNum) {
        this.downLoadNum = downLoadNum;
    }

    public long getLastModify() {
        return lastModify;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    /**
     * Unlike the other string getters this one returns the field as stored, so it can yield null
     * after setIconUrl(null) or a parcel that carried null.
     */
    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSummary() {
        return StringUtils.orEmpty(summary);
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDev() {
        return StringUtils.orEmpty(dev);
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getUpdateInfo() {
        return StringUtils.orEmpty(updateInfo);
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public String getMd5() {
        return StringUtils.orEmpty(md5);
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getDoubleScreen() {
        return doubleScreen;
    }

    public void setDoubleScreen(int doubleScreen) {
        this.doubleScreen = doubleScreen;
    }

    public void setDefaultAppFlag(int defaultAppFlag) {
        this.defaultAppFlag = defaultAppFlag;
    }

    public int getDefaultAppFlag() {
        return defaultAppFlag;
    }

    public double getAppPrice() {
        return appPrice;
    }

    public void setAppPrice(double appPrice) {
        this.appPrice = appPrice;
    }

    /**
     * Returns the same raw int as getIsFreeTry; isTrial below gives the boolean view.
     */
    public int isFreeTry() {
        return isFreeTry;
    }

    /**
     * True only for the value 1; for example 0 or 2 both give false.
     */
    public boolean isTrial() {
        return isFreeTry == 1;
    }

    /**
     * Writes the same field as setIsFreeTry.
     */
    public void setFreeTry(int freeTry) {
        isFreeTry = freeTry;
    }

    public String getAppPriceStr() {
        return StringUtils.orEmpty(appPriceStr);
    }

    public void setAppPriceStr(String appPriceStr) {
        this.appPriceStr = appPriceStr;
    }

    public void setDownloadedLength(long downloadedLength) {
        this.downloadedLength = downloadedLength;
    }

    public long getDownloadedLength() {
        return downloadedLength;
    }

    /**
     * 0 declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This field order is the parcel format shared with the Parcel constructor, so any new field
     * must be added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(aId);
        dest.writeString(appName);
        dest.writeInt(installType);
        dest.writeString(downUrl);
        dest.writeString(packageName);
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeLong(fileSize);
        dest.writeLong(downloadedLength);
        dest.writeInt(downLoadNum);
        dest.writeLong(lastModify);
        dest.writeString(iconUrl);
        dest.writeString(summary);
        dest.writeString(dev);
        dest.writeInt(score);
        dest.writeString(updateInfo);
        dest.writeString(md5);
        dest.writeInt(doubleScreen);
        dest.writeInt(defaultAppFlag);
        dest.writeDouble(appPrice);
        dest.writeInt(isFreeTry);
        dest.writeString(appPriceStr);
        dest.writeInt(autoRun);
        dest.writeInt(allowFlowDown);
        dest.writeString(versionCodes);
        dest.writeString(runCMDStr);
    }

    public int getAutoRun() {
        return autoRun;
    }

    public void setAutoRun(int autoRun) {
        this.autoRun = autoRun;
    }

    public int getAllowFlowDown() {
        return allowFlowDown;
    }

    public void setAllowFlowDown(int allowFlowDown) {
        this.allowFlowDown = allowFlowDown;
    }

    /**
     * Same field as getVersionCodes, but passed through StringUtils.orEmpty.
     */
    public String getVersionList() {
        return StringUtils.orEmpty(versionCodes);
    }

    public void setVersionList(String versionCodes) {
        this.versionCodes = versionCodes;
    }

    public String getRunCMDStr() {
        return StringUtils.orEmpty(runCMDStr);
    }

    public void setRunCMDStr(String runCMDStr) {
        this.runCMDStr = runCMDStr;
    }

    public SliceMd5Bean getSliceMd5() {
        return sliceMd5;
    }

    public void setSliceMd5(SliceMd5Bean sliceMd5) {
        this.sliceMd5 = sliceMd5;
    }

    @Override
    public String toString() {
        // sliceSize is read from the field directly, so a stored 0 prints as 0 rather than the -1
        // getSliceSize reports. With sliceMd5 null both sliceSize and md5s print " null" with a
        // leading space, while a present bean with a null or empty hash list prints md5s as
        // "null".
        return "AppItem{" +
                "aId='" + aId + '\'' +
                "appName='" + appName + '\'' +
                ", packageName=" + packageName +
                ", downloadedLength=" + downloadedLength +
                ", versionCode=" + versionCode +
                ", doubleScreen=" + doubleScreen +
                ", downUrl=" + downUrl +
                ", autoRun=" + autoRun +
                ", runCMDStr=" + runCMDStr +
                ", allowFlowDown=" + allowFlowDown +
                ", versionList=" + versionCodes +
                ", defaultAppFlag=" + defaultAppFlag +
                ", sliceSize=" + (sliceMd5 == null ? " null" : "" + sliceMd5.sliceSize) +
                ", md5s=" + (sliceMd5 == null ? " null" : (sliceMd5.md5 == null || sliceMd5.md5.size() == 0 ? "null" : sliceMd5.md5.toString())) +
                '}';
    }

    /**
     * Describes the file as slices of sliceSize with one hash string per slice in md5; App only
     * stores and prints it.
     */
    public static class SliceMd5Bean {
        private long sliceSize;
        private List<String> md5;

        public long getSliceSize() {
            // A stored 0, including the default when nothing was set, is reported as -1; for
            // example 0 gives -1 and 1048576 gives 1048576.
            return sliceSize == 0 ? -1 : sliceSize;
        }

        /**
         * Takes an int, so values above Integer.MAX_VALUE cannot be set here even though the field
         * is a long.
         */
        public void setSliceSize(int sliceSize) {
            this.sliceSize = sliceSize;
        }

        public List<String> getMd5() {
            return md5;
        }

        public void setMd5(List<String> md5) {
            this.md5 = md5;
        }
    }
}
