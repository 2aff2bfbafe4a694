/*
 * Replacement for com.edmodo.cropper.adapter.CropAdapter (not in the served cropper 1.0.1): a
 * horizontal list of crop ratios (free, 1:1, 3:4, 4:3, 9:16, 16:9) for a CropImageView. The
 * checked ratio is drawn in the check colour; tapping one checks it and hands its CropModel to
 * the listener. Item layout: res/layout/cropper_item_ratio.xml.
 */
package com.edmodo.cropper.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edmodo.cropper.R;

import java.util.Arrays;
import java.util.List;

public class CropAdapter extends RecyclerView.Adapter<CropAdapter.ViewHolder> {

    /** One ratio; a free one leaves the crop window's shape to the user. */
    public static class CropModel {
        private final String title;
        private final boolean fixAspectRatio;
        private final int aspectRatioX, aspectRatioY;

        public CropModel(String title, boolean fixAspectRatio, int aspectRatioX, int aspectRatioY) {
            this.title = title;
            this.fixAspectRatio = fixAspectRatio;
            this.aspectRatioX = aspectRatioX;
            this.aspectRatioY = aspectRatioY;
        }

        public String getTitle() {
            return title;
        }

        public boolean isFixAspectRatio() {
            return fixAspectRatio;
        }

        public int getAspectRatioX() {
            return aspectRatioX;
        }

        public int getAspectRatioY() {
            return aspectRatioY;
        }
    }

    public interface Listener {
        void onCheck(CropModel model);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_crop_ratio);
        }
    }

    private final List<CropModel> models = Arrays.asList(
            new CropModel("自由", false, 1, 1),
            new CropModel("1:1", true, 1, 1),
            new CropModel("3:4", true, 3, 4),
            new CropModel("4:3", true, 4, 3),
            new CropModel("9:16", true, 9, 16),
            new CropModel("16:9", true, 16, 9));
    private int checkPosition = 0;
    private int checkColor = Color.BLUE;
    private Listener listener;

    public CropAdapter setCheckColor(int checkColor) {
        this.checkColor = checkColor;
        return this;
    }

    public CropAdapter setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cropper_item_ratio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CropModel model = models.get(position);
        holder.title.setText(model.getTitle());
        holder.title.setTextColor(position == checkPosition ? checkColor : 0xFF333333);
        holder.itemView.setOnClickListener(v -> {
            int old = checkPosition;
            checkPosition = holder.getBindingAdapterPosition();
            notifyItemChanged(old);
            notifyItemChanged(checkPosition);
            if (listener != null) listener.onCheck(models.get(checkPosition));
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }
}
