/*
 * Replacement for the FileUtils of the quexin media picker library (not served): plain java.io
 * file helpers (create, copy, move, delete, size and time text) and the suffix classifiers the
 * file lists use.
 *
 * getFileType codes: 0 document (doc, docx, pdf, ppt, pptx, txt, xls, xlsx), 1 picture, 2 video,
 * 3 audio, 4 archive, -1 anything else. getFileTypejt codes follow the document tabs
 * 全部/DOC/PDF/PPT/TXT/XLS: 1 doc/docx, 2 pdf, 3 ppt/pptx, 4 txt, 5 xls/xlsx, -1 anything else.
 */
package com.quexin.pickmedialib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import star.film.screen.R;

public class FileUtils {
    private static final List<String> PICTURE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "avi", "mov", "mkv", "flv", "rm", "rmvb", "wmv", "ts", "webm", "m4v");
    private static final List<String> AUDIO = Arrays.asList("mp3", "aac", "amr", "wav", "m4a", "flac", "ogg", "wma", "mpeg");
    private static final List<String> ARCHIVE = Arrays.asList("zip", "rar", "7z", "tar", "gz", "xz", "bz2");

    /** Creates the folder and its parents; true when it exists afterwards. */
    public static boolean createFolder(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Creates the parent folders and the (empty) file if missing, and returns it. */
    public static File createFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /** Time stamp plus a random number, e.g. 20240131_153012_4821. */
    public static String getRandomFileName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_" + (1000 + new Random().nextInt(9000));
    }

    public static void delFile(String path) {
        delFile1(path);
    }

    /** Deletes a single file; true when it was deleted. */
    public static boolean delFile1(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFile(String path) {
        if (new File(path).isDirectory()) deleteDirectory(path);
        else delFile1(path);
    }

    /** Empties and removes the folder. */
    public static void deleteFolder(String path) {
        deleteDirectory(path);
    }

    /** Deletes a folder with all it holds; true when it is gone. */
    public static boolean deleteDirectory(String path) {
        File dir = new File(path);
        if (!dir.isDirectory()) return false;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) deleteDirectory(f.getAbsolutePath());
                else f.delete();
            }
        }
        return dir.delete();
    }

    public static void copyFile(String oldPath, String newPath) {
        copyFiles(oldPath, newPath);
    }

    /** Copies one file, creating the target's folders; true on success, false onto itself. */
    public static boolean copyFiles(String oldPath, String newPath) {
        File src = new File(oldPath);
        if (!src.isFile()) return false;
        File dst = new File(newPath);
        if (dst.getParentFile() != null) dst.getParentFile().mkdirs();
        try {
            // opening the target empties it, so a copy onto the source itself would lose its content
            if (dst.exists() && Files.isSameFile(src.toPath(), dst.toPath())) return false;
        } catch (IOException e) {
            return false;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Copies a folder with everything in it to newPath; true when all was copied. */
    public static boolean copyFolder(String oldPath, String newPath) {
        File src = new File(oldPath);
        if (!src.isDirectory() || !createFolder(newPath)) return false;
        // a folder copied into itself would never end
        if ((new File(newPath).getAbsolutePath() + "/").startsWith(src.getAbsolutePath() + "/")) return false;
        File[] files = src.listFiles();
        if (files == null) return false;
        boolean ok = true;
        for (File f : files) {
            String target = newPath + "/" + f.getName();
            ok &= f.isDirectory() ? copyFolder(f.getAbsolutePath(), target) : copyFiles(f.getAbsolutePath(), target);
        }
        return ok;
    }

    /** Moves a file or folder to newPath (rename, or copy and delete across file systems). */
    public static boolean moveFile(File file, String newPath) {
        File dst = new File(newPath);
        if (!file.exists() || dst.exists()) return false;
        if (dst.getParentFile() != null) dst.getParentFile().mkdirs();
        if (file.renameTo(dst)) return true;
        if (file.isDirectory()) {
            return copyFolder(file.getAbsolutePath(), newPath) && deleteDirectory(file.getAbsolutePath());
        }
        return copyFiles(file.getAbsolutePath(), newPath) && file.delete();
    }

    /** Last-modified time as yyyy-MM-dd HH:mm. */
    public static String getModifiedTime(String path) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(new File(path).lastModified()));
    }

    public static int getFileType(String path) {
        String s = suffix(path);
        if (getFileTypejt(path) > 0) return 0;
        if (PICTURE.contains(s)) return 1;
        if (VIDEO.contains(s)) return 2;
        if (AUDIO.contains(s)) return 3;
        if (ARCHIVE.contains(s)) return 4;
        return -1;
    }

    public static int getFileTypejt(String path) {
        switch (suffix(path)) {
            case "doc": case "docx": return 1;
            case "pdf": return 2;
            case "ppt": case "pptx": return 3;
            case "txt": return 4;
            case "xls": case "xlsx": return 5;
            default: return -1;
        }
    }

    public static boolean isExists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    /** Icon of the file list row: folder, the document kinds, video, music, archive or unknown. */
    public static int getFileIconByPath(String path) {
        if (new File(path).isDirectory()) return R.mipmap.ic_wjj;
        switch (getFileTypejt(path)) {
            case 1: return R.mipmap.ic_file_word;
            case 2: return R.mipmap.ic_file_pdf;
            case 3: return R.mipmap.ic_file_ppt;
            case 4: return R.mipmap.ic_file_text;
            case 5: return R.mipmap.ic_file_excel;
        }
        switch (getFileType(path)) {
            case 2: return R.mipmap.ic_file_video;
            case 3: return R.mipmap.ic_file_music;
            case 4: return R.mipmap.ic_iswj;
            default: return R.mipmap.ic_file_unknown;
        }
    }

    /** Byte count as text: 512 B, 1.5 KB, 2.3 MB, 1.1 GB. */
    public static String convertFileSize(long size) {
        if (size >= 1L << 30) return String.format(Locale.US, "%.1f GB", size / (double) (1L << 30));
        if (size >= 1L << 20) return String.format(Locale.US, "%.1f MB", size / (double) (1L << 20));
        if (size >= 1L << 10) return String.format(Locale.US, "%.1f KB", size / (double) (1L << 10));
        return size + " B";
    }

    /** Lower-case text after the last dot of the name, or "". */
    static String suffix(String path) {
        if (path == null) return "";
        String name = new File(path).getName();
        int i = name.lastIndexOf('.');
        return i > 0 ? name.substring(i + 1).toLowerCase(Locale.US) : "";
    }
}
