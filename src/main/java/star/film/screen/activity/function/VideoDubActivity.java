/*
 * Records a voice-over on top of a chosen video and saves the result as a new file. While the
 * dubbing toggle is on, the video plays from the start and the microphone recorder runs, and a
 * main-looper Handler moves the seek bar along with playback. The export button stops recording
 * and shows a video ad. When the ad closes, save() copies the recording into the app's audio
 * folder and uses EpEditor to write a copy of the video with its audio track removed. When that
 * succeeds, doSave() runs RxFFmpeg to combine the silent video and the recording into a new mp4
 * and deletes both intermediate files. The flag fields carry state across these asynchronous
 * steps.
 */
package star.film.screen.activity.function;

import Jni.VideoUitls;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import cc.shinichi.library.permissions.MyPermissionsUtils;

import com.hjq.permissions.XXPermissions;
import com.minlukj.audiolib.MediaRecorderUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.FileUtils;
import com.quexin.pickmedialib.ImageUtils;
import com.quexin.pickmedialib.MediaModel;
import com.quexin.pickmedialib.MediaUtils;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;

import star.film.screen.App;
import star.film.screen.ad.AdActivity;
import star.film.screen.util.MyRxFFmpegSubscriber;

import tda.dczljq.ygbwyh.R;

public class VideoDubActivity extends AdActivity {

    /**
     * The MediaModel goes under the "model" key, which is where loadData reads it back.
     */
    public static void start(Context context, MediaModel model) {
        Intent intent = new Intent(context, VideoDubActivity.class);
        intent.putExtra("model", model);
        context.startActivity(intent);
    }

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;
    @BindView(R.id.empty_view)
    QMUIEmptyView emptyView;
    @BindView(star.film.screen.R.id.bg1)
    ImageView bg1;
    @BindView(star.film.screen.R.id.vv_show)
    VideoView vv_show;
    @BindView(star.film.screen.R.id.start)
    QMUIAlphaImageButton start;
    @BindView(star.film.screen.R.id.seekbar)
    SeekBar seekbar;
    @BindView(star.film.screen.R.id.tv_time_start)
    TextView tv_time_start;
    @BindView(star.film.screen.R.id.sb_video_progress)
    TextView sb_video_progress;

    /**
     * Built once by initRecorder and only after the permissions are granted, so it is null until
     * then.
     */
    private MediaRecorderUtils mMediaRecorderUtils;
    /**
     * True while a dub is in progress; the start button, the export button and video completion
     * all reset it.
     */
    private boolean isDub = false;
    /**
     * Taken from onPrepared, so it stays null until the video is prepared; this is why startDub
     * and onClick check it for null.
     */
    private MediaPlayer mMediaPlayer = null;
    private long startTime = 0;
    private MediaModel mModel;
    /**
     * Set to 2 by save() once the recording has been copied; the EpEditor success callback merges
     * only when it equals 2.
     */
    private int recordSuccess = 0;
    private String mAudioPath = "";
    private String mVideoPath;
    /**
     * Stays true until the first dub starts; while it is true the export button only shows a hint
     * and returns.
     */
    private boolean isFirst = true;
    private MyRxFFmpegSubscriber myRxFFmpegSubscriber;

    @Override
    protected int getContentViewId() {
        return star.film.screen.R.layout.activity_video_dub;
    }

