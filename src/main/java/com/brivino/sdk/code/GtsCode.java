package com.brivino.sdk.code;

import android.app.Activity;

import com.brivino.sdk.code.bean.GtsActivationInfo;
import com.brivino.sdk.code.bean.GtsGiftInfo;
import com.brivino.sdk.code.listener.GtsActivationCodeListener;
import com.brivino.sdk.code.listener.GtsGiftCodeListener;

/**
 * 说明：激活码
 */
public class GtsCode {

    /**
     * 验证设备是否符合激活规则
     *
     * @param hykbId          好游快爆统一签名用户id
     * @param codeApiListener 设备验证监听器
     */
    public static void checkDevice(String hykbId, GtsActivationCodeListener codeApiListener) {
        // Each entry point wraps the listener in an adapter that ignores a null listener, so
        // callers may pass null.
        CodeManager.getInstance().checkDevice(hykbId, new CheckDeviceAdapter(codeApiListener));
    }

    /**
     * 使用激活码
     *
     * @param hykbId          好游快爆统一签名用户id
     * @param activationCode  激活码
     * @param codeApiListener 激活码监听器
     */
    public static void useActivationCode(String hykbId, String activationCode, GtsActivationCodeListener codeApiListener) {
        CodeManager.getInstance().useActivationCode(hykbId, activationCode, new UseActivationCodeAdapter(codeApiListener));
    }

    /**
     * 使用礼包码
     *
     * @param hykbId        好游快爆统一签名用户id
     * @param giftCode      礼包码
     * @param giftCodeApiListener 礼包码监听器
     */
    public static void useGiftCode(String hykbId, String giftCode, GtsGiftCodeListener giftCodeApiListener) {
        CodeManager.getInstance().useGiftCode(hykbId, giftCode, new UseGiftCodeAdapter(giftCodeApiListener));
    }

    /**
     * 激活码Dialog验证
     *
     * @param activity        上下文
     * @param hykbId          好游快爆统一签名用户id
     * @param codeApiListener 激活码dialog显示监听器
     */
    public static void useActivationCodeWithDialog(Activity activity, String hykbId, GtsActivationCodeListener codeApiListener) {
        // Success is reported directly; the input dialog opens only when the device check fails.
        CodeManager.getInstance().useActivationCodeWithDialog(activity, hykbId, new DialogActivationAdapter(codeApiListener));
    }

    /**
     * 礼包码Dialog验证
     *
     * @param activity            上下文
     * @param hykbId              好游快爆统一签名用户id
     * @param giftCodeApiListener 礼包码弹框监听器
     */
    public static void useGiftCodeWithDialog(Activity activity, String hykbId, GtsGiftCodeListener giftCodeApiListener) {
        // Opens the gift dialog straight away, with no device check.
        CodeManager.getInstance().useGiftCodeWithDialog(activity, hykbId, new DialogGiftAdapter(giftCodeApiListener));
    }

    /**
     * 关闭礼包码验证弹框
     */
    public static void closeGiftDialog() {
        // Does nothing before initialisation; dismisses whichever code dialog is showing,
        // activation or gift.
        CodeManager.getInstance().closeGiftDialog();
    }

    /**
     * 获取当前激活码活动配置
     *
     * @return 返回激活码活动配置
     */
    public static GtsActivationInfo getActivationInfo() {
        // Returns null before initialisation; otherwise the first result is cached.
        return CodeManager.getInstance().getActivationInfo();
    }

    /**
     * 获取当前礼包码活动配置
     *
     * @return 返回礼包码活动配置
     */
    public static GtsGiftInfo getGiftInfo() {
        return CodeManager.getInstance().getGiftInfo();
    }
}
