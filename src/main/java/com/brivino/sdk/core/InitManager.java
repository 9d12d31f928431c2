/*
 * Runs SDK initialization as the view side of InitPresenter. init stores the activity and callback
 * and starts the presenter, which reports back through onInitSuccessListener or
 * onInitFailureListener. On success the returned data is checked in stages: a runtime restriction,
 * then required apps, then forbidden apps. A blocking stage shows a dialog and reports failure;
 * otherwise the inited flag is set and onSucceed is called.
 */
package com.brivino.sdk.core;

import android.app.Activity;
import android.text.TextUtils;

import com.brivino.sdk.core.bean.AppCheckConfigData;
import com.brivino.sdk.core.bean.CheckInfo;
import com.brivino.sdk.core.bean.ErrorBean;
import com.brivino.sdk.core.bean.InitData;
import com.brivino.sdk.core.constant.CoreConstant;
import com.brivino.sdk.core.dialog.LimitDialog;
import com.brivino.sdk.core.dialog.TipDialog;
import com.brivino.sdk.core.listener.GtsInitListener;
import com.brivino.sdk.core.mvp.AbstractManager;
import com.brivino.sdk.core.mvp.contract.IInitContract;
import com.brivino.sdk.core.mvp.interfaces.IBasePresenter;
import com.brivino.sdk.core.mvp.presenter.InitPresenter;
import com.brivino.sdk.core.util.AppUtils;
import com.brivino.sdk.core.util.LogUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 初始化管理类
 */
public class InitManager extends AbstractManager implements IInitContract.View {

    public static InitManager getInstance() {
        return InitManagerHolder.instance;
    }

    /**
     * Set to true only when every check passes and cleared on failure; isInited reads it.
     */
    public final AtomicBoolean inited = new AtomicBoolean(false);
    /**
     * init and refreshToken use this one instance, while initPresenter returns a separate new
     * presenter on each call.
     */
    public final InitPresenter presenter = createPresenter();

    public InitCallback listener;
    public InitData initData;

    public final InitPresenter createPresenter() {
        return new InitPresenter(this);
    }

    public InitData getInitData() {
        return initData;
    }

    @Override
    public final IBasePresenter initPresenter() {
        return new InitPresenter(this);
    }

    /**
     * activity is a field inherited from AbstractManager. Calling init again replaces the stored
     * activity and callback before the presenter starts over.
     */
    public void init(Activity activity, InitCallback listener) {
        this.activity = activity;
        this.listener = listener;
        presenter.init();
    }

    /**
     * Forwards to the same presenter without checking whether init succeeded.
     */
    public void refreshToken(TokenRefreshListener tokenRefreshListener) {
        presenter.refreshToken(tokenRefreshListener);
    }

