/*
 * Feedback form with two text fields, a submit button and a back button in the top bar. On submit,
 * the input counts as empty only when both fields are blank after trimming; a toast then asks for
 * content. Otherwise a success toast shows and the screen closes.
 */
package star.film.screen.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import star.film.screen.R;
import star.film.screen.ad.AdActivity;

public class AdviceActivity extends AdActivity {

    @BindView(R.id.etContent)
    EditText etContent;

    @BindView(R.id.etContent2)
    EditText etContent2;

    @BindView(tda.dczljq.ygbwyh.R.id.topBar)
    QMUITopBarLayout topBar;

    @Override
    protected void init() {
        topBar.setTitle("意见反馈").setTextColor(Color.BLACK);
        topBar.addLeftImageButton(R.mipmap.icon_black_back, R.id.top_bar_left_image)
                .setOnClickListener(v -> finish());
    }


    @OnClick({R.id.btnSubmit})
    public void onViewClick(View view) {
        if (view.getId() == R.id.btnSubmit) {
            String content = etContent.getText().toString();
            String content2 = etContent2.getText().toString();
            // Example: "  " and "" is rejected, while "" and "a" passes, because one non-blank
            // field is enough.
            if (content.trim().isEmpty() && content2.trim().isEmpty()) {
                Toast.makeText(mActivity, "未输入内容", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mActivity, "提交成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_advice;
    }
}
