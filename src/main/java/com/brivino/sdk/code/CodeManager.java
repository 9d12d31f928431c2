/*
 * Central singleton for activation and gift codes. It validates input, then hands requests to a
 * CodePresenter, whose results come back through adapter and callback classes to the caller.
 * Config is loaded once in the constructor and read from the presenter afterwards. The dialog
 * paths share mutable state (activity, the one dialog, activationCallback, giftCallback), so each
 * new call replaces what an earlier one left. Activation with a dialog first runs the device
 * switch check and opens the input dialog only when that fails, while the gift dialog opens
 * directly.
 */
package com.brivino.sdk.code;

import android.app.Activity;
import android.text.TextUtils;

import com.brivino.sdk.code.bean.GtsActivationInfo;
import com.brivino.sdk.code.bean.GtsGiftInfo;
import com.brivino.sdk.core.GtsCore;
import com.brivino.sdk.core.mvp.AbstractManager;
import com.brivino.sdk.core.mvp.interfaces.IBasePresenter;

/**
 * 激活码由CodePresenter发起请求, 再由该类回调给开发者,并展示弹窗
 *
 * 激活码会先请求一次接口判断设备,不通过时再打开激活码输入弹窗
 */

public class CodeManager extends AbstractManager implements CodeViewContract {

    public static CodeManager getInstance() {
        return CodeManagerHolder.instance;
    }

    public final CodePresenter model;

    public CodeManager() {
        activity = GtsCore.getActivity();
        model = createPresenter();
        //必须先创建model才能load config
        model.loadConfig();
    }

    /**
     * Each call builds a separate presenter; model keeps the one made in the constructor, and
     * initPresenter makes yet another.
     */
    public final CodePresenter createPresenter() {
        return new CodePresenter(this);
    }

    @Override
    public final IBasePresenter initPresenter() {
        return new CodePresenter(this);
    }

    /**
     * 设备是否符合激活条件
     */
    public void checkDevice(String hykbId, CodeActivationCallback callback) {

        // Checks run in a fixed order: not inited gives 100007, an empty id gives 210003, missing
        // or disabled config gives 210001. Each fails fast with an empty message, and none fires
        // when callback is null.
        if (!GtsCore.isInited()) {
            if (callback != null) {
                callback.onFailed(100007, "");
            }
            return;
        }

        if (TextUtils.isEmpty(hykbId)) {
            if (callback != null) {
                callback.onFailed(210003, "");
            }
            return;
        }

        // Results are delivered only while this activity is live; a manager built before init has none.
        activity = GtsCore.getActivity();
        CodeInfo info = model.getActivationConfig();

        // Config counts only with a non-empty title and status exactly 1; for example status 0
        // fails with 210001.
        if (info == null || TextUtils.isEmpty(info.title) || info.status != 1) {
            if (callback != null) {
                callback.onFailed(210001, "");
            }
            return;
        }

        //检查设备,结果返回给上层
        model.checkActivationSwitch(hykbId, new DeviceCheckCallback(callback));
    }

    public void useActivationCode(String hykbId, String activationCode, CodeActivationCallback callback) {

        if (!GtsCore.isInited()) {
            if (callback != null) {
                callback.onFailed(100007, "");
            }
            return;
        }

        if (TextUtils.isEmpty(hykbId)) {
            if (callback != null) {
                callback.onFailed(210003, "");
            }
            return;
        }

        // A null or empty code fails with 210004 before any request; this path does not check
        // activation config.
        if (TextUtils.isEmpty(activationCode)) {
            if (callback != null) {
                callback.onFailed(210004, "");
            }
            return;
        }

        //激活码不为空,去标记激活码已经被使用,返回上层
        model.markActivationCodeUsed(hykbId, activationCode, new ActivationResultListener(this, callback));
    }

    public void useGiftCode(String hykbId, String giftCode, GiftCodeCallback callback) {

        if (!GtsCore.isInited()) {
            if (callback != null) {
                callback.onFailed(100007, "");
            }
            return;
        }

        if (TextUtils.isEmpty(hykbId)) {
            if (callback != null) {
                callback.onFailed(210003, "");
            }
            return;
        }

        if (TextUtils.isEmpty(giftCode)) {
            if (callback != null) {
                callback.onFailed(210004, "");
            }
            return;
        }

        // Gift config is checked only for a title; unlike activation, its status is not required
        // to be 1.
        CodeInfo info = model.getGiftConfig();

        if (info == null || TextUtils.isEmpty(info.title)) {
            if (callback != null) {
                callback.onFailed(210001, "");
            }
            return;
        }

        model.markGiftCodeUsed(hykbId, giftCode, new GiftCodeResultListener(this, callback));
    }

