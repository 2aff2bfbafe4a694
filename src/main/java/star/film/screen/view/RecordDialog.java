/*
 * Bottom popup that records one audio clip with MediaRecorder (AAC in an .m4a file) into the app's
 * audio folder. The first tap on the record button starts recording and the elapsed time counts up;
 * the second tap stops it, adds the file to the media library, posts a RecordEvent (path, name,
 * mm:ss duration) on EventBus and closes. Closing in any other way discards an unfinished
 * recording.
 */
package star.film.screen.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.BottomPopupView;
import com.quexin.pickmedialib.MediaUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import star.film.screen.App;
import star.film.screen.R;
import star.film.screen.entity.RecordEvent;

public class RecordDialog extends BottomPopupView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private String path;
    private String name;
    private long startTime;
    private TextView tvTime;
    private Button btnRecord;

    /**
     * Shows the elapsed time once a second while recording.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            tvTime.setText(MediaUtils.updateTime2(SystemClock.elapsedRealtime() - startTime));
            handler.postDelayed(this, 1000);
        }
    };

    public RecordDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_record;
    }

    @Override
    protected void onCreate() {
        tvTime = findViewById(R.id.tv_record_time);
        btnRecord = findViewById(R.id.btn_record);
        btnRecord.setOnClickListener(v -> {
            if (recorder == null) {
                startRecord();
            } else {
                stopRecord();
            }
        });
        findViewById(R.id.btn_record_cancel).setOnClickListener(v -> dismiss());
    }

    private void startRecord() {
        name = "录音_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".m4a";
        path = App.getContext().getAudioPath() + "/" + name;
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            releaseRecorder(true);
            ToastUtils.showShort("无法开始录音");
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        tvTime.setText(MediaUtils.updateTime2(0));
        btnRecord.setText("停止并保存");
        handler.post(tick);
    }

    private void stopRecord() {
        long duration = SystemClock.elapsedRealtime() - startTime;
        handler.removeCallbacks(tick);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() fails when nothing was recorded yet (a very short tap).
            releaseRecorder(true);
            tvTime.setText(MediaUtils.updateTime2(0));
            btnRecord.setText("开始录音");
            ToastUtils.showShort("录音时间太短");
            return;
        }
        releaseRecorder(false);
        MediaUtils.refreshSystemMedia(getContext(), path);
        EventBus.getDefault().post(new RecordEvent(path, name, MediaUtils.updateTime2(duration)));
        dismiss();
    }

    private void releaseRecorder(boolean deleteFile) {
        recorder.release();
        recorder = null;
        if (deleteFile) {
            new File(path).delete();
        }
    }

    @Override
    protected void onDismiss() {
        if (recorder != null) {
            handler.removeCallbacks(tick);
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
                // Nothing recorded yet; the file is deleted either way.
            }
            releaseRecorder(true);
        }
    }
}
