/*
 * Parent of every screen. onCreate sets the layout from getContentViewId, binds the ButterKnife
 * views and then calls init, so subclasses only fill in those two hooks. It also holds the shared
 * loading view and tips (QMUI tip dialogs), the toast, the back hook doOnBackPressed, and calls
 * turnSystemPermissionBack, on itself and on its fragments, when the user comes back from the
 * system permission page that XXPermissions.startPermissionActivity opened. While started, the
 * screen is registered with QMUI's skin, which tints the QMUI widgets (the top bar's back arrow).
 */
package star.film.screen.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * How long a tip from showNormalTip or showErrorTip stays on screen.
     */
    private static final long TIP_DURATION = 1500;

    protected Context mContext;
    protected Activity mActivity;
    protected Activity activity;

    private Unbinder unbinder;
    private QMUITipDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = mActivity = activity = this;
        setContentView(getContentViewId());
        unbinder = ButterKnife.bind(this);
        init();
    }

    protected abstract int getContentViewId();

    protected abstract void init();

    /**
     * Called when the user returns from the system permission page; overriders check the
     * permissions again.
     */
    protected void turnSystemPermissionBack() {
    }

    protected void doOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        doOnBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        QMUISkinManager.defaultInstance(this).register(this);
    }

    @Override
    protected void onStop() {
        QMUISkinManager.defaultInstance(this).unRegister(this);
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == XXPermissions.REQUEST_CODE) {
            turnSystemPermissionBack();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).turnSystemPermissionBack();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
        unbinder.unbind();
    }

    protected void showLoading(String msg) {
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create(false);
        loadingDialog.show();
    }

    /**
     * The loading view of the export screens; it looks the same as showLoading.
     */
    protected void showLoadingC(String msg) {
        showLoading(msg);
    }

    /**
     * Closes whichever loading view is shown; safe with none shown and from any thread.
     */
    protected void hideLoading() {
        runOnUiThread(() -> {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        });
    }

    protected void showNormalTip(View anchor, String msg) {
        showTip(anchor, QMUITipDialog.Builder.ICON_TYPE_INFO, msg);
    }

    protected void showErrorTip(View anchor, String msg) {
        showTip(anchor, QMUITipDialog.Builder.ICON_TYPE_FAIL, msg);
    }

    private void showTip(View anchor, int iconType, String msg) {
        QMUITipDialog tip = new QMUITipDialog.Builder(this)
                .setIconType(iconType)
                .setTipWord(msg)
                .create();
        tip.show();
        (anchor != null ? anchor : getWindow().getDecorView()).postDelayed(tip::dismiss, TIP_DURATION);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
