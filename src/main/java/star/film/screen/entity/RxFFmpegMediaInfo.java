/*
 * Reads a media file's bit rate and frame rate once, in the constructor, by parsing the media info
 * string that RxFFmpeg returns for the path.
 */
package star.film.screen.entity;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

public class RxFFmpegMediaInfo {

    private static final String BIT_RATE_TITLE = "videostream_codecpar_bit_rate";
    private static final String FRAME_RATE_TITLE = "videostream_r_frame_rate";

    private final String path;
    private float bitRate;
    private float frameRate;


    public RxFFmpegMediaInfo(String path) {
        // The defaults 400 and 50 stay in place whenever the matching key is missing from the info
        // string.
        this.bitRate = 400;
        this.frameRate = 50;
        this.path = path;

        String mediaInfo = RxFFmpegInvoke.getInstance().getMediaInfo(path);
        System.out.println(mediaInfo);
        // The info is read as ";"-separated key=value pairs, and pairs without a value are
        // skipped.
        final String[] pairs = mediaInfo.split(";");
        for (String pair : pairs) {
            final String[] keyValue = pair.split("=");
            if (keyValue.length > 1) {
                if (keyValue[0].equals(BIT_RATE_TITLE)) {
                    final String value = keyValue[1];
                    // Text from the last space onward is dropped before parsing, so "<number>
                    // <suffix>" yields the number. A value without a space makes substring throw,
                    // and a non-numeric part throws NumberFormatException.
                    bitRate = Float.parseFloat(value.substring(0, value.lastIndexOf(" ")));
                }
                if (keyValue[0].equals(FRAME_RATE_TITLE)) {
                    final String value = keyValue[1];
                    frameRate = Float.parseFloat(value.substring(0, value.lastIndexOf(" ")));
                }

            }
        }
    }

    public String getPath() {
        return path;
    }

    public float getBitRate() {
        return bitRate;
    }

    public float getFrameRate() {
        return frameRate;
    }

    public void print() {
        System.out.println("RxFFmpegMediaInfo{" +
                "bitRate=" + bitRate +
                ", frameRate=" + frameRate +
                '\'' +
                '}');
    }
}
