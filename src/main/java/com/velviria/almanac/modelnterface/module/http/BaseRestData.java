/*
 * Parses a REST envelope of status, message and body. toBean reads the outer JSON, stores status
 * and message in public fields, and passes the body text to a subclass's parseJson, whose result
 * it returns. toJson always returns null.
 */
package com.velviria.almanac.modelnterface.module.http;

import com.velviria.almanac.modelnterface.comment.IJsonable;

import org.json.JSONObject;

public abstract class BaseRestData<BODY> implements IJsonable<BODY>, IRestData {

    public int status;//复合返回状态码
    public String message;//业务状态描述
    public BODY body;

    public BaseRestData() {
    }

    @Override
    public String toString() {
        return "BaseRestData{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", body=" + body +
                '}';
    }

    @Override
    public BODY toBean(String json) {
        BODY result;
        try {
            JSONObject mJSONObject = new JSONObject(json);
            status = mJSONObject.optInt("status");
            message = mJSONObject.optString("message");
            // For {"status":1,"message":"ok","body":{"a":1}} this passes the text {"a":1} to
            // parseJson. A missing body passes an empty string.
            String body1 = mJSONObject.optString("body");
            result = this.parseJson(body1);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    public String toJson() {
        return null;
    }

    protected abstract BODY parseJson(String body);
}
