/* Stand-in for iFlytek's synthesizer listener (com.iflytek.cloud): the start and end of a text. */
package com.iflytek.cloud;

public interface SynthesizerListener {

    void onSpeakBegin();

    /** error is null when the whole text was spoken. */
    void onCompleted(SpeechError error);
}
