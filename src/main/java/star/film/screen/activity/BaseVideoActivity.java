/*
 * Shared base for video screens that read one or two source video paths from the launching intent
 * and save a result. loadPath and loadPathJoiner fill path1 and path2 and close the screen when a
 * path is unusable. save asks for storage write permission and runs the subclass's doSave once it
 * is granted. onEditorListener builds the callback for an edit writing to savePath: success
 * refreshes media and closes the screen, and failure deletes the output and keeps the screen open.
 */
package star.film.screen.activity;

import VideoHandle.OnEditorListener;

import android.text.TextUtils;
import android.widget.Toast;

import cc.shinichi.library.permissions.MyPermissionsUtils;

import com.quexin.pickmedialib.FileUtils;
import com.quexin.pickmedialib.MediaUtils;

import java.io.File;

import star.film.screen.R;
import star.film.screen.ad.AdActivity;

public abstract class BaseVideoActivity extends AdActivity {

    protected String path1, path2;

    /**
     * Intent extra keys under which callers pass the first and second video paths.
     */
    public static final String paramsPath1 = "paramsPath1";
    public static final String paramsPath2 = "paramsPath2";

    /**
     * Returns false after a toast and finish() when the path is empty or names no existing file;
     * callers must stop setting up on false, since finish() does not end the current method.
     */
    protected boolean loadPath() {
        path1 = getIntent().getStringExtra(paramsPath1);
        if (TextUtils.isEmpty(path1) || !new File(path1).exists()) {
            Toast.makeText(this, "视频错误或不存在！", Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        return true;
    }

    /**
     * Checks path1 first, so when it fails the screen closes before path2 is looked at; both paths
     * are read before either check.
     */
    protected boolean loadPathJoiner() {
        path1 = getIntent().getStringExtra(paramsPath1);
        path2 = getIntent().getStringExtra(paramsPath2);
        if (TextUtils.isEmpty(path1) || !new File(path1).exists()) {
            Toast.makeText(this, "视频错误或不存在！", Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        if (TextUtils.isEmpty(path2) || !new File(path2).exists()) {
            Toast.makeText(this, "视频错误或不存在！", Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        return true;
    }

    protected OnEditorListener onEditorListener( final String savePath){
       return new OnEditorListener() {
            @Override
            public void onSuccess() {
                System.out.println("onSuccess: ");
                // UI work is posted with runOnUiThread so that it runs on the main thread,
                // whatever thread delivers the callback.
                runOnUiThread(() -> {
                    hideLoading();
                    MediaUtils.refreshSystemMedia(mContext, savePath);
                    Toast.makeText(mContext, "保存成功！可在系统相册查看~", Toast.LENGTH_SHORT).show();
                    finish();
                });
            }

            @Override
            public void onFailure() {
                System.out.println("onFailure: ");
                runOnUiThread(() -> {
                    hideLoading();
                    // On failure, whatever was written to savePath is deleted through the media
                    // helpers and from disk, and the screen stays open.
                    MediaUtils.deleteVideo(mContext, savePath);
                    MediaUtils.deletePicture(mContext, savePath);
                    FileUtils.delFile(savePath);
                    Toast.makeText(mContext, "处理失败，可能格式不支持或已处理过！", Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onProgress(float progress) {
                System.out.println("progress: " + progress);
            }
        };
    }

    protected void save() {
        MyPermissionsUtils.requestPermissions(this, getString(R.string.permission_storage), this::doSave, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    protected abstract void doSave();
}
