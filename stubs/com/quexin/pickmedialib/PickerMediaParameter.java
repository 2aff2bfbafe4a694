/*
 * Replacement for the PickerMediaParameter of the quexin media picker library (not served): what
 * PickerMediaContract asks PickerMediaActivity for — the kind of media (pictures by default), how
 * many may be ticked (1 by default), the models ticked beforehand and the request code that the
 * result echoes.
 */
package com.quexin.pickmedialib;

import java.util.ArrayList;

public class PickerMediaParameter {
    static final int PICTURE = 1, VIDEO = 2, AUDIO = 3;

    int type = PICTURE;
    int max = 1;
    ArrayList<MediaModel> pickerData = new ArrayList<>();
    int requestCode;

    public PickerMediaParameter picture() {
        type = PICTURE;
        return this;
    }

    public PickerMediaParameter video() {
        type = VIDEO;
        return this;
    }

    public PickerMediaParameter audio() {
        type = AUDIO;
        return this;
    }

    public PickerMediaParameter max(int max) {
        this.max = Math.max(1, max);
        return this;
    }

    public PickerMediaParameter pickerData(ArrayList<MediaModel> data) {
        pickerData = data == null ? new ArrayList<>() : data;
        return this;
    }

    public PickerMediaParameter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }
}