    /**
     * 显示激活码输入弹窗
     */
    public static void showCodeDialog(CodeManager manager, String hykbId) {
        // Any dialog still showing is dismissed before the reference is replaced, so two code
        // dialogs are never left open at once.
        if (manager.dialog != null && manager.dialog.isShowing()) {
            manager.dialog.dismiss();
        }
        // Uses the activity stored by useActivationCodeWithDialog.
        CodeInputDialog dialog = new CodeInputDialog(manager.activity);
        manager.dialog = dialog;
        dialog.info = manager.model.getActivationConfig();
        dialog.mode = 1;
        dialog.submitListener = new ActivationCodeSubmitter(manager, hykbId);
        dialog.show();
    }

    /**
     * The last callback passed to useActivationCodeWithDialog, replaced by each call and read by
     * RetryDialogCallback and ActivationCodeSubmitter.
     */
    public CodeActivationCallback activationCallback;

    public void useActivationCodeWithDialog(Activity activity, String hykbId, CodeActivationCallback callback) {

        // Stored before any check, so even a call that fails validation changes the activity later
        // dialogs use.
        this.activity = activity;

        if (!GtsCore.isInited()) {
            if (callback != null) {
                callback.onFailed(100007, "");
            }
            return;
        }

        // Here config is checked before the id, so an empty id with missing config reports 210001,
        // not 210003.
        CodeInfo info = model.getActivationConfig();

        if (info == null || TextUtils.isEmpty(info.title) || info.status != 1) {
            if (callback != null) {
                callback.onFailed(210001, "");
            }
            return;
        }

        if (TextUtils.isEmpty(hykbId)) {
            if (callback != null) {
                callback.onFailed(210003, "");
            }
            return;
        }

        // Must be set before the check starts, because RetryDialogCallback's success path reads
        // this field rather than its own argument.
        activationCallback = callback;
        //设备校验不通过时会弹窗获取激活码
        model.checkActivationSwitch(hykbId, new RetryDialogCallback(this, hykbId, activationCallback));
    }

    /**
     * 礼包码弹窗的回调
     */
    public GiftCodeCallback giftCallback;

    public void useGiftCodeWithDialog(Activity activity, String hykbId, GiftCodeCallback callback) {

        this.activity = activity;

        if (!GtsCore.isInited()) {
            if (callback != null) {
                callback.onFailed(100007, "");
            }
            return;
        }

        if (TextUtils.isEmpty(hykbId)) {
            if (callback != null) {
                callback.onFailed(210003, "");
            }
            return;
        }

        CodeInfo info = model.getGiftConfig();

        if (info == null || TextUtils.isEmpty(info.title)) {
            if (callback != null) {
                callback.onFailed(210001, "");
            }
            return;
        }

        giftCallback = callback;

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = new CodeInputDialog(activity);
        // Config is read again from the presenter rather than reusing info.
        dialog.info = model.getGiftConfig();
        dialog.mode = 2;
        dialog.submitListener = new GiftCodeSubmitter(this, hykbId);
        dialog.show();
    }

    /**
     * 关闭礼包cdk弹窗
     */
    public void closeGiftDialog() {
        if (!GtsCore.isInited()) {
            return;
        }
        // Dismisses the shared dialog whichever mode it was opened in.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The one code dialog of either mode, replaced by each dialog-opening call.
     */
    public CodeInputDialog dialog;

    /**
     * 获取激活码信息
     */
    public GtsActivationInfo getActivationInfo() {
        if (!GtsCore.isInited()) {
            return null;
        }
        // Built once from the config and then cached, so later config changes are not reflected;
        // the config must be non-null on first call.
        if (activationInfo == null) {
            CodeInfo o = model.getActivationConfig();
            activationInfo = new GtsActivationInfo(o.title, o.webUrl, o.appUrl, o.amount, o.linkType);
        }
        return activationInfo;
    }

    /**
     * 获取礼包码信息
     */
    public GtsGiftInfo getGiftInfo() {
        if (!GtsCore.isInited()) {
            return null;
        }
        if (giftInfo == null) {
            CodeInfo o = model.getGiftConfig();
            giftInfo = new GtsGiftInfo(o.title, o.webUrl, o.appUrl, o.amount, o.linkType);
        }
        return giftInfo;
    }

    public GtsActivationInfo activationInfo;
    public GtsGiftInfo giftInfo;
}
