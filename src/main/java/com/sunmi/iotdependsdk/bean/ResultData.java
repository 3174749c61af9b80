package com.sunmi.iotdependsdk.bean;

import com.google.gson.JsonElement;

/**
 * Envelope of a cloud answer: code 1 is success; data is kept as the JSON that the server sent.
 */
public class ResultData {
    public int code;
    public String message;
    /**
     * This stays as parsed JSON, so any shape the server sends is accepted.
     */
    public JsonElement data;
}
