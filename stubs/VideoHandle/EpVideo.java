/*
 * Replacement for VideoHandle.EpVideo of the EpMedia library (not served): one source video and
 * the edits EpEditor.exec applies to it (a time range and a crop rectangle).
 */
package VideoHandle;

public class EpVideo {
    private final String videoPath;
    /** Seconds; clipLength < 0 means no clip. */
    int clipStart, clipLength = -1;
    /** Video pixels; cropWidth < 0 means no crop. */
    float cropWidth = -1, cropHeight, cropX, cropY;

    public EpVideo(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /** Keeps length seconds from start (both in seconds). */
    public EpVideo clip(int start, int length) {
        clipStart = start;
        clipLength = length;
        return this;
    }

    /** Keeps the width x height rectangle whose top-left corner is at (x, y), in video pixels. */
    public EpVideo crop(float width, float height, float x, float y) {
        cropWidth = width;
        cropHeight = height;
        cropX = x;
        cropY = y;
        return this;
    }
}
