/*
 * Stand-in for the iFlytek speech synthesizer (com.iflytek.cloud), which can't be had here: there is
 * no speech engine on this machine, so a text is "spoken" silently: the listener hears the start at
 * once and the end on the main thread after the time reading it aloud takes (MILLIS_PER_CHAR).
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {

    public static final long MILLIS_PER_CHAR = 250;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String speaking;
    private Runnable end;

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            listener.onInit(0);
        }
        return synthesizer;
    }

    public int startSpeaking(final String text, final SynthesizerListener listener) {
        stopSpeaking();
        speaking = text;
        listener.onSpeakBegin();
        end = new Runnable() {
            @Override
            public void run() {
                speaking = null;
                listener.onCompleted(null);
            }
        };
        handler.postDelayed(end, text.length() * MILLIS_PER_CHAR);
        return 0;
    }

    public void stopSpeaking() {
        handler.removeCallbacks(end);
        speaking = null;
    }

    public boolean isSpeaking() {
        return speaking != null;
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
