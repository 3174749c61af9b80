package com.sunmi.iotdependsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Bridge message. type uses one of the TYPE_ constants, and jsonData carries the payload.
 */
public class OutBridgeAidlResponse implements Parcelable {
    public String jsonData;
    public String type;
    public String flag;
    public String packagename = "";
    public static final String TYPE_DOWNLOAD = "download";
    public static final String TYPE_PAUSE    = "pause";
    public static final String TYPE_REMOVE   = "remove";
    public static final String TYPE_INSTALL  = "install";

    public OutBridgeAidlResponse() {
    }

    /**
     * Reads jsonData, type, flag and packagename in the same order writeToParcel writes them.
     */
    public OutBridgeAidlResponse(Parcel in) {
        jsonData = in.readString();
        type = in.readString();
        flag = in.readString();
        packagename = in.readString();
    }

    /**
     * Only these four strings are written, so any field added later must go here and in the
     * Parcel constructor in the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jsonData);
        dest.writeString(type);
        dest.writeString(flag);
        dest.writeString(packagename);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OutBridgeAidlResponse> CREATOR = new Creator<OutBridgeAidlResponse>() {
        @Override
        public OutBridgeAidlResponse createFromParcel(Parcel in) {
            return new OutBridgeAidlResponse(in);
        }

        @Override
        public OutBridgeAidlResponse[] newArray(int size) {
            return new OutBridgeAidlResponse[size];
        }
    };
}
