/*
 * Replacement for the NiceVideoPlayer library (not served): a controller that shows no controls of
 * its own. It stays transparent over the video, and its subclass decides what each state change and
 * progress tick does (BaseFunctionActivity drives its own buttons and time label from them).
 */
package com.xiao.nicevideoplayer;

import android.content.Context;

public abstract class NoneVideoPlayerController extends NiceVideoPlayerController {

    public NoneVideoPlayerController(Context context) {
        super(context);
    }
}
