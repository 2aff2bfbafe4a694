/*
 * Replacement for the PickerMediaContract of the quexin media picker library (not served): an
 * AndroidX activity-result contract that opens PickerMediaActivity with the parameter's extras and
 * turns its answer into a PickerMediaResutl.
 */
package com.quexin.pickmedialib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import java.util.ArrayList;

public class PickerMediaContract extends ActivityResultContract<PickerMediaParameter, PickerMediaResutl> {
    static final String TYPE = "type", MAX = "max", DATA = "pickerData", REQUEST_CODE = "requestCode";

    /** Request code of the last launch, echoed when the picker is cancelled without an answer. */
    private int lastRequestCode;

    @Override
    public Intent createIntent(Context context, PickerMediaParameter input) {
        lastRequestCode = input.requestCode;
        return new Intent(context, PickerMediaActivity.class)
                .putExtra(TYPE, input.type)
                .putExtra(MAX, input.max)
                .putExtra(REQUEST_CODE, input.requestCode)
                .putParcelableArrayListExtra(DATA, input.pickerData);
    }

    @Override
    public PickerMediaResutl parseResult(int resultCode, Intent intent) {
        ArrayList<MediaModel> data = intent == null ? null : intent.getParcelableArrayListExtra(DATA);
        int code = intent == null ? lastRequestCode : intent.getIntExtra(REQUEST_CODE, lastRequestCode);
        boolean picked = resultCode == Activity.RESULT_OK && data != null && !data.isEmpty();
        return new PickerMediaResutl(picked, code, data == null ? new ArrayList<>() : data);
    }
}
