/*
 * The consent dialog of the first start. showPrivacy shows it only while the user has not agreed
 * yet and returns whether it did; agreeing is remembered in SharedPreferences, so later starts go
 * straight on, while declining remembers nothing. The message links to the user agreement and the
 * privacy policy in PrivacyActivity.
 */
package star.film.screen.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import star.film.screen.R;
import star.film.screen.activity.PrivacyActivity;

public class PrivacyDialog extends Dialog {
    private static final String PREFS = "privacy";
    private static final String KEY_AGREED = "agreed";

    public interface OnClickBottomListener {
        void onYesClick();

        void onNoClick();
    }

    private final OnClickBottomListener listener;

    private PrivacyDialog(Context context, OnClickBottomListener listener) {
        super(context, R.style.CustomDialog);
        this.listener = listener;
    }

    /**
     * Returns false, showing nothing, once the user has agreed on an earlier start.
     */
    public static boolean showPrivacy(Context context, OnClickBottomListener listener) {
        if (context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false)) {
            return false;
        }
        new PrivacyDialog(context, listener).show();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        setCancelable(false);
        TextView message = findViewById(R.id.tv_privacy_message);
        message.setText(buildMessage());
        message.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.btn_privacy_yes).setOnClickListener(v -> {
            getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putBoolean(KEY_AGREED, true).apply();
            dismiss();
            listener.onYesClick();
        });
        findViewById(R.id.btn_privacy_no).setOnClickListener(v -> {
            dismiss();
            listener.onNoClick();
        });
    }

    private CharSequence buildMessage() {
        SpannableStringBuilder text = new SpannableStringBuilder("欢迎使用"
                + getContext().getString(R.string.app_name) + "！请您仔细阅读");
        appendLink(text, "《用户协议》", PrivacyActivity.ShowUserAgreement);
        text.append("和");
        appendLink(text, "《隐私政策》", PrivacyActivity.ShowPolicy);
        text.append("，点击“同意”即表示您已阅读并同意全部条款。");
        return text;
    }

    private void appendLink(SpannableStringBuilder text, String label, int type) {
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyActivity.showRule(getContext(), type);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
