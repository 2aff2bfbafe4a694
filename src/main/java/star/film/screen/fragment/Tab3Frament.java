/*
 * Shows a three-column grid of six tool buttons, a two-column grid of DataModel items and a feed
 * ad. Tapping a tool stores its position in clickPos, tapping an item stores it in model, and
 * either one shows a video ad. After the ad, fragmentAdClose opens the item, or launches a video
 * picker with the tool position as request code. The picker result, registered in onAttach,
 * switches on that code to open the matching editing activity with the picked video. A clickPos of
 * -1 and a null model both mean nothing is pending.
 */
package star.film.screen.fragment;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.quexin.pickmedialib.PickerMediaContract;
import com.quexin.pickmedialib.PickerMediaParameter;

import java.util.Arrays;
import java.util.List;

import star.film.screen.R;
import star.film.screen.activity.ShowDetailActivity;
import star.film.screen.activity.function.CropActivity;
import star.film.screen.activity.function.CutActivity;
import star.film.screen.activity.function.FilterActivity;
import star.film.screen.activity.function.GraffitiActivity;
import star.film.screen.activity.function.VideoDubActivity;
import star.film.screen.activity.function.WatermarkActivity;
import star.film.screen.ad.AdFragment;
import star.film.screen.adapter.ArticleAdapter3;
import star.film.screen.adapter.BtnAdapter2;
import star.film.screen.decoration.GridSpaceItemDecoration;
import star.film.screen.entity.DataModel;
import star.film.screen.util.SQLdm;

public class Tab3Frament extends AdFragment {


    @BindView(R.id.btnList)
    RecyclerView btnList;
    @BindView(tda.dczljq.ygbwyh.R.id.list1)
    RecyclerView list1;
    @BindView(R.id.fl)
    FrameLayout fl;


    private BtnAdapter2 btnAdapter;
    private ArticleAdapter3 adapter1;


    /**
     * Position of the tapped tool, or -1 when none; it also serves as the picker request code.
     */
    private int clickPos = -1;
    private DataModel model;
    private String path = "";
    /**
     * Set in onAttach, before the fragment is created, because registerForActivityResult has to be
     * called that early; launch depends on it being set.
     */
    private ActivityResultLauncher<PickerMediaParameter> pickerMedia;
    /**
     * Button images in tool order. Each index is the request code matched in onAttach's switch, so
     * reordering one without the other sends a button to the wrong tool.
     */
    private Integer[] btnImages ={R.mipmap.c_btn01,R.mipmap.c_btn02,R.mipmap.c_btn03,R.mipmap.c_btn04,R.mipmap.c_btn05,R.mipmap.c_btn06};


    @Override
    protected void init() {
        showFeedAd(fl);
        btnList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        btnList.addItemDecoration(new GridSpaceItemDecoration(3, QMUIDisplayHelper.dp2px(getContext(), 25), QMUIDisplayHelper.dp2px(getContext(), 15)));
        btnAdapter = new BtnAdapter2(Arrays.asList(btnImages));
        btnList.setAdapter(btnAdapter);
        // Only taps on the child view with id img reach the listener below, not taps anywhere on
        // the item.
        btnAdapter.addChildClickViewIds(R.id.img);
        btnAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            clickPos = position;
            showVideoAd();
        });

        list1.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Gaps of 25 dp and 30 dp converted to pixels, and the span count of 2 must match the
        // layout manager.
        list1.addItemDecoration(new GridSpaceItemDecoration(2, QMUIDisplayHelper.dp2px(getContext(), 25), QMUIDisplayHelper.dp2px(getContext(), 30)));
        adapter1 = new ArticleAdapter3();
        list1.setAdapter(adapter1);
        adapter1.setOnItemClickListener((adapter, view, position) -> {
            model = adapter1.getItem(position);
            showVideoAd();
        });
        loadData();

    }

    // After the ad: open the chosen item, or pick a video for the chosen tool
    @Override
    protected void fragmentAdClose() {
        btnList.post(() -> {
            if (model != null) {
                ShowDetailActivity.showDetail(getContext(), model);
            } else if (clickPos != -1) {
                pickerMedia.launch(new PickerMediaParameter().video().requestCode(clickPos));
            }
            clickPos = -1;
            model = null;
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab3;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The request code is the position of the tool button that was tapped
        pickerMedia = registerForActivityResult(new PickerMediaContract(), it -> {
            // A cancelled pick returns here and opens nothing.
            if (!it.isPicker()) return;
            // Only the first picked item is used.
            String path = it.getResultData().get(0).getPath();
            int requestCode = it.getRequestCode();
            switch (requestCode) {
                case 0:
                    // Code 0 passes the whole MediaModel rather than just its path.
                    VideoDubActivity.start(mContext, it.getResultData().get(0));
                    break;
                case 1:
                    CropActivity.Companion.show(mContext, path);
                    break;
                case 2:
                    CutActivity.Companion.show(mContext, path);
                    break;
                case 3:
                    // Only this case passes mActivity instead of mContext.
                    GraffitiActivity.Companion.show(mActivity, path);

                    break;
                case 4:
                    WatermarkActivity.Companion.show(mContext, path);
                    break;
                case 5:
                    FilterActivity.Companion.show(mContext, path);
                    break;
            }
        });
    }

    private void loadData() {
        list1.post(() -> {
            new Thread(() -> {
                // The query runs off the main thread. subList(170, 220) takes 50 items, indices
                // 170 to 219, so queryData must return at least 220 rows or subList throws
                // IndexOutOfBoundsException.
                List<DataModel> data = SQLdm.queryData().subList(170, 220);
                // Results go back to the main thread for the adapter through the host kept from
                // onAttach, so a fragment that has left by then fills only its own unused adapter.
                mActivity.runOnUiThread(() -> {
                    adapter1.setNewInstance(data);
                });
            }).start();
        });
    }

}
