/*
 * Lists files from the external MediaStore files table, keeping rows whose path a FileUtils
 * classifier maps to the requested type and whose file still exists, and wraps each as a FileBean
 * with icon, readable size, parent directory and name. getInstance must be called before the
 * instance methods, because it stores the ContentResolver they query in static fields. Later calls
 * return the same instance and ignore their context. The two listing methods differ only in which
 * classifier they use, and video thumbnails come from the same resolver by media id.
 */
package star.film.screen.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.quexin.pickmedialib.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import star.film.screen.entity.FileBean;

public class FileManager {
    /**
     * Lock that guards the first creation of the instance in getInstance.
     */
    private static Object mLock = new Object();
    private static ContentResolver mContentResolver;
    private static Context mContext;
    private static volatile FileManager mInstance;

    public FileManager() {
    }

    /**
     * The context from the first call is kept in a static field; later calls return the cached
     * instance and do not use their argument.
     */
    public static FileManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized(mLock) {
                if (mInstance == null) {
                    mContext = context;
                    mContentResolver = context.getContentResolver();
                    mInstance = new FileManager();
                }
            }
        }

        return mInstance;
    }
    /**
     * videoId is a MediaStore video row id; MICRO_KIND requests the smallest thumbnail size,
     * decoded as ARGB_8888.
     */
    public Bitmap getVideoThumbnail(int videoId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return MediaStore.Video.Thumbnails.getThumbnail(mContentResolver, videoId, MediaStore.Video.Thumbnails.MICRO_KIND, options);
    }
    /**
     *
     * 根据类型获取文件列表
     */
    public List<FileBean> getFilesByType(int fileType) {
        List<FileBean> documents = new ArrayList<>();
        Cursor cursor = null;
        try {
            String[] projection = new String[] {
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.SIZE,
            };
            Uri contentUri = MediaStore.Files.getContentUri("external");

            // No selection is given, so every row of the external files table is read and
            // filtering happens row by row below. Any exception, including one from a null cursor,
            // ends the scan, and the files gathered so far are returned.
            cursor = mContentResolver.query(contentUri, projection, null, null, null);
            // Indexes follow the projection: slot 1 is the DATA path and slot 2 is the byte SIZE.
            int dataIndex = cursor.getColumnIndex(projection[1]);
            int sizeIndex = cursor.getColumnIndex(projection[2]);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataIndex);
                // Rows whose type code differs from fileType are skipped before their size is
                // read.
                if(FileUtils.getFileType(path)==fileType){
                Log.i("8899","path: "+path);
                Log.i("8899","getFilesByType: "+fileType);
                Log.i("8899","getFilesByType: "+FileUtils.getFileType(path));
                // Rows whose path FileUtils.isExists rejects are dropped, so the list holds only
                // files present on disk.
                if(!FileUtils.isExists(path)){
                        continue;

                }
                long size = cursor.getLong(sizeIndex);
                    File f = new File(path);
                    String dir = "";
                    // A path without a parent is skipped; otherwise dir is the parent's absolute
                    // path, for example /storage/emulated/0/Movies/a.mp4 gives
                    // /storage/emulated/0/Movies.
                    File parent = f.getParentFile();
                    if(parent == null)
                        continue;
                    else
                        dir = parent.getAbsolutePath();

                // 将文件加入链表
                FileBean fileBean = new FileBean(path,FileUtils.getFileIconByPath(path));
                // The raw byte count from the SIZE column is turned into display text by
                // FileUtils.convertFileSize.
                fileBean.setSize(FileUtils.convertFileSize(size));
                fileBean.setDir(dir);
                fileBean.setName(new File(path).getName());
                documents.add(fileBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return documents;
    }

    /**
     *
     * 根据类型获取文件列表
     */
    public List<FileBean> getFilesByTypejt(int fileType) {
        // Same scan and filtering as getFilesByType; only the classifier differs, so fileType is
        // compared against the codes from FileUtils.getFileTypejt.
        List<FileBean> documents = new ArrayList<>();
        Cursor cursor = null;
        try {
            String[] projection = new String[] {
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.SIZE,
            };
            Uri contentUri = MediaStore.Files.getContentUri("external");


            cursor = mContentResolver.query(contentUri, projection, null, null, null);
            int dataIndex = cursor.getColumnIndex(projection[1]);
            int sizeIndex = cursor.getColumnIndex(projection[2]);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataIndex);
                if(FileUtils.getFileTypejt(path)==fileType){
                    Log.i("8899","path: "+path);
                    Log.i("8899","getFilesByTypejt: "+fileType);
                    Log.i("8899","getFilesByTypejt: "+FileUtils.getFileTypejt(path));
                    if(!FileUtils.isExists(path)){
                        continue;

                    }
                    long size = cursor.getLong(sizeIndex);
                    File f = new File(path);
                    String dir = "";
                    File parent = f.getParentFile();
                    if(parent == null)
                        continue;
                    else
                        dir = parent.getAbsolutePath();

                    // 将文件加入链表
                    FileBean fileBean = new FileBean(path,FileUtils.getFileIconByPath(path));
                    fileBean.setSize(FileUtils.convertFileSize(size));
                    fileBean.setDir(dir);
                    fileBean.setName(new File(path).getName());
                    documents.add(fileBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return documents;
    }
}
