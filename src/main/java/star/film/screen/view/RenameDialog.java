/*
 * Asks for a new name in an edit dialog that starts with the current one. 确定 with an empty field
 * keeps the dialog open with a toast; otherwise the dialog closes and the listener gets the trimmed
 * new name. Nothing on disk is renamed here.
 */
package star.film.screen.view;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

public class RenameDialog {

    public interface OnRenameListener {
        void onRename(String newName);
    }

    private final Context context;
    private final String name;
    private final OnRenameListener listener;

    public RenameDialog(Context context, String name, OnRenameListener listener) {
        this.context = context;
        this.name = name;
        this.listener = listener;
    }

    public void show() {
        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(context);
        builder.setTitle("重命名")
                .setPlaceholder("请输入新名称")
                .setDefaultText(name)
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确定", (dialog, index) -> {
                    String newName = builder.getEditText().getText().toString().trim();
                    if (newName.isEmpty()) {
                        ToastUtils.showShort("请输入新名称");
                        return;
                    }
                    dialog.dismiss();
                    listener.onRename(newName);
                })
                .show();
    }
}
