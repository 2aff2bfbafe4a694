/*
 * Lets a screen take one video path or a list of paths from its launching Intent, play a video on
 * loop, and show a blocking progress dialog during long work. It also supplies callbacks that
 * react when a video edit finishes. The export button in the top bar calls save(), which asks for
 * storage permission and then runs the subclass's doSave(). A subclass starts an edit there and
 * passes one of the OnEditorListener factories. When the edit ends, the listener hides the dialog
 * or loading view, makes the output known to the media store, and then either finishes the screen
 * or deletes the failed output.
 */
package star.film.screen.activity.function;

import VideoHandle.OnEditorListener;

import android.Manifest;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.VideoView;

import cc.shinichi.library.permissions.MyPermissionsUtils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.FileUtils;
import com.quexin.pickmedialib.MediaUtils;

import java.io.File;
import java.util.ArrayList;

import star.film.screen.R;
import star.film.screen.ad.AdActivity;

public abstract class BaseFunActivity extends AdActivity {
    /**
     * Intent extra keys read by loadVideoPath and loadVideoPaths; launching code must use the same
     * keys.
     */
    protected static final String VIDEO_PATH = "videoPath";
    protected static final String VIDEO_PATHS = "videoPaths";
    protected String videoPath;
    protected ArrayList<String> videoPaths;
    /**
     * Created lazily by showProgressDialog and set back to null by progressDialogDismiss, so each
     * show after a dismissal builds a new dialog.
     */
    protected ProgressDialog mProgressDialog;

    /**
     * The export button does not call doSave directly; it goes through save(), so the export work
     * runs only after the storage permission is granted.
     */
    protected void initTopBar(QMUITopBarLayout topBar, String title) {
        topBar.setTitle(title);
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        topBar.addRightImageButton(R.mipmap.ic_export, R.id.top_bar_right_text)
                .setOnClickListener(v -> save());
    }

    /**
     * The subclass's export work; only save() calls it, after permission is granted.
     */
    protected abstract void doSave();

    /**
     * Returns false and finishes the screen when the extra is missing, empty or names a file that
     * does not exist; callers should stop their setup when it returns false.
     */
    protected boolean loadVideoPath() {
        videoPath = getIntent().getStringExtra(VIDEO_PATH);
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            Toast.makeText(mContext, "视频有误或不存在！", Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        return true;
    }

    /**
     * Only a null or empty list is rejected; the individual paths are not checked for existence
     * here.
     */
    protected boolean loadVideoPaths() {
        videoPaths = getIntent().getStringArrayListExtra(VIDEO_PATHS);
        if (videoPaths == null || videoPaths.isEmpty()) {
            Toast.makeText(mContext, "视频有误或不存在！", Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        return true;

    }

    protected void loadAd(FrameLayout bannerView, FrameLayout bannerView2) {
        showSecondPageAd_TwoBanner(bannerView, bannerView2);
    }

    /**
     * The completion listener seeks to 0 and starts again, so the video loops until the view is
     * stopped or released.
     */
    protected void playVideo(VideoView videoView, String videoPath) {
        videoView.setVideoPath(videoPath);
        videoView.setOnCompletionListener(mp -> {
            videoView.seekTo(0);
            videoView.start();
        });
        videoView.start();
    }

    /**
     * The message is applied only when the dialog is built, so a second call while the dialog
     * exists keeps the first text. The dialog cannot be cancelled by back or by an outside touch,
     * so only progressDialogDismiss closes it.
     */
    protected void showProgressDialog(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setMessage(msg);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Clearing the field after dismiss makes the next showProgressDialog build a fresh dialog with
     * its new message.
     */
    protected void progressDialogDismiss() {
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public interface SaveListener {
        void success();

        void failure();
    }

    /**
     * Only the first SaveListener of the varargs is ever called, and none is required. On success
     * isFinish decides whether a toast is shown and the screen finishes. On failure the file at
     * savePath is deleted. The UI work in both is posted with runOnUiThread so the dialog and
     * toasts are handled on the main thread.
     */
    protected OnEditorListener getOnEditorListener(String savePath, boolean isFinish, SaveListener... listener) {
        return new OnEditorListener() {
            @Override
            public void onSuccess() {
                System.out.println("onSuccess: ");
                runOnUiThread(() -> {
                    progressDialogDismiss();
                    MediaUtils.refreshSystemMedia(mContext, savePath);
                    if (listener != null && listener.length > 0) listener[0].success();
                    if (isFinish) {
                        Toast.makeText(mContext, "保存成功~", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }

            @Override
            public void onFailure() {
                System.out.println("onFailure: ");
                runOnUiThread(() -> {
                    progressDialogDismiss();
                    MediaUtils.refreshSystemMedia(mContext, savePath);
                    MediaUtils.refreshSystemMedia(mContext, savePath);
                    FileUtils.delFile(savePath);
                    Toast.makeText(getApplicationContext(), "保存失败！", Toast.LENGTH_SHORT).show();
                    if (listener != null && listener.length > 0) listener[0].failure();
                });
            }

            @Override
            public void onProgress(float progress) {
                System.out.println("progress: " + progress);
            }
        };
    }

    /**
     * Unlike the other factories, this one uses the parent's hideLoading and showToast rather than
     * mProgressDialog. A success always finishes the screen, and a failure leaves any partial
     * output file in place.
     */
    protected OnEditorListener onEditorListener(String savePath) {
        return new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.d("89757", "save: " + savePath);
                runOnUiThread(() -> {
                    hideLoading();
                    MediaUtils.refreshSystemMedia(mContext, savePath);
                    showToast("保存成功~");
                    finish();
                });
            }

            @Override
            public void onFailure() {
                System.out.println("onFailure: ");
                runOnUiThread(() -> {
                    hideLoading();
                    showToast("处理失败，可能格式不支持或已处理过！");
                });
            }

            @Override
            public void onProgress(float progress) {
                System.out.println("progress: " + progress);
            }
        };
    }

    /**
     * Behaves like getOnEditorListener with isFinish true and no SaveListener. A failure here also
     * removes the media-store entry with deleteVideo before it deletes the file.
     */
    protected OnEditorListener onEditorListenerShowVideo(String savePath) {
        return new OnEditorListener() {
            @Override
            public void onSuccess() {
                System.out.println("onSuccess: ");
                runOnUiThread(() -> {
                    progressDialogDismiss();
                    MediaUtils.refreshSystemMedia(mContext, savePath);
                    Toast.makeText(mContext, "保存成功~", Toast.LENGTH_SHORT).show();
                    finish();
                });
            }

            @Override
            public void onFailure() {
                System.out.println("onFailure: ");
                runOnUiThread(() -> {
                    progressDialogDismiss();
                    MediaUtils.deleteVideo(mContext, savePath);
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

    /**
     * doSave is passed as the callback that runs once WRITE_EXTERNAL_STORAGE is granted.
     */
    protected void save() {
        MyPermissionsUtils.requestPermissions(this, getString(R.string.permission_storage), this::doSave, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

}
