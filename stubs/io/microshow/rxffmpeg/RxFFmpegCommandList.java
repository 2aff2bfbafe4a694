/*
 * Replacement for io.microshow.rxffmpeg.RxFFmpegCommandList of the RxFFmpeg library (not served):
 * collects the arguments of one ffmpeg command line.
 */
package io.microshow.rxffmpeg;

import java.util.ArrayList;

public class RxFFmpegCommandList extends ArrayList<String> {

    public RxFFmpegCommandList append(String arg) {
        add(arg);
        return this;
    }

    public String[] build() {
        return toArray(new String[0]);
    }
}
