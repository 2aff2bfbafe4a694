/*
 * Lists picked MediaModel videos with a thumbnail and duration, and shows a compression status
 * line on at most one row. Callers report progress through setCompressPosition, which stores the
 * row and value and redraws that row so convert can turn the value into a status message.
 */
package star.film.screen.adapter;

import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.quexin.pickmedialib.MediaModel;

import java.util.List;

import star.film.screen.R;

public class CompressVidAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {
    /**
     * -1 means no row shows a status line.
     */
    private int compressPosition = -1;
    private int compressProgress;

    public CompressVidAdapter(List<MediaModel> data) {
        super(R.layout.item_compress_vid, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        QMUIRadiusImageView2 imageView=helper.getView(R.id.qiv2_item);
        Glide.with(getContext())
                .load(item.getPath())
                .into(imageView);
        helper.setText(R.id.tv_item1, item.getDuration());
        int position = getItemPosition(item);
        TextView tv=helper.getView(R.id.tv_item2);
        if (position == compressPosition){
            tv.setVisibility(View.VISIBLE);
            // Progress 100 shows the completion text, -100 shows the failure text, and any other
            // value is shown as a percentage, for example 42 as "压缩中 42%".
            if (compressProgress == 100){
                tv.setText("压缩完成~");
            }else if (compressProgress == -100){
                tv.setText("压缩失败！");
            }else {
                tv.setText("压缩中 "+compressProgress+"%");
            }
        }else {
            tv.setVisibility(View.GONE);
        }
    }

    public void setCompressPosition(int position,int progress){
        // The row that showed the status before is redrawn too, so only one row shows it.
        if (compressPosition >= 0 && compressPosition != position) notifyItemChanged(compressPosition);
        compressPosition = position;
        compressProgress = progress;
        // Redraws the given row so its status text picks up the new position and progress.
        notifyItemChanged(position);
    }
}
