/*
 * Gson-mapped reply whose app_list array becomes a list of APPData entries, typed as a
 * ResponseCallback.RESPONSE.
 */
package com.sunmi.iotdependsdk.bean;

import com.google.gson.annotations.SerializedName;
import com.sunmilib.listener.ResponseCallback;

import java.io.Serializable;
import java.util.List;

public class APPResponse implements Serializable, ResponseCallback.RESPONSE {
    @SerializedName("app_list")
    public List<APPData> appDataList;

}
