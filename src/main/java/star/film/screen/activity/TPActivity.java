/*
 * Casts what it was given to the connected device through App.dLNAPlayer and shows what is playing.
 * The media come as "MODEL_LIST" (a list) or "MODEL" (one item); "TYPE" says they are pictures (1),
 * videos (2) or audio (3); "AUTO_PLAY" indexes the interval list of ImageTPActivity (关闭/3S/5S/8S/
 * 10S/15S). With an interval, each item that the device took moves on to the next one after that
 * many seconds, up to the last. 上一个/下一个 move by hand (stopping at the ends) and restart the
 * interval; 停止投屏 stops the device and the interval, 继续投屏 plays the current item again.
 */
package star.film.screen.activity;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.MediaModel;
import com.toupin.lib.screening.DLNAPlayer;
import com.toupin.lib.screening.listener.DLNAControlCallback;

import java.util.ArrayList;

import star.film.screen.App;
import star.film.screen.R;
import star.film.screen.base.BaseActivity;

public class TPActivity extends BaseActivity {
    /**
     * Seconds per AUTO_PLAY index; 0 is off.
     */
    private static final int[] AUTO_PLAY_SECONDS = {0, 3, 5, 8, 10, 15};

    private ArrayList<MediaModel> modelList;
    private int type;
    private int autoPlaySeconds;
    /**
     * Index of the current item. It stays within 0 to size - 1 because the buttons stop at the
     * ends and autoNext is only posted while a next item exists.
     */
    private int position = 0;
    /**
     * Set to true only when the device confirms a play, and set back to false on stop, on failure
     * or with no device. btnPlay uses it to choose between stopping and playing again.
     */
    private boolean playing = false;

    /**
     * Bound to the main looper, so autoNext changes position on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Checks no bounds itself. It relies on play's onSuccess posting it only when position is
     * below the last index.
     */
    private final Runnable autoNext = () -> {
        position++;
        play();
    };

