/*
 * Replacement for VideoHandle.OnEditorListener of the EpMedia library (not served): the result of
 * an EpEditor run, delivered on the main thread.
 */
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    /** progress from 0 to 1 */
    void onProgress(float progress);
}
