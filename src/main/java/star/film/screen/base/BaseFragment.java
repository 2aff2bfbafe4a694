/*
 * Parent of every page. It keeps the host as mContext and mActivity from onAttach, inflates
 * getLayoutId, binds the ButterKnife views to the root view and then calls init and
 * initKotlinWidget, once the view exists. Loading and tips go through the host BaseActivity;
 * turnSystemPermissionBack is called by the host when the user comes back from the system
 * permission page.
 */
package star.film.screen.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected Activity mActivity;

    private Unbinder unbinder;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        init();
        initKotlinWidget();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    protected abstract int getLayoutId();

    protected void init() {
    }

    /**
     * For the Kotlin pages, which reach their views through requireView().
     */
    protected void initKotlinWidget() {
    }

    protected void turnSystemPermissionBack() {
    }

    protected void showLoading(String msg) {
        ((BaseActivity) mActivity).showLoading(msg);
    }

    protected void hideLoading() {
        ((BaseActivity) mActivity).hideLoading();
    }

    protected void showNormalTip(View anchor, String msg) {
        ((BaseActivity) mActivity).showNormalTip(anchor, msg);
    }
}