    private TextView tvName;
    private TextView tvIndex;
    private TextView tvState;
    private ImageView ivPreview;
    private Button btnPlay;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_tp;
    }

    @Override
    protected void init() {
        type = getIntent().getIntExtra("TYPE", DLNAPlayer.TYPE_VIDEO);
        // A non-null MODEL_LIST wins, and MODEL is read only when that extra is absent. An empty
        // MODEL_LIST therefore does not fall back to MODEL; it closes the screen below.
        modelList = getIntent().getParcelableArrayListExtra("MODEL_LIST");
        if (modelList == null) {
            modelList = new ArrayList<>();
            MediaModel model = getIntent().getParcelableExtra("MODEL");
            if (model != null) {
                modelList.add(model);
            }
        }
        int autoPlay = getIntent().getIntExtra("AUTO_PLAY", 0);
        // Out-of-range indexes are clamped rather than rejected. For example, AUTO_PLAY 9 gives
        // index 5 (15 seconds), and -1 gives index 0 (off).
        autoPlaySeconds = AUTO_PLAY_SECONDS[Math.max(0, Math.min(autoPlay, AUTO_PLAY_SECONDS.length - 1))];

        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.setTitle(type == DLNAPlayer.TYPE_IMAGE ? "图片投屏" : type == DLNAPlayer.TYPE_AUDIO ? "音频投屏" : "视频投屏");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        // The check comes after the top bar is set up and before any view lookup or play, so
        // modelList.get(position) is never reached on an empty list.
        if (modelList.isEmpty()) {
            showToast("没有可投屏的内容");
            finish();
            return;
        }

        tvName = findViewById(R.id.tv_tp_name);
        tvIndex = findViewById(R.id.tv_tp_index);
        tvState = findViewById(R.id.tv_tp_state);
        ivPreview = findViewById(R.id.iv_tp_preview);
        btnPlay = findViewById(R.id.btn_tp_play);
        App app = App.getContext();
        TextView tvDevice = findViewById(R.id.tv_tp_device);
        tvDevice.setText(app.isConnected && app.deviceInfo != null ? "投屏设备：" + app.deviceInfo.getName() : "未连接设备");
        TextView tvAuto = findViewById(R.id.tv_tp_auto);
        tvAuto.setText("自动播放：" + (autoPlaySeconds == 0 ? "关闭" : autoPlaySeconds + "S"));

        View btnPrevious = findViewById(R.id.btn_tp_previous);
        View btnNext = findViewById(R.id.btn_tp_next);
        // With a single item, both arrows are hidden.
        btnPrevious.setVisibility(modelList.size() > 1 ? View.VISIBLE : View.GONE);
        btnNext.setVisibility(modelList.size() > 1 ? View.VISIBLE : View.GONE);
        btnPrevious.setOnClickListener(v -> {
            if (position == 0) {
                showToast("没有上一个了");
                return;
            }
            position--;
            play();
        });
        btnNext.setOnClickListener(v -> {
            if (position == modelList.size() - 1) {
                showToast("没有下一个了");
                return;
            }
            position++;
            play();
        });
        // While a play request is still waiting for its reply, playing keeps its old value, so a
        // tap then may start a second request for the same item.
        btnPlay.setOnClickListener(v -> {
            if (playing) {
                stop();
            } else {
                play();
            }
        });
        play();
    }

    /**
     * Shows the item at position and sends it to the device; a reply for an item that is no longer
     * current is ignored.
     */
    private void play() {
        // Cancels any pending step first, so a manual move or a replay restarts the interval
        // instead of leaving a second timer running.
        handler.removeCallbacks(autoNext);
        MediaModel model = modelList.get(position);
        tvName.setText(model.getName());
        tvIndex.setText((position + 1) + "/" + modelList.size());
        if (type == DLNAPlayer.TYPE_IMAGE) {
            Glide.with(this).load(model.getPath()).into(ivPreview);
        } else {
            ivPreview.setImageResource(type == DLNAPlayer.TYPE_AUDIO ? R.mipmap.ic_file_music : R.mipmap.ic_file_video);
        }
        App app = App.getContext();
        // With no device, the preview still changes but nothing is sent. No onSuccess runs, so
        // auto-play also halts here.
        if (!app.isConnected || app.dLNAPlayer == null) {
            setPlaying(false, "未连接设备，无法投屏");
            return;
        }
        tvState.setText("正在投屏…");
        // Captured so the callback can tell whether the user has since moved to another item.
        final int playPosition = position;
        app.dLNAPlayer.play(model.getPath(), model.getName(), type, new DLNAControlCallback() {
            @Override
            public void onSuccess() {
                // A late reply for an earlier item is dropped. Example: the user taps 下一个 from 2
                // to 3 before item 2 answers; item 2's onSuccess sees 2 ≠ 3, returns and starts no
                // timer.
                if (isFinishing() || playPosition != position) {
                    return;
                }
                setPlaying(true, "正在播放");
                // Example with 3 items at 5S: item 0 succeeds and item 1 follows after 5 s, then
                // item 2 follows. At item 2 (the last) nothing more is posted.
                if (autoPlaySeconds > 0 && position < modelList.size() - 1) {
                    handler.postDelayed(autoNext, autoPlaySeconds * 1000L);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (isFinishing() || playPosition != position) {
                    return;
                }
                // A failure posts no timer, so auto-play stays on the failed item until the user
                // acts.
                setPlaying(false, "投屏失败：" + message);
            }
        });
    }

    private void stop() {
        // Clears the pending step before asking the device to stop, so the next item is not cast
        // after a stop.
        handler.removeCallbacks(autoNext);
        App.getContext().dLNAPlayer.stop(new DLNAControlCallback() {
            @Override
            public void onSuccess() {
                setPlaying(false, "已停止投屏");
            }

            @Override
            public void onFailure(int errorCode, String message) {
                setPlaying(false, message);
            }
        });
    }

    private void setPlaying(boolean playing, String state) {
        this.playing = playing;
        tvState.setText(state);
        // The label shows the action the next tap performs, matching the branch in btnPlay's
        // listener.
        btnPlay.setText(playing ? "停止投屏" : "继续投屏");
    }

    @Override
    protected void onDestroy() {
        // Without this, a posted autoNext could still fire after the screen is destroyed.
        handler.removeCallbacks(autoNext);
        super.onDestroy();
    }
}
