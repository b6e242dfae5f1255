package com.velviria.base.http.error;

/**
 * A failed request: code is the HTTP status, or -1 when no answer came (server down, timeout,
 * a body that could not be read).
 */
public class HttpError {
    public int code;
    public String message;

    public HttpError() {
    }

    public HttpError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "HttpError{code=" + code + ", message='" + message + "'}";
    }
}
