/*
 * Replacement for the picker screen of the quexin media picker library (not served): lists the
 * MediaStore pictures, videos or audio of the asked kind (after the read permission), lets the
 * user tick up to max of them (pre-ticked from pickerData; with max 1 a tap moves the tick) and
 * returns the ticked ones, in tick order, through the confirm button. Back cancels.
 */
package com.quexin.pickmedialib;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quexin.pickmedialib.permissions.MyPermissionsUtils;

import java.util.ArrayList;

import star.film.screen.R;

public class PickerMediaActivity extends ComponentActivity {
    private int type;
    private int max;
    private final ArrayList<MediaModel> checked = new ArrayList<>();
    private BaseQuickAdapter<MediaModel, BaseViewHolder> adapter;
    private TextView title;
    private Button confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_activity);
        Intent intent = getIntent();
        type = intent.getIntExtra(PickerMediaContract.TYPE, PickerMediaParameter.PICTURE);
        max = intent.getIntExtra(PickerMediaContract.MAX, 1);
        ArrayList<MediaModel> preset = intent.getParcelableArrayListExtra(PickerMediaContract.DATA);
        if (preset != null) checked.addAll(preset);

        title = findViewById(R.id.picker_title);
        confirm = findViewById(R.id.picker_confirm);
        confirm.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent()
                    .putExtra(PickerMediaContract.REQUEST_CODE, intent.getIntExtra(PickerMediaContract.REQUEST_CODE, 0))
                    .putParcelableArrayListExtra(PickerMediaContract.DATA, checked));
            finish();
        });
        adapter = new BaseQuickAdapter<MediaModel, BaseViewHolder>(R.layout.picker_item) {
            @Override
            protected void convert(BaseViewHolder holder, MediaModel item) {
                ImageView thumb = holder.getView(R.id.picker_thumb);
                thumb.setVisibility(type == PickerMediaParameter.AUDIO ? View.GONE : View.VISIBLE);
                if (type != PickerMediaParameter.AUDIO) Glide.with(thumb).load(item.getPath()).into(thumb);
                holder.setText(R.id.picker_name, item.getName());
                holder.setText(R.id.picker_info, (item.getDuration() + "  " + item.getSize()).trim());
                ((CheckBox) holder.getView(R.id.picker_check)).setChecked(indexOf(item) >= 0);
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> toggle(adapter.getItem(position)));
        RecyclerView list = findViewById(R.id.picker_list);
        list.setLayoutManager(new GridLayoutManager(this, type == PickerMediaParameter.AUDIO ? 1 : 3));
        list.setAdapter(adapter);
        updateTitle();
        MyPermissionsUtils.requestPermissions(this, "需要读取手机里的图片、视频和音频", this::load, readPermission());
    }

    private String readPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return Manifest.permission.READ_EXTERNAL_STORAGE;
        return type == PickerMediaParameter.VIDEO ? Manifest.permission.READ_MEDIA_VIDEO
                : type == PickerMediaParameter.AUDIO ? Manifest.permission.READ_MEDIA_AUDIO
                : Manifest.permission.READ_MEDIA_IMAGES;
    }

    private void load() {
        new Thread(() -> {
            ArrayList<MediaModel> media = MediaUtils.queryMedia(this, type);
            // pre-ticked files the MediaStore does not know stay visible, so they can be unticked
            for (MediaModel model : checked) {
                boolean found = false;
                for (MediaModel m : media) found |= m.getPath().equals(model.getPath());
                if (!found) media.add(0, model);
            }
            runOnUiThread(() -> {
                adapter.setNewInstance(media);
                findViewById(R.id.picker_empty).setVisibility(media.isEmpty() ? View.VISIBLE : View.GONE);
            });
        }).start();
    }

    private int indexOf(MediaModel model) {
        for (int i = 0; i < checked.size(); i++) {
            if (checked.get(i).getPath().equals(model.getPath())) return i;
        }
        return -1;
    }

    private void toggle(MediaModel model) {
        int index = indexOf(model);
        if (index >= 0) {
            checked.remove(index);
        } else if (max == 1) {
            checked.clear();
            checked.add(model);
        } else if (checked.size() >= max) {
            Toast.makeText(this, "最多只能选择" + max + "个", Toast.LENGTH_SHORT).show();
            return;
        } else {
            checked.add(model);
        }
        adapter.notifyDataSetChanged();
        updateTitle();
    }

    private void updateTitle() {
        String kind = type == PickerMediaParameter.VIDEO ? "视频" : type == PickerMediaParameter.AUDIO ? "音频" : "图片";
        title.setText("选择" + kind + " (" + checked.size() + "/" + max + ")");
        confirm.setEnabled(!checked.isEmpty());
    }
}
