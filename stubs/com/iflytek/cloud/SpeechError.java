/* Stand-in for iFlytek's speech error (com.iflytek.cloud). */
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
