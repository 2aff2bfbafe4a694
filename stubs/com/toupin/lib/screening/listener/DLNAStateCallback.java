/* Stand-in for the DLNA casting library com.toupin.lib.screening (not served): reports that the
 * manager is ready (onConnected) or stopped (onDisconnected); called on the main thread. */
package com.toupin.lib.screening.listener;

public interface DLNAStateCallback {
    void onConnected();

    void onDisconnected();
}
