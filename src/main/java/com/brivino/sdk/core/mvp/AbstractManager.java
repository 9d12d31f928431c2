/*
 * Base for managers that act as the MVP view for a presenter: it holds the activity and the
 * presenter, and shows one network error dialog whose confirm button reports an exit and ends the
 * app's processes.
 */
package com.brivino.sdk.core.mvp;

import android.app.Activity;
import android.view.View;

import com.brivino.sdk.core.bean.ErrorBean;
import com.brivino.sdk.core.constant.CommonConstant;
import com.brivino.sdk.core.dialog.NetworkBadDialog;
import com.brivino.sdk.core.mvp.interfaces.IBasePresenter;
import com.brivino.sdk.core.mvp.interfaces.IBaseView;
import com.brivino.sdk.core.util.AppUtils;
import com.brivino.sdk.core.util.LogUtils;

/**
 * Manager 抽象类
 *
 */
public abstract class AbstractManager<T extends IBasePresenter> implements IBaseView {
    protected String TAG = this.getClass().getSimpleName();
    protected Activity activity;
    protected T presenter;
    /* 网络异常弹窗 */
    private NetworkBadDialog networkBadDialog;

    /**
     * 初始化 presenter 对象
     *
     * @return T 泛型
     */
    public abstract T initPresenter();


    /**
     * A missing activity counts as finishing, so callers skip any UI work.
     */
    @Override
    public boolean isFinishing() {
        if (activity == null) {
            LogUtils.i(TAG, "activity == null");
            return true;
        }
        return activity.isFinishing();
    }

    /**
     * 接口请求异常提示
     *
     * @param errorBean {@link ErrorBean}
     */
    @Override
    public void showNetworkBadDialog(ErrorBean errorBean) {
        if (isFinishing()) return;

        // At most one dialog shows: a visible one blocks a new one, and a hidden old one is
        // dismissed before it is replaced.
        if (networkBadDialog != null && networkBadDialog.isShowing()) {
            return;
        }
        if (networkBadDialog != null) {
            networkBadDialog.dismiss();
        }

        networkBadDialog = new NetworkBadDialog(activity);
        networkBadDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Subclasses learn of the exit through handleExitGameCallback before
                // killAllProcess runs.
                handleExitGameCallback(CommonConstant.GTS_CODE_CALLBACK_EXIT, "退出游戏");
                AppUtils.killAllProcess(activity);
            }
        });

        if (!networkBadDialog.isShowing()) {
            networkBadDialog.show(errorBean.getStatusCode());
        }
    }

    /**
     * Empty hook; subclasses override it to pass the exit code and message on.
     */
    public void handleExitGameCallback(int code, String message) {
    }
}
