/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which can't be had here: there is no
 * speech engine on this machine to set up with the app id.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