    @Override
    public void onInitSuccessListener(InitData bean) {
        // The data is stored before any check, so getInitData returns it even when initialization
        // ends in failure.
        this.initData = bean;
        //快游快限制
        if (initData.platform.fastCheckConfig.state == 1){
            if(!AppUtils.checkHykbToolVersionCode(activity) || !AppUtils.isQuickPlayRuntime(activity)){

                TipDialog dialog = new TipDialog(activity);
                // The exit handler is attached after show(), through the chained call on the
                // returned dialog.
                dialog.setTitle("提示")
                        .setContent("该游戏目前仅支持在快爆快玩环境下运行")
                        .setConfirm("退出游戏")
                        .show()
                        .setOnConfirmClickListener(new ExitGameClickListener(dialog,activity));

                if (listener != null) {
                    // This cast relies on the InitCallback being an InitListenerHolder, which is what
                    // GtsCore.init passes.
                    GtsInitListener initListener = ((InitListenerHolder) listener).listener;
                    if (initListener != null) {
                        initListener.onFailed(CoreConstant.GTS_CORE_QUICK_LIMIT, "快玩限制");
                    }
                }
                // Returns without setting inited and without running the app checks.
                return;
            }
        }
        //校验app
        AppCheckConfigData data = initData.platform.appCheckConfig;
        boolean isForceOrIllegal = false;//是否进入上述强制几面
        // The loop stops at the first installed package, so count ends as 0 or 1 and only means
        // that at least one required app is present.
        List<CheckInfo> checkApps = data.getCheckApp();
        int count = 0;//检测出几个
        if (checkApps !=null && checkApps.size()>0){
            for(int i=0;i<checkApps.size();i++){
                if (AppUtils.getPackageInfo(activity,checkApps.get(i).getPackageName()) != null){
                    count++;
                    LogUtils.i("CheckBiz","checkEnvFromChannelApp packageName:"+checkApps.get(i).getPackageName());
                    break;
                }
            }
            LogUtils.i("CheckBiz","=============,"+data.getCheckAppTip()+","+data.getIllegalAppTip()+",count:"+count);
            //本地没有任意一个客户端标识
            if(count<1){
                LimitDialog dialog = new LimitDialog(activity);
                dialog.setCancel("退出游戏")
                        .setOnCancelClickListener(new LimitDialogKillListener(dialog,activity))
                        .setConfirm("前往官网下载")
                        .setOnConfirmClickListener(new WebsiteClickListener(activity,data));
                dialog.show(data.getCheckAppTip());
                isForceOrIllegal = true;
            }
        }
        // Forbidden apps are checked only if the required-app stage passed, or if its list was
        // null or empty.
        if(!isForceOrIllegal){
            List<CheckInfo> illegalApps = data.getIllegalApp();
            count = 0;//检测出几个
            if (illegalApps !=null && illegalApps.size()>0){
                StringBuilder appName = new StringBuilder();
                // Unlike the required-app loop, this loop does not break, so every installed
                // forbidden app is counted and named; two hits A and B join as "A、B".
                for(int i=0;i<illegalApps.size();i++){
                    if (AppUtils.getPackageInfo(activity,illegalApps.get(i).getPackageName()) != null){
                        count++;
                        LogUtils.i("CheckBiz","checkEnvFromIllegalApp packageName:"+illegalApps.get(i).getPackageName());
                        if(TextUtils.isEmpty(appName.toString())){
                            //暂无第二个应用
                        }else{
                            appName.append("、");
                        }
                        appName.append(illegalApps.get(i).getAppName());
                    }
                }
                if(count > 0){
                    LimitDialog dialog = new LimitDialog(activity);
                    dialog.setConfirm("退出游戏")
                            .setOnConfirmClickListener(new LimitDialogKillListener(dialog,activity));
                    // The {appname} placeholder in the tip text is replaced by the joined names.
                    dialog.show(data.getIllegalAppTip().replace("{appname}",appName.toString()));
                    isForceOrIllegal = true;
                }
            }
        }
        // A null or empty required list counts as passing, so with both lists empty initialization
        // succeeds.
        if(!isForceOrIllegal){
            inited.set(true);
            if (listener != null) {
                // Both outcomes unwrap the GtsInitListener held in the callback and skip notifying
                // when it is null.
                GtsInitListener initListener = ((InitListenerHolder) listener).listener;
                if (initListener != null) {
                    initListener.onSucceed();
                }
            }
        }else{
            if (listener != null) {
                GtsInitListener initListener = ((InitListenerHolder) listener).listener;
                if (initListener != null) {
                    initListener.onFailed(CoreConstant.GTS_CORE_ENV_LIMIT, "环境限制");
                }
            }
        }
    }

    @Override
    public void onInitFailureListener(int code, String message) {
        // Clearing the flag stops an earlier success from surviving a failed re-init.
        inited.set(false);
        if (listener != null) {
            GtsInitListener initListener = ((InitListenerHolder) listener).listener;
            if (initListener != null) {
                initListener.onFailed(code, message);
            }
        }
        // 1005时不显示网络异常弹窗
        if (code == CoreConstant.GTS_CORE_HTTP_SIGN) {
            return;
        }
        showNetworkBadDialog(ErrorBean.get(code));
    }

    public boolean isInited(){
        return inited.get();
    }
}
