/*
 * Main screen: four bottom tabs, each tied to one of four fragment pages in a pager that can't be
 * swiped, plus ads. init builds the tabs first, then the pages, and links them so that tab N
 * selects page N. Ads come last and are skipped entirely when disabled. The views are filled in by
 * MainActivity_ViewBinding. showConnectDialog lists the casting devices App finds and connects one.
 */
package star.film.screen;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.toupin.lib.screening.bean.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import star.film.screen.ad.AdActivity;
import star.film.screen.ad.AdConfig;
import star.film.screen.ad.AdManager;
import star.film.screen.base.BaseFragment;
import star.film.screen.fragment.ArticleFrament;
import star.film.screen.fragment.MineFragment;
import star.film.screen.fragment.TpFragment;
import star.film.screen.fragment.VideoFrament;

public class MainActivity extends AdActivity {

    /**
     * This field and the two bound views below are set by MainActivity_ViewBinding and reset to
     * null by unbind.
     */
    @BindView(R.id.pager)
    QMUIViewPager viewPager;

    @BindView(R.id.tabs)
    QMUITabSegment tabSegment;
    private ArrayList<BaseFragment> mPages;

    @BindView(tda.dczljq.ygbwyh.R.id.bannerView)
    FrameLayout bannerView;//横幅广告窗口
    private Map<String, Boolean> dialogMap = new HashMap<>();
    @Override
    protected void init() {
        // Replaces the default open animation with a fade in and fade out.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        initTabs();
        initPages();
        showDialogAd();
    }


    private void showDialogAd() {
        // When ads are disabled, neither the full-screen video nor the banner is requested.
        if (AdConfig.adDisable) {//广告已关闭
            return;
        }

        // The full-screen video loads only when vacation equals 2, while the banner below is shown
        // whenever ads are enabled.
        if (AdConfig.vacation == 2) {
            AdManager.getInstance().setActivity(this).loadFullVideoAd(false);//加载全屏视频广告
        }
        /*主界面加载横幅广告*/
        showSecondPage_OneBanner(bannerView);
    }


    /**
     * Lists App.deviceInfoList and follows it while open, as the registry listener reports devices;
     * browsing starts here through App.initDLNAManager. Tapping a device connects it through
     * App.setDeviceInfo, and App's connect listener then shows the outcome.
     */
    public void showConnectDialog() {
        List<DeviceInfo> devices = new ArrayList<>(App.getContext().deviceInfoList);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (DeviceInfo device : devices) {
            adapter.add(device.getName());
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(devices.isEmpty() ? "正在搜索设备…" : "选择投屏设备")
                .setAdapter(adapter, (d, which) -> App.getContext().setDeviceInfo(devices.get(which)))
                .setNegativeButton("取消", null)
                .create();
        App.getContext().setDlnaRegistryListener(list -> {
            devices.clear();
            devices.addAll(list);
            adapter.clear();
            for (DeviceInfo device : devices) {
                adapter.add(device.getName());
            }
            dialog.setTitle(devices.isEmpty() ? "正在搜索设备…" : "选择投屏设备");
        });
        dialog.setOnDismissListener(d -> App.getContext().setDlnaRegistryListener(null));
        dialog.show();
        App.getContext().initDLNAManager();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    private void initTabs() {
        // Style set on the shared builder carries into every tab built from it, so each tab sets
        // only its icons and text. 11sp is turned into pixels for both the normal and the selected
        // text size.
        QMUITabBuilder tabBuilder = tabSegment.tabBuilder();
        tabBuilder.setTypeface(null, Typeface.DEFAULT_BOLD);
        tabBuilder
                .setSelectedIconScale(1.0f)
                .setTextSize(QMUIDisplayHelper.sp2px(this, 11),
                        QMUIDisplayHelper.sp2px(this, 11))
                .setDynamicChangeIconColor(false);
        QMUITab homeTab = tabBuilder
                .setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab1_nor))
                .setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab1_sel))
                .setText("首页")
                .setDynamicChangeIconColor(false)
                .skinChangeWithTintColor(false)
                .build(this);

        QMUITab commentaryTab = tabBuilder
                .setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab2_nor))
                .setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab2_sel))
                .setText("解说")
                .setDynamicChangeIconColor(false)
                .skinChangeWithTintColor(false)
                .build(this);
        QMUITab editTab = tabBuilder
                .setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab3_nor))
                .setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab3_sel))
                .setText("投屏编辑")
                .setDynamicChangeIconColor(false)
                .skinChangeWithTintColor(false)
                .build(this);
        QMUITab mineTab = tabBuilder
                .setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab5_nor))
                .setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab5_sel))
                .setText("我的")
                .setDynamicChangeIconColor(false)
                .skinChangeWithTintColor(false)
                .build(this);
        // The order of the tabs must match the order of mPages: index 0 to 3 go to ArticleFrament,
        // VideoFrament, TpFragment and MineFragment.
        tabSegment.addTab(homeTab);
        tabSegment.addTab(commentaryTab);
        tabSegment.addTab(editTab);
        tabSegment.addTab(mineTab);
        // The added tabs render only after this call.
        tabSegment.notifyDataChanged();
    }

    private void initPages() {
        // All four fragments are created up front, and the adapter returns these same instances.
        mPages = new ArrayList<>();
        mPages.add(new ArticleFrament());
        mPages.add(new VideoFrament());
        mPages.add(new TpFragment());
        mPages.add(new MineFragment());
        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager(), mPages));
        // With swiping off, pages change only through the tab segment.
        viewPager.setSwipeable(false);

        // false keeps the tabs from initTabs instead of building titles from the adapter, which
        // defines no page titles.
        tabSegment.setupWithViewPager(viewPager, false);
    }

    /**
     * Backed by the list passed in, so the page count and order follow mPages.
     */
    private class PageAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> list;

        public PageAdapter(FragmentManager fm, List<BaseFragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }
}
