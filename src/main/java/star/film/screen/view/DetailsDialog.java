/*
 * Details of one file of the file list: name, path, size and last-modified time, each on its own
 * line, with a button that closes the dialog. setFmodel fills the lines; the time is read from the
 * file at that moment, as the list rows do.
 */
package star.film.screen.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.quexin.pickmedialib.FileUtils;

import star.film.screen.R;
import star.film.screen.entity.FileBean;

public class DetailsDialog extends Dialog {

    private final TextView tvName;
    private final TextView tvPath;
    private final TextView tvSize;
    private final TextView tvTime;

    public DetailsDialog(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_details);
        tvName = findViewById(R.id.tv_details_name);
        tvPath = findViewById(R.id.tv_details_path);
        tvSize = findViewById(R.id.tv_details_size);
        tvTime = findViewById(R.id.tv_details_time);
        findViewById(R.id.btn_details_ok).setOnClickListener(v -> dismiss());
    }

    public void setFmodel(FileBean model) {
        tvName.setText("名称：" + model.getName());
        tvPath.setText("路径：" + model.getPath());
        tvSize.setText("大小：" + model.getSize());
        tvTime.setText("时间：" + FileUtils.getModifiedTime(model.getPath()));
    }
}
