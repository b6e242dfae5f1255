/*
 * Wraps a server reply as a status code, a message and a raw data string, built by parse from JSON
 * text. parse accepts several reply shapes: status comes from "status" or else "code", the message
 * from "msg" or else "success", and data only from "data". isSuccess treats status 1 as success,
 * and text that is not a JSON object yields status 0 with a fixed fallback message.
 */
package com.velviria.almanac.modelnterface.module.comment;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResult {
    private int status;
    //msg
    private String message;
    //data
    private String data;

    public ApiResult() {
    }

    public ApiResult(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public ApiResult(int status, String message, String data) {
        this.status = status;
        this.message = message;
        this.data = data;
    }

    public boolean isSuccess() {
        return getStatus() == 1;
    }

    public int getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }

    public static ApiResult parse(Context context, String jsonStr) {
        JSONObject json = null;
        try {
            json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            return new ApiResult(0, "网络不好，请稍后重试");
        }

        // These defaults remain when keys are missing: status stays 0, so a reply with neither
        // code key reads as failure, and data stays empty.
        int status = 0;
        String message = "";
        String data = "";

        try {
            status = json.getInt("status");
        } catch (JSONException e) {
            try {
                status = json.getInt("code");
            } catch (JSONException e1) {
            }
        }

        try {
            message = json.getString("msg");
        } catch (JSONException e) {
            try {
                message = json.getString("success");
            } catch (JSONException e1) {
                message = "网络不好，请稍后重试";
            }
        }

        try {
            data = json.getString("data");
        } catch (JSONException e) {

        }

        return new ApiResult(status, message, data);
    }
    

}
