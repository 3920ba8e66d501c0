/*
 * Lets fragments show and hide their host activity's loading dialog when that host is a
 * BaseLoadingActivity; for any other host, or while detached, the calls do nothing. The other
 * overrides keep defaults: no root view, no lazy-load work, and back presses are not consumed.
 */
package com.rich.winner.money.games;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rich.winner.commonlibs.widget.BaseFragment;

/**
 * 使用加载dialog的基类
 */
public class BaseLoadingFragment extends BaseFragment {

    public void hideLoading() {
        if (getActivity() instanceof BaseLoadingActivity) {
            ((BaseLoadingActivity) getActivity()).hideLoadingDialog();
        }
    }

    @Override
    public View createRootView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public boolean handleBackPressed() {
        return false;
    }

    @Override
    protected void lazyLoad() {

    }

    protected void showLoading() {
        if (getActivity() instanceof BaseLoadingActivity) {
            ((BaseLoadingActivity) getActivity()).showLoadingDialog();
        }
    }
}
