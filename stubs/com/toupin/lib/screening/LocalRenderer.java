/* Stand-in for the media renderer a DLNA library finds on the network: one renderer living in this
 * process, named after this machine. It accepts a connection and keeps what it was told to play
 * (path, title, media type) until it is stopped or told to play something else. */
package com.toupin.lib.screening;

import android.os.Build;

import com.toupin.lib.screening.bean.DeviceInfo;

public class LocalRenderer {
    private static final LocalRenderer INSTANCE = new LocalRenderer();

    private final DeviceInfo deviceInfo = new DeviceInfo("uuid:local-renderer", "本机投屏接收端（" + Build.MODEL + "）");
    private String playingPath;
    private String playingTitle;
    private int playingType;

    public static LocalRenderer getInstance() {
        return INSTANCE;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    synchronized void play(String path, String title, int type) {
        playingPath = path;
        playingTitle = title;
        playingType = type;
    }

    synchronized void stop() {
        playingPath = null;
        playingTitle = null;
        playingType = 0;
    }

    /** The path being played, or null when stopped. */
    public synchronized String getPlayingPath() {
        return playingPath;
    }

    public synchronized String getPlayingTitle() {
        return playingTitle;
    }

    /** DLNAPlayer.TYPE_IMAGE, TYPE_VIDEO or TYPE_AUDIO; 0 when stopped. */
    public synchronized int getPlayingType() {
        return playingType;
    }
}
