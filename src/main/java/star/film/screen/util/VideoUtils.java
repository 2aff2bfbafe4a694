/*
 * Video helpers of the splicing and cutting screens. getCoverData takes evenly spaced frames of a
 * video on a worker thread and hands each one, scaled down to a thumbnail, to a LoadCoverBack, so
 * callers that touch views must switch to the UI thread themselves. selectAudioTrack finds the
 * first audio track of a MediaExtractor.
 */
package star.film.screen.util;

import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

public class VideoUtils {
    /**
     * Height of the thumbnails in pixels; the width follows the frame's ratio.
     */
    private static final int COVER_HEIGHT = 120;

    public interface LoadCoverBack {
        void loadItemFrame(Bitmap bitmap);

        void loadOver();
    }

    /**
     * Frame i of count is taken at i/count of the duration, so count = 8 on an 8 s video gives the
     * frames at 0, 1, ... 7 s. Frames that can't be read are skipped; loadOver always comes last.
     */
    public static void getCoverData(String path, int count, LoadCoverBack back) {
        new Thread(() -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                long durationUs = duration == null ? 0 : Long.parseLong(duration) * 1000;
                for (int i = 0; i < count; i++) {
                    Bitmap frame = retriever.getFrameAtTime(durationUs * i / count, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (frame == null) continue;
                    int width = Math.max(1, frame.getWidth() * COVER_HEIGHT / Math.max(1, frame.getHeight()));
                    back.loadItemFrame(Bitmap.createScaledBitmap(frame, width, COVER_HEIGHT, true));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
                back.loadOver();
            }
        }).start();
    }

    /**
     * Selects the first track whose MIME type starts with "audio/" and returns its index, or -1
     * when the file has no audio.
     */
    public static int selectAudioTrack(MediaExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }
}
