package com.velviria.base.http;

/**
 * What the server answered: status, time taken in ms, and the raw body.
 */
public class HttpResponse {
    public int statusCode;
    public long costTime;
    public byte[] data;

    public HttpResponse(int statusCode, long costTime, byte[] data) {
        this.statusCode = statusCode;
        this.costTime = costTime;
        this.data = data;
    }
}
