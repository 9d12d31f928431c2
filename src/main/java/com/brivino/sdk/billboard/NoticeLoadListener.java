package com.brivino.sdk.billboard;

import com.brivino.sdk.billboard.listener.GtsBillboardMsgListener;
import com.brivino.sdk.core.GtsCore;
import com.brivino.sdk.core.constant.CommonConstant;
import com.brivino.sdk.core.mvp.interfaces.OnRequestListener;
import com.brivino.sdk.core.util.PreferencesUtils;

public final class NoticeLoadListener implements OnRequestListener {

    public final BillboardPresenter presenter;
    public final BillboardMsgCallback callback;

    public NoticeLoadListener(BillboardPresenter presenter, BillboardMsgCallback callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public final void loadSuccess(Object result) {
        BillboardBean bean = (BillboardBean) result;
        if (bean.getCode() == CommonConstant.GTS_CODE_HTTP_OK_BIZ) {
            NoticeIdList dataBean = (NoticeIdList) bean.getData();
            if (dataBean.ids.size() == 0) {
                if (null != callback) {
                    BillboardMsgListenerWrapper wrapper = (BillboardMsgListenerWrapper) callback;
                    GtsBillboardMsgListener resultListener = wrapper.listener;
                    if (resultListener != null) {
                        resultListener.onSucceed(false);
                    }
                }
            } else {
                //有公告，没有记录过打开公告的时间就显示
                long lastTime = PreferencesUtils.getLong(GtsCore.options.getContext(), "billboard_time");
                if(lastTime <= 0){
                    if (null != callback) {
                        BillboardMsgListenerWrapper wrapper = (BillboardMsgListenerWrapper) callback;
                        GtsBillboardMsgListener resultListener = wrapper.listener;
                        if (resultListener != null) {
                            resultListener.onSucceed(true);
                        }
                    }
                    return;
                }
                boolean hasNew = BillboardPresenter.hasUnreadNotices(presenter ,dataBean.ids);
                if (hasNew) {
                    if (null != callback) {
                        BillboardMsgListenerWrapper wrapper = (BillboardMsgListenerWrapper) callback;
                        GtsBillboardMsgListener resultListener = wrapper.listener;
                        if (resultListener != null) {
                            resultListener.onSucceed(true);
                        }
                    }
                } else {
                    //查询本地已存的公告信息，存在有效公告（未删除且未过期）时显示
                    if (null != callback) {
                        boolean hasUnread = BillboardPresenter.hasUnreadInfo(presenter);
                        BillboardMsgListenerWrapper wrapper = (BillboardMsgListenerWrapper) callback;
                        GtsBillboardMsgListener resultListener = wrapper.listener;
                        if (resultListener != null) {
                            resultListener.onSucceed(hasUnread);
                        }
                    }
                }
            }
        } else {
            if (null != callback) {
                int errorCode = bean.getCode();
                String errorMsg = bean.getMsg();
                BillboardMsgListenerWrapper wrapper = (BillboardMsgListenerWrapper) callback;
                GtsBillboardMsgListener resultListener = wrapper.listener;
                if (resultListener != null) {
                    resultListener.onFailed(errorCode, errorMsg);
                }
            }
        }
    }

    @Override
    public final void loadFailure(int errorCode, String errorMsg) {
        if (null != callback) {
            BillboardMsgListenerWrapper wrapper = (BillboardMsgListenerWrapper) callback;
            GtsBillboardMsgListener resultListener = wrapper.listener;
            if (resultListener != null) {
                resultListener.onFailed(errorCode, errorMsg);
            }
        }
    }

}