    @Override
    protected void init() {
        topbar.setTitle("视频配音");
        topbar.addLeftBackImageButton().setOnClickListener(v -> finish());
        // Both permissions are needed before setup. The settings button asks only for
        // RECORD_AUDIO, and turnSystemPermissionBack checks only that one.
        if (XXPermissions.isGranted(this, Manifest.permission.RECORD_AUDIO)
                && XXPermissions.isGranted(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            emptyView.hide();
            initRecorder();
            loadData();
        } else {
            emptyView.show(false, "未授予录音权限，无法使用配音功能", "", "去授权", view -> XXPermissions.startPermissionActivity(this, new String[]{Manifest.permission.RECORD_AUDIO}));
        }
        // Export does not save directly. It ends any recording, stops playback and shows a video
        // ad, and the save runs from adCloseCallBack. mMediaPlayer.stop() is reached only after
        // isFirst has been cleared by a dub start, and the player is null until the video is
        // prepared.
        topbar.addRightImageButton(star.film.screen.R.mipmap.ic_export, star.film.screen.R.id.top_bar_right_image).setOnClickListener(v -> {
            if (isDub) {
                Toast.makeText(mActivity, "录音结束", Toast.LENGTH_SHORT).show();
                mMediaRecorderUtils.stop();
            }
            if (isFirst) {
                Toast.makeText(mActivity, "请先录音", Toast.LENGTH_SHORT).show();
                return;
            } else {
                showLoading("正在保存");
                if (mMediaPlayer != null) mMediaPlayer.stop();
            }
            isDub = false;
            start.setImageResource(star.film.screen.R.mipmap.dub_pause_icon);
            showVideoAd();
        });
        showSecondPageAd_TwoBanner(bannerView, findViewById(R.id.bannerView2));
    }

    @Override
    protected void turnSystemPermissionBack() {
        super.turnSystemPermissionBack();
        if (XXPermissions.isGranted(mActivity, Manifest.permission.RECORD_AUDIO)) {
            emptyView.hide();
            initRecorder();
            loadData();
        }
    }

    @Override
    protected void adCloseCallBack() {
        super.adCloseCallBack();
        // Posting through the top bar defers save() to the main queue, so it runs after the ad
        // close has been handled.
        topbar.post(new Runnable() {
            @Override
            public void run() {
                //广告关闭保存数据
                save();
            }
        });
    }

    private void loadData() {
        mModel = getIntent().getParcelableExtra("model");
        if (mModel == null) {
            Toast.makeText(mContext, "视频有误或不存在！", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // The seek bar maximum is the duration in milliseconds, which matches the
            // getCurrentPosition values the handler writes into it.
            vv_show.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer = mp;
                    mMediaPlayer.seekTo(0);
                    // 将进度条的总长度设置成视频文件的总长度
                    seekbar.setMax(mp.getDuration());
                    // 将进度条对应的文本框显示为视频文件的总时长
                    sb_video_progress.setText(MediaUtils.updateTime2(mp.getDuration()));
                    // Starts the Handler polling loop as soon as the video is prepared.
                    handler.sendEmptyMessage(0);
                }
            });
            // When playback reaches the end, any running recording is stopped and the icon goes
            // back to start, so a dub never runs past the video's length.
            vv_show.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    //播放完毕后显示播放按钮,并初始化播放图标
                    if (isDub) {
                        Toast.makeText(mActivity, "录音结束", Toast.LENGTH_SHORT).show();
                        mMediaRecorderUtils.stop();
                    }
                    mMediaPlayer.pause();
                    isDub = false;
                    start.setImageResource(star.film.screen.R.mipmap.dub_start_icon);
                }
            });
            loadVideo(vv_show, mModel.getPath());
        }
    }

    /**
     * Each message updates the seek bar and the elapsed time while the video plays, then posts the
     * runnable 50 ms later, and that runnable sends the next message. For example, a position of
     * 1500 ms moves the bar to 1500 out of the duration. Once playback stops, no further post
     * happens, so the loop ends until onPrepared or startDub sends message 0 again.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        Runnable runnable = new Runnable() {
            public void run() {
                start();
            }


            private void start() {//使用发送消息的方式循环执行
                sendEmptyMessage(0);
            }
        };

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (vv_show.isPlaying()) {
                seekbar.setProgress(vv_show.getCurrentPosition());
                tv_time_start.setText(MediaUtils.updateTime2(seekbar.getProgress()));
                postDelayed(runnable, 50);
            }

        }
    };

    private void loadVideo(VideoView videoView, String videoPath) {
        videoView.setVideoPath(videoPath);
    }

    /**
     * Toggles dubbing after RECORD_AUDIO is confirmed. Stopping pauses the video and the recorder.
     * Starting restarts both from the beginning and clears isFirst, which makes export possible.
     */
    @OnClick(R.id.start)
    public void onClick() {
        MyPermissionsUtils.requestPermissions(mActivity, "视频配音",
                () -> {
                    if (isDub) {
                        isDub = false;
                        mMediaRecorderUtils.stop();
                        if (mMediaPlayer != null) mMediaPlayer.pause();
                        start.setImageResource(star.film.screen.R.mipmap.dub_start_icon);
                    } else {
                        isDub = true;
                        start.setImageResource(star.film.screen.R.mipmap.dub_pause_icon);
                        Toast.makeText(mActivity, "开始配音", Toast.LENGTH_SHORT).show();
                        startDub();
                        isFirst = false;
                    }
                }, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * The video is rewound and played with its volume set to 0 while the recorder starts, so the
     * recording begins together with the video's first frame.
     */
    private void startDub() {
        vv_show.start();
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(0);
            mMediaPlayer.setVolume(0, 0);
            mMediaPlayer.start();
            handler.sendEmptyMessage(0);
        }
        mMediaRecorderUtils.start();
    }

    /**
     * The recorder is stopped first so that its file is complete before it is copied into the
     * app's audio folder.
     */
    private void save() {
        mMediaRecorderUtils.stop();
        String amrPath = mMediaRecorderUtils.getPath();
        // The name is everything after the last slash, so "/x/rec/123.amr" gives "123.amr".
        String amrName = amrPath.substring(amrPath.lastIndexOf("/") + 1);
        String audioPath = App.getContext().getAudioPath() + "/" + amrName;
        FileUtils.copyFile(amrPath, audioPath);
        recordSuccess = 2;
        mAudioPath = audioPath;
        // The stripped copy keeps the source extension: a source ending in ".mov" gives
        // "video_<timestamp>.mov" in the app video folder.
        mVideoPath = App.getContext().getVideoPath() + "/video_" + ImageUtils.getTimeStamp() + mModel.getPath().substring(mModel.getPath().lastIndexOf("."));
        // 剔除原声，只保留视频流
        long duration = VideoUitls.getDuration(mModel.getPath());
        // -an drops the audio track, -codec copy copies the remaining streams without re-encoding,
        // and -y overwrites an existing output. The result is the silent video that doSave merges
        // with the recording.
        EpEditor.execCmd(new String[]{"-i", mModel.getPath(), "-y", "-an", "-codec", "copy", "-q:v", "1", mVideoPath}, duration, onEditorListenerShowVideo(mVideoPath));
    }

    /**
     * Builds the command "-i <silent video> -i <recording> <new mp4>", so FFmpeg's default stream
     * selection takes the picture from the first input and the sound from the second. On success
     * both intermediate files are deleted. On failure only the new output is removed, and the
     * screen finishes in either case.
     */
    private void doSave() {
        String videoPath = App.getContext().getVideoPath() + "/" + FileUtils.getRandomFileName() + ".mp4";
        RxFFmpegCommandList commands = new RxFFmpegCommandList();
        commands.append("-i");
        commands.append(mVideoPath);
        commands.append("-i");
        commands.append(mAudioPath);
        commands.append(videoPath);
        String[] commandLine = commands.build();
        myRxFFmpegSubscriber = new MyRxFFmpegSubscriber(this).setListener(new MyRxFFmpegSubscriber.Listener() {
            @Override
            public void onSuccess(String outputPath) {
                hideLoading();
                MediaUtils.refreshSystemMedia(mActivity, videoPath);
                FileUtils.delFile(mVideoPath);
                FileUtils.delFile(mAudioPath);
                Toast.makeText(mActivity, "视频已保存~", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFail(String message, String outputPath) {
                Log.d("myRxFFmpegSubscriber", "onFail" + message);
                hideLoading();
                MediaUtils.deleteVideo(mActivity, videoPath);
                FileUtils.delFile(videoPath);
                Toast.makeText(mActivity, "合成失败，可能格式不支持或已处理过！", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onProgress(int progress) {
                Log.d("myRxFFmpegSubscriber", "onProgress" + progress);
            }

            @Override
            public void cancel() {

            }
        });
        RxFFmpegInvoke.getInstance().runCommandRxJava(commandLine).safeSubscribe(
                this.myRxFFmpegSubscriber);
    }

    /**
     * The success callback continues the save chain by calling doSave, but only when recordSuccess
     * is 2. On failure the stripped file and its media-store entry are removed.
     */
    private OnEditorListener onEditorListenerShowVideo(String savePath) {
        return new OnEditorListener() {
            @Override
            public void onSuccess() {
                System.out.println("onSuccess: ");
                runOnUiThread(() -> {
                    MediaUtils.refreshSystemMedia(mContext, savePath);
                    if (recordSuccess == 2) {
                        doSave();
                    } else {
                        Toast.makeText(mActivity, "没有找到可用录音文件，请先录音", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onFailure() {
                hideLoading();
                System.out.println("onFailure: ");
                runOnUiThread(() -> {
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
     * Releases the captured player and the recorder; either may still be null if the screen closed
     * before preparation or before the permissions were granted.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        if (mMediaRecorderUtils != null)
            mMediaRecorderUtils.onDestroy();
    }

    /**
     * 初始化录音工具
     */
    private void initRecorder() {
        // The recorder is built once: it uses the microphone, encodes AMR-WB into an AMR-WB
        // container, and only its error callback shows anything to the user.
        if (mMediaRecorderUtils == null) {
            mMediaRecorderUtils = new MediaRecorderUtils
                    .Builder(mActivity)
                    .setAudioSource(MediaRecorder.AudioSource.MIC)
                    .setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB)
                    .setOutputFormat(MediaRecorder.OutputFormat.AMR_WB)
                    .setDecibelSpace(500)
                    .build();
            mMediaRecorderUtils.setMediaRecorderCallBack(new MediaRecorderUtils.MediaRecorderCallBack() {
                @Override
                public void error(String err) {
                    showErrorTip(topbar, "抱歉，录音出错了，请重试！");
                }

                @Override
                public void start() {

                }

                @Override
                public void stop() {

                }

                @Override
                public void process(int db) {

                }

                @Override
                public void decibel(int decibel) {

                }
            });
        }
    }
}
