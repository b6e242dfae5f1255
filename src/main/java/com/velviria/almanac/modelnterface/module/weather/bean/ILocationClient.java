/*
 * Contract for a location client that starts and stops locating for a Context, reports through
 * added LocationCallbacks and exposes the last ILocation. Its RESULT enum maps numeric status
 * codes to outcomes.
 */
package com.velviria.almanac.modelnterface.module.weather.bean;

import android.content.Context;

import com.velviria.almanac.modelnterface.module.weather.callback.LocationCallback;

/**
 * 定位接口
 */
public interface ILocationClient {

    void addListener(LocationCallback callback);

    boolean isLocating();

    void startLocation(Context context);

    void stopLocation(Context context);

    void removeListener(LocationCallback callback);

    ILocation getLocation();

    enum RESULT {
        SUCCESS(200), TIMEOUT(503), FAIL(0), INVALID(-1);

        private int status;

        private RESULT(int status) {
            this.status = status;
        }

        public int toValue() {
            return status;
        }

        /**
         * Maps 200, 503 and 0 to their constants and any other code to INVALID. For example, 404
         * gives INVALID, whose toValue is -1, so the original code is not kept.
         */
        public static RESULT valueOf(int status) {
            if (200 == status) return SUCCESS;
            if (503 == status) return TIMEOUT;
            if (0 == status) return FAIL;
            return INVALID;
        }

        @Override
        public String toString() {
            if (200 == status) return "SUCCESS";
            if (503 == status) return "TIMEOUT";
            if (0 == status) return "FAIL";
            // Only INVALID reaches this line, and its status is -1, so it prints INVALID(-1).
            return "INVALID(" + status + ")";
        }
    }
}
