/*
 * Integer codes passed to ResultCallback.onFail, grouped by range: -1000s for permission and
 * device info, -2000s for app store failures, and -3000 for data loading, with five-digit SUB_CODE
 * values under that data-load group.
 */
package com.sunmi.iotdependsdk;

public class ResultCode {
    public static final int CODE_PERMISSION_ERROR = -1000;
    public static final int CODE_GET_DEVICE_INFO_ERROR = -1001;

    public static final int CODE_APP_STORE_NOT_EXIST = -2000;
    public static final int CODE_APP_STORE_DOWNLOAD_ERROR = -2001;
    public static final int CODE_APP_STORE_INSTALL_ERROR = -2002;
    public static final int CODE_APP_STORE_CALL_TIME_OUT = -2003;

    public static final int CODE_DATA_LOAD_ERROR = -3000;
    public static final int SUB_CODE_LOCAL_DATA_EMPTY = -30001;
    public static final int SUB_CODE_LOCAL_DATA_INVALID = -30002;
    public static final int SUB_CODE_NET_LOAD_ERROR = -30003;
}
