package com.velviria.base.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request: method 0 is GET (params go into the query), 1 is POST (params go as a form).
 * The retry policy is a timeout in ms, how many times a failed try is repeated, and the factor
 * the timeout grows by on each repeat.
 */
public class HttpRequest {
    final String url;
    final int method;
    final Map<String, Object> params;
    final Map<String, String> headers;
    final int timeoutMs;
    final int maxRetries;
    final float backoffMultiplier;

    private HttpRequest(Builder builder) {
        url = builder.url;
        method = builder.method;
        params = new LinkedHashMap<>(builder.params);
        headers = new LinkedHashMap<>(builder.headers);
        timeoutMs = builder.timeoutMs;
        maxRetries = builder.maxRetries;
        backoffMultiplier = builder.backoffMultiplier;
    }

    public static class Builder implements Cloneable {
        private String url;
        private int method = 0;
        private LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        private LinkedHashMap<String, String> headers = new LinkedHashMap<>();
        private int timeoutMs = 2500;
        private int maxRetries = 1;
        private float backoffMultiplier = 1.0f;

        public Builder(String url) {
            this.url = url;
        }

        public Builder setMethod(int method) {
            this.method = method;
            return this;
        }

        public Builder setRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
            this.timeoutMs = timeoutMs;
            this.maxRetries = maxRetries;
            this.backoffMultiplier = backoffMultiplier;
            return this;
        }

        public Builder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Builder addParams(Map<String, ?> values) {
            if (values != null) {
                params.putAll(values);
            }
            return this;
        }

        public Builder addHeaders(Map<String, String> values) {
            if (values != null) {
                headers.putAll(values);
            }
            return this;
        }

        /** Appends a path to the url with one slash between them. */
        public Builder appendPath(String path) {
            if (path == null || path.isEmpty()) {
                return this;
            }
            boolean urlSlash = url.endsWith("/");
            boolean pathSlash = path.startsWith("/");
            if (urlSlash && pathSlash) {
                url = url + path.substring(1);
            } else if (urlSlash || pathSlash) {
                url = url + path;
            } else {
                url = url + "/" + path;
            }
            return this;
        }

        /** A copy with its own params and headers, so a shared base builder stays as it was. */
        @Override
        @SuppressWarnings("unchecked")
        public Object clone() {
            try {
                Builder copy = (Builder) super.clone();
                copy.params = (LinkedHashMap<String, Object>) params.clone();
                copy.headers = (LinkedHashMap<String, String>) headers.clone();
                return copy;
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
