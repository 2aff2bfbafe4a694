/* Stand-in for the DLNA casting library com.toupin.lib.screening (not served): the outcome of a
 * play or stop command sent through DLNAPlayer, called on the main thread. */
package com.toupin.lib.screening.listener;

public interface DLNAControlCallback {
    int ERROR_NOT_CONNECTED = 1;
    int ERROR_MEDIA_UNREADABLE = 2;

    void onSuccess();

    void onFailure(int errorCode, String message);
}
