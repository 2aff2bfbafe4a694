/*
 * Replacement for io.microshow.rxffmpeg.RxFFmpegInvoke of the RxFFmpeg library (not served): runs
 * Debian's ffmpeg program (through Jni.FFmpegCmd) with the given arguments on an I/O thread and
 * delivers its progress and end on the main thread; reads media info with ffprobe.
 */
package io.microshow.rxffmpeg;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.util.Locale;

import Jni.FFmpegCmd;

public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    /** Error that RxFFmpegSubscriber reports as onCancel. */
    static class CancelException extends IOException {
        CancelException(String message) {
            super(message);
        }
    }

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /**
     * The command line as arguments (a leading "ffmpeg" is dropped). It starts on subscribe; the
     * output path must be the last argument, as for ffmpeg itself.
     */
    public Flowable<RxFFmpegProgress> runCommandRxJava(String[] command) {
        return Flowable.<RxFFmpegProgress>create(emitter -> {
            FFmpegCmd cmd = new FFmpegCmd(command);
            emitter.setCancellable(cmd::cancel);
            int code = cmd.run(0, (percent, timeMs) -> emitter.onNext(new RxFFmpegProgress(percent, timeMs)));
            if (code == 0) {
                emitter.onComplete();
            } else if (cmd.isCancelled(code)) {
                emitter.tryOnError(new CancelException(cmd.getMessage()));
            } else {
                emitter.tryOnError(new IOException(cmd.getMessage()));
            }
        }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The first video stream's figures as "key=value;" pairs with "number unit" values:
     * videostream_codecpar_bit_rate (kb/s) and videostream_r_frame_rate (fps). Empty when the
     * file can't be read.
     */
    public String getMediaInfo(String path) {
        String out = FFmpegCmd.probe(path, "-select_streams", "v:0", "-show_entries", "stream=bit_rate,r_frame_rate");
        StringBuilder info = new StringBuilder();
        for (String line : out.split("\n")) {
            String[] kv = line.trim().split("=");
            if (kv.length < 2 || kv[1].equals("N/A")) continue;
            if (kv[0].equals("bit_rate")) {
                info.append(String.format(Locale.US, "videostream_codecpar_bit_rate=%d kb/s;", Long.parseLong(kv[1]) / 1000));
            } else if (kv[0].equals("r_frame_rate")) {
                String[] f = kv[1].split("/");
                double fps = Double.parseDouble(f[0]) / (f.length > 1 ? Double.parseDouble(f[1]) : 1);
                info.append(String.format(Locale.US, "videostream_r_frame_rate=%.2f fps;", fps));
            }
        }
        return info.toString();
    }
}
