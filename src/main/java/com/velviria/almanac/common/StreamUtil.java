/*
 * Helpers for input streams: reading a whole stream into text and closing a stream while ignoring
 * errors. Reading always closes the stream it was given, including on failure.
 */
package com.velviria.almanac.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtil {
    public static String readStreamToString(final InputStream mIS) {
        // Bytes are decoded with the platform's default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(mIS));
        StringBuilder resultBuilder = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line, including the last, gets a trailing "\n". For example, input "a\r\nb"
                // becomes "a\nb\n". If an IOException occurs mid-read, the text read so far is
                // returned.
                resultBuilder.append(line + "\n");
            }
        } catch (IOException e) {
            // ignore
        } finally {
            try {
                mIS.close();
            } catch (IOException e) {
                // ignore
            }
        }
        return resultBuilder.toString();
    }

    /**
     * IO 流关闭辅助
     */
    public static void closeQuietly(InputStream inputStream) {
        // A null stream is ignored, and a failing close is swallowed.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
