/*
 * Replacement for the MediaUtils of the quexin media picker library (not served): MediaStore
 * queries for pictures, videos and audio, a folder listing of videos, media-scanner refresh and
 * MediaStore row removal, and the time texts of the players. Loaders work on a background thread
 * and answer on the main thread.
 */
package com.quexin.pickmedialib;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaUtils {

    public interface OnLoadListener {
        void onLoad(List<MediaModel> list);
    }

    /** All audio files of the MediaStore, newest first. */
    public static void loadAudios(Activity activity, OnLoadListener listener) {
        new Thread(() -> {
            List<MediaModel> list = queryMedia(activity, PickerMediaParameter.AUDIO);
            activity.runOnUiThread(() -> listener.onLoad(list));
        }).start();
    }

    /** The videos lying in the folder dir, newest first. */
    public static void loadVideos(Activity activity, String dir, OnLoadListener listener) {
        new Thread(() -> {
            List<MediaModel> list = new ArrayList<>();
            File[] files = new File(dir).listFiles(f -> f.isFile() && FileUtils.getFileType(f.getPath()) == 2);
            if (files != null) {
                Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
                for (File f : files) {
                    MediaModel model = new MediaModel(f.getName(), f.getAbsolutePath(), updateTime2(videoDuration(f.getAbsolutePath())));
                    model.size = FileUtils.convertFileSize(f.length());
                    list.add(model);
                }
            }
            activity.runOnUiThread(() -> listener.onLoad(list));
        }).start();
    }

    /** MediaStore rows of one kind (PickerMediaParameter.PICTURE/VIDEO/AUDIO) whose file exists. */
    static ArrayList<MediaModel> queryMedia(Context context, int type) {
        Uri uri = type == PickerMediaParameter.VIDEO ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : type == PickerMediaParameter.AUDIO ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ArrayList<MediaModel> list = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(uri, null, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            if (c == null) return list;
            int data = c.getColumnIndex(MediaStore.MediaColumns.DATA);
            int name = c.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
            int size = c.getColumnIndex(MediaStore.MediaColumns.SIZE);
            int duration = c.getColumnIndex("duration");
            while (data >= 0 && c.moveToNext()) {
                String path = c.getString(data);
                if (!FileUtils.isExists(path)) continue;
                File file = new File(path);
                String title = name >= 0 && c.getString(name) != null ? c.getString(name) : file.getName();
                long ms = duration >= 0 ? c.getLong(duration) : 0;
                MediaModel model = new MediaModel(title, path, type == PickerMediaParameter.PICTURE ? "" : updateTime2(ms));
                model.size = FileUtils.convertFileSize(size >= 0 ? c.getLong(size) : file.length());
                list.add(model);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return list;
    }

    private static long videoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Lets the media scanner add (or update) the file in the MediaStore. */
    public static void refreshSystemMedia(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    public static void deleteVideo(Context context, String path) {
        deleteRow(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
    }

    public static void deletePicture(Context context, String path) {
        deleteRow(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path);
    }

    public static void deleteAudio(Context context, String path) {
        deleteRow(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, path);
    }

    private static void deleteRow(Context context, Uri uri, String path) {
        try {
            context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Milliseconds as mm:ss, or h:mm:ss from one hour on: 75000 gives 01:15. */
    public static String updateTime2(long ms) {
        long s = ms / 1000;
        if (s >= 3600) return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /** Milliseconds as HH:mm:ss: 75000 gives 00:01:15. */
    public static String transformTime(long ms) {
        long s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /** The prefix and the span between two times in seconds: ("裁剪时长：", 20, 8) gives 裁剪时长：12秒. */
    public static String formatTimeUnit1(String prefix, int end, int start) {
        return prefix + (end - start) + "秒";
    }
}
