/*
 * Replacement for the videoeffect library's composer settings (not served): what
 * NiceVideoFilterPlayer.getComproserParams hands to Mp4Composer, the video now playing and the
 * filter now shown, plus the output path the caller sets.
 */
package com.marvhong.videoeffect.composer;

import com.marvhong.videoeffect.filter.VideoFilter;

public class ComposerParams {

    private final String srcPath;
    private final VideoFilter filter;
    private String destPath;

    public ComposerParams(String srcPath, VideoFilter filter) {
        this.srcPath = srcPath;
        this.filter = filter;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public VideoFilter getFilter() {
        return filter;
    }

    public String getDestPath() {
        return destPath;
    }

    public void setDestPath(String destPath) {
        this.destPath = destPath;
    }
}
