package com.brivino.sdk.billboard;

import android.app.Activity;

import com.brivino.sdk.billboard.listener.GtsBillboardListener;
import com.brivino.sdk.billboard.listener.GtsBillboardMsgListener;
import com.brivino.sdk.core.GtsCore;
import com.brivino.sdk.core.constant.CommonConstant;
import com.brivino.sdk.core.mvp.AbstractManager;
import com.brivino.sdk.core.mvp.interfaces.IBasePresenter;

/**
 * 公告功能管理类
 */
public class BillboardManager extends AbstractManager implements BillboardViewContract {

    public BillboardManager() {
        activity = GtsCore.getActivity();
        presenter = createPresenter();
        ((BillboardPresenter) presenter).loadNoticeConfig();
    }

    public static BillboardManager getInstance() {
        return BillboardManagerHolder.INSTANCE;
    }

    @Override
    public final IBasePresenter initPresenter() {
        return createPresenter();
    }

    public final BillboardPresenter createPresenter() {
        return new BillboardPresenter(this);
    }

    public BillboardDialog billboardDialog;

    //公告配置查询
    public void getBillboardMsg(BillboardMsgCallback callback) {
        if (!GtsCore.isInited()) {
            if (callback != null) {
                BillboardMsgListenerWrapper wrapper = (BillboardMsgListenerWrapper) callback;
                GtsBillboardMsgListener resultListener = wrapper.listener;
                if (resultListener != null) {
                    resultListener.onFailed(CommonConstant.GTS_CODE_COMMON_INIT_NULL, "");
                }
            }
            return;
        }
        if (!((BillboardPresenter) presenter).isNoticeEnabled()) {
            if (callback != null) {
                BillboardMsgListenerWrapper wrapper = (BillboardMsgListenerWrapper) callback;
                GtsBillboardMsgListener resultListener = wrapper.listener;
                if (resultListener != null) {
                    resultListener.onFailed(240001, "");
                }
            }
            return;
        }
        ((BillboardPresenter) presenter).requestNoticeIds(callback);
    }

    public boolean isBillboardEnable() {
        return ((BillboardPresenter) presenter).isNoticeEnabled();
    }

    //显示公告
    public void openBillboard(Activity activity, BillboardListenerCallback callback) {
        this.activity = activity;
        if (!GtsCore.isInited()) {
            if (callback != null) {
                BillboardListenerWrapper wrapper = (BillboardListenerWrapper) callback;
                GtsBillboardListener resultListener = wrapper.listener;
                if (resultListener != null) {
                    resultListener.onFailed(CommonConstant.GTS_CODE_COMMON_INIT_NULL, "");
                }
            }
            return;
        }
        if (!((BillboardPresenter) presenter).isNoticeEnabled()) {
            if (callback != null) {
                BillboardListenerWrapper wrapper = (BillboardListenerWrapper) callback;
                GtsBillboardListener resultListener = wrapper.listener;
                if (resultListener != null) {
                    resultListener.onFailed(240001, "");
                }
            }
            return;
        }
        if (null != billboardDialog && billboardDialog.isShowing()) {
            billboardDialog.dismiss();
        }
        billboardDialog = new BillboardDialog(activity);
        billboardDialog.listener = callback;
        billboardDialog.show();
    }

}
