/*
 * Replacement for the videoeffect library's GL filters (not served): a filter is described by the
 * ffmpeg filter graph that Mp4Composer applies when it writes the file, and, where a colour matrix
 * can show it, by the matrix the player lays over its preview. MagicFilterFactory.getFilter makes
 * them.
 */
package com.marvhong.videoeffect.filter;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

import com.marvhong.videoeffect.helper.MagicFilterType;

public class VideoFilter {

    private final MagicFilterType type;
    private final String ffmpegFilter;
    private final float[] previewMatrix;

    /**
     * @param ffmpegFilter  the -vf graph, or null for no change
     * @param previewMatrix a 4x5 colour matrix (ColorMatrix layout), or null when none fits
     */
    public VideoFilter(MagicFilterType type, String ffmpegFilter, float[] previewMatrix) {
        this.type = type;
        this.ffmpegFilter = ffmpegFilter;
        this.previewMatrix = previewMatrix;
    }

    public MagicFilterType getType() {
        return type;
    }

    public String getFfmpegFilter() {
        return ffmpegFilter;
    }

    public ColorMatrixColorFilter getPreviewColorFilter() {
        return previewMatrix == null ? null : new ColorMatrixColorFilter(new ColorMatrix(previewMatrix));
    }
}
