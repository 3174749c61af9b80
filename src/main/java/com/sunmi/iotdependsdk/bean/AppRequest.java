/*
 * Request body whose register_id is filled from DeviceInfoUtil.getSerialNumber each time an
 * instance is created.
 */
package com.sunmi.iotdependsdk.bean;

import com.google.gson.annotations.SerializedName;

import app.device.DeviceInfoUtil;

public class AppRequest {
    @SerializedName("register_id")
    public String register_id;

    public AppRequest() {
        this.register_id = DeviceInfoUtil.getSerialNumber();
    }
}
