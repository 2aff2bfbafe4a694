/*
 * Replacement for the PickerMediaResutl [sic] of the quexin media picker library (not served):
 * the answer of PickerMediaActivity. isPicker is false when the picker was left without
 * confirming; the request code is the one of the PickerMediaParameter.
 */
package com.quexin.pickmedialib;

import java.util.ArrayList;

public class PickerMediaResutl {
    private final boolean picker;
    private final int requestCode;
    private final ArrayList<MediaModel> resultData;

    public PickerMediaResutl(boolean picker, int requestCode, ArrayList<MediaModel> resultData) {
        this.picker = picker;
        this.requestCode = requestCode;
        this.resultData = resultData;
    }

    public boolean isPicker() {
        return picker;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ArrayList<MediaModel> getResultData() {
        return resultData;
    }
}
