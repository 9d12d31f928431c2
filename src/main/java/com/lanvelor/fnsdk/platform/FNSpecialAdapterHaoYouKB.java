/*
 * Routes named calls from the game layer to several SDKs: HykbAuxSDK for activation and gift
 * codes, the Gts core, code, billboard, stat and support modules, V2 cloud archives, the FenriRex
 * archive manager, DLC, achievements, sharing and analytics. init must run first, because it
 * stores the Activity and the concrete FNAdapterHaoYouKB in fields and starts support and Gts core
 * initialisation from FNConfigHaoYouKB values. isSurportApi reports which names are handled, and
 * invoke matches a name case-insensitively and passes it to one private handler. Every handler
 * except gtsOpenSupport moves its work onto the UI thread with runOnUiThread, reads its inputs
 * from SsjjFNParams, calls the SDK and answers through SsjjFNListener, mostly with code 0 for
 * success and 1 for failure. A name that matches no branch produces no callback at all.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.text.TextUtils;

import cn.m4399.analy.api.MobileAnalytics;

import com.brivino.sdk.billboard.BillboardManager;
import com.brivino.sdk.billboard.GtsBillboard;
import com.brivino.sdk.billboard.listener.GtsBillboardListener;
import com.brivino.sdk.billboard.listener.GtsBillboardMsgListener;
import com.brivino.sdk.code.GtsCode;
import com.brivino.sdk.code.listener.GtsActivationCodeListener;
import com.brivino.sdk.code.listener.GtsGiftCodeListener;
import com.brivino.sdk.core.GtsCore;
import com.brivino.sdk.core.GtsCoreOptions;
import com.brivino.sdk.core.listener.GtsInitListener;
import com.brivino.sdk.stat.GtsStat;
import com.brivino.sdk.support.GtsSupport;
import com.m3839.sdk.achievement.HykbAchievement;
import com.m3839.sdk.achievement.listener.HykbAchievementIncrementListener;
import com.m3839.sdk.archives.v2.HykbV2GameArchives;
import com.m3839.sdk.archives.v2.listener.HykbV2AllArchivesListener;
import com.m3839.sdk.archives.v2.listener.HykbV2ArchivesListener;
import com.m3839.sdk.auxs.HykbAuxSDK;
import com.m3839.sdk.auxs.data.HykbActivationUiInfo;
import com.m3839.sdk.auxs.data.HykbGiftUiInfo;
import com.m3839.sdk.auxs.listener.HykbAuxActivationCheckListener;
import com.m3839.sdk.auxs.listener.HykbV2AuxActivationListener;
import com.m3839.sdk.auxs.listener.HykbV2AuxGiftListener;
import com.m3839.sdk.billboard.HykbBillboard;
import com.m3839.sdk.billboard.listener.BillBoardPanelListener;
import com.m3839.sdk.billboard.listener.BillBoardUnreadListener;
import com.m3839.sdk.dlc.HykbDLC;
import com.m3839.sdk.dlc.bean.HykbDLCSkuStatusData;
import com.m3839.sdk.dlc.bean.HykbDLCSkuStatusInfo;
import com.m3839.sdk.dlc.listener.HykbDLCExchangeListener;
import com.m3839.sdk.dlc.listener.HykbDLCPurchaseListener;
import com.m3839.sdk.dlc.listener.HykbDLCQueryAllListener;
import com.m3839.sdk.dlc.listener.HykbDLCQueryListener;
import com.m3839.sdk.pay.bean.HykbPayInfo;
import com.m3839.sdk.share.HykbShare;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSpecialAdapter;
import com.talmevik.fenrirex.bean.FenriRexData;
import com.talmevik.fenrirex.listener.ReadCloudArchivesListener;
import com.talmevik.fenrirex.listener.RemoveCloudArchivesListener;
import com.talmevik.fenrirex.listener.SaveCloudArchivesListener;
import com.talmevik.fenrirex.manage.FenriRexManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callback payloads differ by handler: many send a fresh empty SsjjFNParams on failure, while the
 * HykbAuxSDK handlers and openBillBoardPanel send null, so listeners must accept both. Two adapter
 * references are in play: the mFNAdapterHaoYouKB field captured in init, and the static
 * HaoYouKBApplication.mAdapter. Each one supplies the uid to a different set of handlers. Results
 * are returned as string values: booleans become 'true' or 'false' and numbers go through
 * String.valueOf or string concatenation.
 */
public class FNSpecialAdapterHaoYouKB extends SsjjFNSpecialAdapter {
    /**
     * Each constant is the exact function name a caller passes to invoke. Matching there ignores
     * case, so changing a value breaks every caller that still sends the old spelling. A new name
     * must be added both to isSurportApi and to the invoke chain. Otherwise it is either not
     * reported as supported, or reported but ignored without a callback.
     */
    private static final String FUNC_CHECK_ACTIVATION_CODE = "HaoYouKB_checkActivationCode"; // 校验激活码
    private static final String FUNC_CHECK_DEVICE_IS_ACTIVATED = "HaoYouKB_checkDeviceIsActivated"; // 检查设备是否被激活
    private static final String FUNC_GET_ACTIVATION_UI_INFO = "HaoYouKB_getActivationUiInfo"; // 获取激活码UI数据
    private static final String FUNC_CHECK_ACTIVATION_CODE_WITHOUT_UI = "HaoYouKB_checkActivationCodeWithoutUI"; // 校验激活码，传入code进行激活码校验，不弹出提示框
    private static final String FUNC_CHECK_GIFT_CODE = "HaoYouKB_checkGiftCode"; // 礼包码校验接口
    private static final String FUNC_GET_GIFT_UI_INFO = "HaoYouKB_getGiftUiInfo"; // 获取礼包码UI
    private static final String FUNC_CHECK_GIFT_CODE_WITHOUT_UI = "HaoYouKB_checkGiftCodeWithoutUI"; // 校验礼包码，传入code进行礼包码校验，不弹出提示框
    private static final String FUNC_OPEN_PAGE_DETAIL = "HaoYouKB_openPageDetail"; // 跳转页面详情
    private static final String FUNC_JOIN_QQ_GROUP = "HaoYouKB_joinQQGroup"; // 直接跳转QQ群API
    private static final String FUNC_OPEN_BIZ_DIALOG = "HaoYouKB_openBizDialog"; // 打开业务功能弹窗接口
    private static final String FUNC_OPEN_COMMENT_DIALOG = "HaoYouKB_openCommentDialog"; // 打开评论弹窗接口
    private static final String FUNC_OPEN_BILLBOARD_PANEL = "HaoYouKB_openBillBoardPanel"; // 打开公告栏
    private static final String FUNC_LOAD_BILLBOARD_STATUS = "HaoYouKB_loadBillBoardStatus"; // 查询公告是否已读
    /**
     * invoke sends this name to the same gtsOpenSupport handler as FUNC_GTS_OPEN_SUPPORT, so the
     * two names are interchangeable.
     */
    private static final String FUNC_OPEN_SUPPORT = "HaoYouKB_openSupport"; // 打开快爆客服界面
    private static final String FUNC_GTS_OPEN_SUPPORT = "HaoYouKB_gtsOpenSupport"; // 快爆客服（gts客服）
    private static final String FUNC_GTS_IS_BILLBOARD_ENABLE = "HaoYouKB_gtsIsBillboardEnable"; // 是否开启公告功能
    private static final String FUNC_GTS_GET_BILLBOARD_MSG = "HaoYouKB_gtsGetBillboardMsg"; // 获取公告未读消息
    private static final String FUNC_GTS_OPEN_BILLBOARD = "HaoYouKB_gtsOpenBillboard"; // 快爆Gts公告模块入口
    private static final String FUNC_GTS_DEVICE_ACTIVATION_STATUS = "HaoYouKB_gtsGetDeviceActivationStatus"; // Gts-查询设备是否已经激活
    private static final String FUNC_GTS_USE_ACTIVATION_CODE = "HaoYouKB_gtsUseActivationCode"; // Gts-使用激活码激活
    private static final String FUNC_GTS_USE_ACTIVATION_CODE_WITH_DIALOG = "HaoYouKB_gtsUseActivationCodeWithDialog"; // Gts-使用激活码激活，弹窗形式
    private static final String FUNC_GTS_USE_GIFT_CODE = "HaoYouKB_gtsUseGiftCode"; // Gts-使用礼包码激活
    private static final String FUNC_GTS_USE_GIFT_CODE_WITH_DIALOG = "HaoYouKB_gtsUseGiftCodeWithDialog"; // Gts-使用礼包码激活，弹窗形式
    private static final String FUNC_SAVE_ARCHIVE = "HaoYouKB_saveArchive"; // 快爆-保存存档
    private static final String FUNC_READ_ARCHIVE = "HaoYouKB_readArchive"; // 快爆-读取存档
    private static final String FUNC_QUERY_ALL_ARCHIVE = "HaoYouKB_queryAllArchive"; // 快爆-查询所有存档
    private static final String FUNC_GET_ALL_DLC_INFO = "HaoYouKB_getAllDlcInfo"; // 获取所有DLC信息
    private static final String FUNC_PURCHASE_DLC = "HaoYouKB_purchaseDlc"; // 购买DLC
    private static final String FUNC_EXCHANGE_DLC = "HaoYouKB_exchangeDlc"; // 兑换码解锁DLC
    private static final String FUNC_QUERY_DLC = "HaoYouKB_queryDlc"; // 查询DLC
    private static final String FUNC_QUERY_ALL_DLC = "HaoYouKB_queryAllDlc"; // 查询所有DLC
    private static final String FUNC_SAVE_GAME_DATA = "HaoYouKB_saveGameData"; // 保存游戏数据
    private static final String FUNC_GET_GAME_DATA = "HaoYouKB_getGameData"; // 读取游戏数据
    private static final String FUNC_DELETE_GAME_DATA = "HaoYouKB_deleteGameData"; // 删除游戏数据
    private static final String FUNC_GET_LOG_BASIC_INFO = "HaoYouKB_getLogBasicInfo"; // 获取快爆日志基础信息
    private static final String FUNC_SHARE = "HaoYouKB_share"; // 拉起分享
    private static final String FUNC_LOG_CUSTOM_EVENT = "HaoYouKB_logCustomEvent"; // 快爆-自定义事件上报
    /**
     * Routed to incrementAchievement, which passes a step count to HykbAchievement.increment
     * rather than setting an absolute progress value.
     */
    private static final String FUNC_REPORT_ACHIEVEMENT = "HaoYouKB_reportAchievement"; // 上报游戏内成就
    private static final String FUNC_OPEN_ACHIEVEMENT_PANEL = "HaoYouKB_openAchievementPanel"; // 打开游戏成就面板
    /**
     * This is the only name without the module prefix. It and FUNC_GET_NICK_NAME both reach
     * getUserNickName, so either spelling works.
     */
    private static final String FUNC_GET_USER_NICKNAME = "getUserNickName"; // 获取昵称
    private static final String FUNC_GET_NICK_NAME = "HaoYouKB_getNickName"; // 获取昵称

    /**
     * Set by init. incrementAchievement, share, openBillBoardPanel and loadBillBoardStatus read it
     * and hand it to the SDK instead of the Activity given to invoke. It stays null until init
     * runs.
     */
    private Activity mActivity = null;
    /**
     * The concrete platform adapter, cast in init. It supplies the uid for the FenriRex game-data
     * calls, the GtsCode calls and gtsOpenSupport, and the nickname for getUserNickName. The
     * HykbAuxSDK handlers and getAllDlcInfo read HaoYouKBApplication.mAdapter instead.
     */
    private FNAdapterHaoYouKB mFNAdapterHaoYouKB = null;

    /**
     * Must run before invoke, because it fills both fields and starts the support and Gts core
     * SDKs. Both initialisers go through runOnUiThread. Called off the UI thread, they are only
     * queued and may not have run when init returns. Called on the UI thread, they run before init
     * returns.
     */
    @Override
    public void init(Activity activity, SsjjFNAdapter adapter) {
        mActivity = activity;
        // Throws ClassCastException if the adapter is not an FNAdapterHaoYouKB. In that case
        // mActivity is already set but the adapter field stays null, and the two initialisers
        // below never start.
        mFNAdapterHaoYouKB = (FNAdapterHaoYouKB) adapter;
        // Support starts before the Gts core. Each checks its own FNConfigHaoYouKB values and
        // skips itself when one is blank, so one module can come up while the other does not.
        initGtsKefu(activity);
        initGtsCore(activity);
    }

    /**
     * Must stay in step with the branches of invoke. A name listed here but missing there is
     * accepted as supported, yet produces no callback when invoked.
     */
    @Override
    public boolean isSurportApi(String funcName) {
        // isIn receives the name plus every supported constant. The two support aliases and the
        // two nickname aliases each appear separately, so either spelling is reported as
        // supported.
        return isIn(funcName,
                FUNC_CHECK_ACTIVATION_CODE,
                FUNC_CHECK_DEVICE_IS_ACTIVATED,
                FUNC_GET_ACTIVATION_UI_INFO,
                FUNC_CHECK_ACTIVATION_CODE_WITHOUT_UI,
                FUNC_CHECK_GIFT_CODE,
                FUNC_GET_GIFT_UI_INFO,
                FUNC_CHECK_GIFT_CODE_WITHOUT_UI,
                FUNC_OPEN_PAGE_DETAIL,
                FUNC_JOIN_QQ_GROUP,
                FUNC_OPEN_BIZ_DIALOG,
                FUNC_OPEN_COMMENT_DIALOG,
                FUNC_OPEN_BILLBOARD_PANEL,
                FUNC_LOAD_BILLBOARD_STATUS,
                FUNC_OPEN_SUPPORT,
                FUNC_GTS_OPEN_SUPPORT,
                FUNC_GTS_OPEN_BILLBOARD,
                FUNC_GTS_GET_BILLBOARD_MSG,
                FUNC_GTS_IS_BILLBOARD_ENABLE,
                FUNC_GTS_DEVICE_ACTIVATION_STATUS,
                FUNC_GTS_USE_ACTIVATION_CODE,
                FUNC_GTS_USE_ACTIVATION_CODE_WITH_DIALOG,
                FUNC_GTS_USE_GIFT_CODE,
                FUNC_GTS_USE_GIFT_CODE_WITH_DIALOG,
                FUNC_SAVE_ARCHIVE,
                FUNC_READ_ARCHIVE,
                FUNC_QUERY_ALL_ARCHIVE,
                FUNC_GET_ALL_DLC_INFO,
                FUNC_PURCHASE_DLC,
                FUNC_EXCHANGE_DLC,
                FUNC_QUERY_DLC,
                FUNC_QUERY_ALL_DLC,
                FUNC_SAVE_GAME_DATA,
                FUNC_GET_GAME_DATA,
                FUNC_DELETE_GAME_DATA,
                FUNC_LOG_CUSTOM_EVENT,
                FUNC_GET_LOG_BASIC_INFO,
                FUNC_SHARE,
                FUNC_REPORT_ACHIEVEMENT,
                FUNC_OPEN_ACHIEVEMENT_PANEL,
                FUNC_GET_USER_NICKNAME,
                FUNC_GET_NICK_NAME);
    }

    /**
     * Compares funcName with each constant in turn using equalsIgnoreCase, so 'haoyoukb_share'
     * reaches share just like 'HaoYouKB_share'. The first matching branch wins, and each handler
     * receives the caller's params and listener unchanged. A null funcName matches nothing,
     * because equalsIgnoreCase returns false for null, and falls through without a callback, like
     * any unknown name.
     */
    @Override
    public void invoke(Activity activity, String funcName, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        if (FUNC_CHECK_ACTIVATION_CODE.equalsIgnoreCase(funcName)) {
            checkActivationCode(activity, ssjjParams, listener);
        } else if (FUNC_CHECK_DEVICE_IS_ACTIVATED.equalsIgnoreCase(funcName)) {
            checkDeviceIsActivated(activity, ssjjParams, listener);
        } else if (FUNC_GET_ACTIVATION_UI_INFO.equalsIgnoreCase(funcName)) {
            getActivationUiInfo(activity, ssjjParams, listener);
        } else if (FUNC_CHECK_ACTIVATION_CODE_WITHOUT_UI.equalsIgnoreCase(funcName)) {
            checkActivationCodeWithoutUI(activity, ssjjParams, listener);
        } else if (FUNC_CHECK_GIFT_CODE.equalsIgnoreCase(funcName)) {
            checkGiftCode(activity, ssjjParams, listener);
        } else if (FUNC_GET_GIFT_UI_INFO.equalsIgnoreCase(funcName)) {
            getGiftUiInfo(activity, ssjjParams, listener);
        } else if (FUNC_CHECK_GIFT_CODE_WITHOUT_UI.equalsIgnoreCase(funcName)) {
            checkGiftCodeWithoutUI(activity, ssjjParams, listener);
        } else if (FUNC_OPEN_PAGE_DETAIL.equalsIgnoreCase(funcName)) {
            openPageDetail(activity, ssjjParams, listener);
        } else if (FUNC_JOIN_QQ_GROUP.equalsIgnoreCase(funcName)) {
            joinQQGroup(activity, ssjjParams, listener);
        } else if (FUNC_OPEN_BIZ_DIALOG.equalsIgnoreCase(funcName)) {
            openBizDialog(activity, ssjjParams, listener);
        } else if (FUNC_OPEN_COMMENT_DIALOG.equalsIgnoreCase(funcName)) {
            openCommentDialog(activity, ssjjParams, listener);
        } else if (FUNC_OPEN_BILLBOARD_PANEL.equalsIgnoreCase(funcName)) {
            openBillBoardPanel(activity, ssjjParams, listener);
        } else if (FUNC_LOAD_BILLBOARD_STATUS.equalsIgnoreCase(funcName)) {
            loadBillBoardStatus(activity, ssjjParams, listener);
        } else if (FUNC_GTS_OPEN_SUPPORT.equalsIgnoreCase(funcName) ||
                FUNC_OPEN_SUPPORT.equalsIgnoreCase(funcName)) {
            // Both support names land here. This is the one handler that runs directly on the
            // calling thread instead of going through runOnUiThread.
            gtsOpenSupport(activity, ssjjParams, listener);
        } else if (FUNC_GTS_OPEN_BILLBOARD.equalsIgnoreCase(funcName)) {
            gtsOpenBillBoard(activity, ssjjParams, listener);
        } else if (FUNC_GTS_GET_BILLBOARD_MSG.equalsIgnoreCase(funcName)) {
            gtsGetBillboardMsg(activity, ssjjParams, listener);
        } else if (FUNC_GTS_IS_BILLBOARD_ENABLE.equalsIgnoreCase(funcName)) {
            gtsIsBillboardEnable(activity, ssjjParams, listener);
        } else if (FUNC_GTS_DEVICE_ACTIVATION_STATUS.equalsIgnoreCase(funcName)) {
            gtsDeviceActivationStatus(activity, ssjjParams, listener);
        } else if (FUNC_GTS_USE_ACTIVATION_CODE.equalsIgnoreCase(funcName)) {
            gtsUseActivationCode(activity, ssjjParams, listener);
        } else if (FUNC_GTS_USE_ACTIVATION_CODE_WITH_DIALOG.equalsIgnoreCase(funcName)) {
            gtsUseActivationCodeWithDialog(activity, ssjjParams, listener);
        } else if (FUNC_GTS_USE_GIFT_CODE.equalsIgnoreCase(funcName)) {
            gtsUseGiftCode(activity, ssjjParams, listener);
        } else if (FUNC_GTS_USE_GIFT_CODE_WITH_DIALOG.equalsIgnoreCase(funcName)) {
            gtsUseGiftCodeWithDialog(activity, ssjjParams, listener);
        } else if (FUNC_SAVE_ARCHIVE.equalsIgnoreCase(funcName)) {
            saveArchive(activity, ssjjParams, listener);
        } else if (FUNC_READ_ARCHIVE.equalsIgnoreCase(funcName)) {
            readArchive(activity, ssjjParams, listener);
        } else if (FUNC_QUERY_ALL_ARCHIVE.equalsIgnoreCase(funcName)) {
            queryAllArchive(activity, ssjjParams, listener);
        } else if (FUNC_GET_ALL_DLC_INFO.equalsIgnoreCase(funcName)) {
            getAllDlcInfo(activity, ssjjParams, listener);
        } else if (FUNC_PURCHASE_DLC.equalsIgnoreCase(funcName)) {
            purchaseDlc(activity, ssjjParams, listener);
        } else if (FUNC_EXCHANGE_DLC.equalsIgnoreCase(funcName)) {
            exchangeDlc(activity, ssjjParams, listener);
        } else if (FUNC_QUERY_DLC.equalsIgnoreCase(funcName)) {
            queryDLC(activity, ssjjParams, listener);
        } else if (FUNC_QUERY_ALL_DLC.equalsIgnoreCase(funcName)) {
            queryAllDlc(activity, ssjjParams, listener);
        } else if (FUNC_SAVE_GAME_DATA.equalsIgnoreCase(funcName)) {
            saveGameData(activity, ssjjParams, listener);
        } else if (FUNC_GET_GAME_DATA.equalsIgnoreCase(funcName)) {
            getGameData(activity, ssjjParams, listener);
        } else if (FUNC_DELETE_GAME_DATA.equalsIgnoreCase(funcName)) {
            deleteGameData(activity, ssjjParams, listener);
        } else if (FUNC_LOG_CUSTOM_EVENT.equalsIgnoreCase(funcName)) {
            logCustomEvent(activity, ssjjParams, listener);
        } else if (FUNC_GET_LOG_BASIC_INFO.equalsIgnoreCase(funcName)) {
            getLogBasicInfo(activity, ssjjParams, listener);
        } else if (FUNC_SHARE.equalsIgnoreCase(funcName)) {
            share(activity, ssjjParams, listener);
        } else if (FUNC_REPORT_ACHIEVEMENT.equalsIgnoreCase(funcName)) {
            // The report-achievement name is mapped to incrementAchievement here. Callers use the
            // name, never the method.
            incrementAchievement(activity, ssjjParams, listener);
        } else if (FUNC_OPEN_ACHIEVEMENT_PANEL.equalsIgnoreCase(funcName)) {
            openAchievementPanel(activity, ssjjParams, listener);
        } else if (FUNC_GET_NICK_NAME.equalsIgnoreCase(funcName) || FUNC_GET_USER_NICKNAME.equalsIgnoreCase(funcName)) {
            // Either nickname spelling reaches the same handler.
            getUserNickName(activity, ssjjParams, listener);
        }
    }

    // 获取用户昵称
    private void getUserNickName(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Reads the nickname from mFNAdapterHaoYouKB and returns it under 'nickName'. The incoming
        // params are not consulted. A null or empty nickname is reported as code 1 with empty
        // params, not as success with a blank value, so code 0 always carries a non-empty
        // nickname.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String nickName = mFNAdapterHaoYouKB.getNickName();
                    if (nickName == null || TextUtils.isEmpty(nickName)) {
                        if (listener != null) {
                            listener.onCallback(1, "nickName为空", new SsjjFNParams());
                        }
                        return;
                    }
                    // This local shadows the method's ssjjParams parameter. From here on the name
                    // refers to the outgoing result, not the caller's input.
                    SsjjFNParams ssjjParams = new SsjjFNParams();
                    ssjjParams.put("nickName", nickName);
                    if (listener != null) {
                        listener.onCallback(0, "获取nickName成功", ssjjParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onCallback(1, "获取用户昵称失败, e = " + e.getMessage(), new SsjjFNParams());
                    }
                }
            }
        });
    }

    // 打开游戏成就面板
    private void openAchievementPanel(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Opens the achievement panel and reports code 0 as soon as openAchievementPanel returns,
        // because the SDK call takes no listener. Only an exception thrown during the call becomes
        // code 1.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses the activity passed to invoke, unlike incrementAchievement, which hands
                    // the SDK the mActivity field.
                    HykbAchievement.openAchievementPanel(activity);
                    if (listener != null) {
                        listener.onCallback(0, "打开成就面板成功", new SsjjFNParams());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onCallback(1, "打开成就面板失败, e = " + e.getMessage(), new SsjjFNParams());
                    }
                }
            }
        });
    }

    // 上报游戏内成就
    private void incrementAchievement(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Needs both 'achievementId' and 'step'. If either is missing or empty, it logs and
        // reports code 1 before the SDK is called. On success it echoes both back, for example
        // achievementId 'a1' with step '3' returns achievementId='a1' and step='3'.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Both keys default to empty, so a missing key and an empty value are rejected
                    // on the same path.
                    final String achievementId = ssjjParams.get("achievementId", "");
                    final String achievementStepStr = ssjjParams.get("step", "");
                    if (TextUtils.isEmpty(achievementId) || TextUtils.isEmpty(achievementStepStr)) {
                        LogUtil.e("incrementAchievement: achievementId or step is empty");
                        if (listener != null) {
                            listener.onCallback(1, "成就上报失败，成就id或步数不能为空！", new SsjjFNParams());
                        }
                        return;
                    }

                    // A step that is not a plain base-10 int, such as '2.5' or '3 ' with a
                    // trailing space, throws NumberFormatException here. The outer catch turns it
                    // into code 1 with the exception message.
                    final int achievementStep = Integer.parseInt(achievementStepStr);
                    // Hands the SDK the mActivity field from init rather than the activity given
                    // to invoke. achievementId and the parsed step are final so the listener can
                    // echo them.
                    HykbAchievement.increment(mActivity, achievementId, achievementStep, new HykbAchievementIncrementListener() {
                        @Override
                        public void onSucceed() {
                            LogUtil.i("incrementAchievement: 成就上报成功");
                            // Shadows the caller's ssjjParams. This new object carries only the
                            // echoed id and step.
                            SsjjFNParams ssjjParams = new SsjjFNParams();
                            ssjjParams.put("achievementId", achievementId);
                            ssjjParams.put("step", String.valueOf(achievementStep));
                            if (listener != null) {
                                listener.onCallback(0, "成就上报成功", ssjjParams);
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            LogUtil.i("incrementAchievement: 成就上报失败 code = " + code + " message = " + msg);
                            if (listener != null) {
                                listener.onCallback(1, "成就上报失败，code = " + code + " message = " + msg, new SsjjFNParams());
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onCallback(1, "成就上报失败, e = " + e.getMessage(), new SsjjFNParams());
                    }
                }
            }
        });
    }

    // 拉起分享
    private void share(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Shares text and local images through HykbShare, tagged with the forum id from
        // FNConfigHaoYouKB. Code 0 is sent right after share returns, so it means the share was
        // started, not that the user completed it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String forumId = FNConfigHaoYouKB.forumId;
                    String content = ssjjParams.get("content", "");
                    // 'imageList' is one comma-separated string. For example 'a.png,,b.png' splits
                    // into three pieces, the empty middle one is dropped below, and two paths go
                    // on. A missing key gives '', which splits into one empty piece and so an
                    // empty list. Pieces are not trimmed, so 'a.png, b.png' keeps a leading space
                    // on the second path.
                    String[] imageArray = ssjjParams.get("imageList", "").split(",");
                    // 创建一个List来存储有效的图片
                    List<String> localPaths = new ArrayList<>();
                    // 遍历数组，过滤掉空字符串
                    for (String imagePath : imageArray) {
                        if (!TextUtils.isEmpty(imagePath)) {
                            localPaths.add(imagePath);
                        }
                    }
                    // Hands the SDK mActivity from init rather than the activity given to invoke,
                    // as incrementAchievement does.
                    HykbShare.share(mActivity, forumId, content, localPaths);
                    if (listener != null) {
                        listener.onCallback(0, "拉起分享成功", new SsjjFNParams());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onCallback(1, "拉起分享失败, e = " + e.getMessage(), new SsjjFNParams());
                    }
                }
            }
        });
    }


    // 获取快爆日志基础信息
    private void getLogBasicInfo(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Returns the string from MobileAnalytics.getBasicInfo unchanged under 'basicInfo' and
        // also writes it in full to the log.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String basicInfo = MobileAnalytics.getBasicInfo();
                    SsjjFNParams ssjjParams = new SsjjFNParams();
                    ssjjParams.put("basicInfo", basicInfo);
                    LogUtil.i("获取基础信息成功, basicInfo = " + basicInfo);
                    if (listener != null) {
                        listener.onCallback(0, "获取基础信息成功", ssjjParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onCallback(1, "获取基础信息失败, e = " + e.getMessage(), new SsjjFNParams());
                    }
                }
            }
        });
    }

    // 快爆-自定义事件上报
    private void logCustomEvent(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Builds a Gts stat event named by 'eventName' whose attributes are all other keys in the
        // incoming params. For params eventName='level_up', level='5' and map='forest', the event
        // carries level and map but not eventName. Code 0 is sent once commit returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty or missing event name is rejected before any attribute is collected
                    // or any event is built.
                    String eventName = ssjjParams.get("eventName", "");
                    if (TextUtils.isEmpty(eventName)) {
                        LogUtil.e("eventName is empty");
                        if (listener != null) {
                            listener.onCallback(1, "eventName不能为空！", new SsjjFNParams());
                        }
                        return;
                    }

                    // Values are copied as ssjjParams.get(key) returns them, with no conversion,
                    // so each attribute has whatever type the params hold for that key.
                    HashMap<String, Object> attrMap = new HashMap<>();
                    for (String key : ssjjParams.keys()) {
                        // Skips the event name so it is sent once, as the event's name, and not
                        // repeated as an attribute.
                        if ("eventName".equals(key)) {
                            continue;
                        }
                        attrMap.put(key, ssjjParams.get(key));
                    }
                    // Code 0 here means only that commit returned without throwing. No delivery
                    // result from the stat SDK comes back to this method.
                    GtsStat.event(eventName, attrMap).commit();
                    LogUtil.i("快爆Gts自定义事件上报");
                    if (listener != null) {
                        listener.onCallback(0, "快爆Gts自定义事件上报成功", new SsjjFNParams());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onCallback(1, "快爆Gts自定义事件上报失败, e = " + e.getMessage(), new SsjjFNParams());
                    }
                }
            }
        });
    }

    // 保存游戏数据
    private void saveGameData(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Copies the caller's fields into a FenriRexData and saves it through FenriRexManager. On
        // success the SDK's new save id comes back under 'saveId', which getGameData and
        // deleteGameData take as input. Every input is optional: missing ones become empty
        // strings, except uid and customData, which have their own defaults.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The caller's 'uid' wins, and the adapter's uid is only the fallback. getUid
                    // is still called first on every save, because the default argument is
                    // evaluated before the lookup.
                    String uid = ssjjParams.get("uid", mFNAdapterHaoYouKB.getUid());
                    String roleId = ssjjParams.get("roleId", "");
                    // Defaults to '{}' rather than empty, so a save without custom data still
                    // carries an empty JSON object.
                    String customData = ssjjParams.get("customData", "{}");
                    // The caller's 'customName' is stored as the data's custom name. getGameData
                    // reads it back from the reply's 'name' field and returns it under
                    // 'customName' again.
                    String name = ssjjParams.get("customName", "");
                    String namespace = ssjjParams.get("namespace", "");
                    String fileLocalName = ssjjParams.get("fileLocalName", "");
                    String fileFormat = ssjjParams.get("fileFormat", "");
                    String description = ssjjParams.get("description", "");
                    String archiveFile = ssjjParams.get("filePath", ""); // 数据文件路径
                    String coverLocalName = ssjjParams.get("coverLocalName", "");
                    String coverFile = ssjjParams.get("coverFile", ""); // 封面文件路径
                    String state = ssjjParams.get("state", "");

                    // Every setter is called on each save, so missing inputs reach the SDK as
                    // empty strings.
                    FenriRexData data = new FenriRexData();
                    data.setUid(uid);
                    data.setRoleId(roleId);
                    data.setCustomData(customData);
                    data.setCustomName(name);
                    data.setNamespace(namespace);
                    data.setFileLocalName(fileLocalName);
                    data.setFileFormat(fileFormat);
                    data.setDescription(description);
                    data.setArchiveFile(archiveFile);
                    data.setCoverLocalName(coverLocalName);
                    data.setCoverFile(coverFile);
                    data.setState(state);

                    // Logs the whole FenriRexData through toString, including custom data and file
                    // paths.
                    LogUtil.i("好游快爆插件-存档数据：" + data.toString());
                    // FenriRexManager is reached through its INSTANCE field. Its callback carries
                    // either the new save id or a failure code and message.
                    FenriRexManager.INSTANCE.saveArchive(data, new SaveCloudArchivesListener() {
                        @Override
                        public void onSuccess(String saveId) {
                            LogUtil.i("好游快爆插件-保存数据成功, 存档id：" + saveId);
                            SsjjFNParams ssjjParams = new SsjjFNParams();
                            ssjjParams.put("saveId", saveId);
                            if (listener != null) {
                                listener.onCallback(0, "保存数据成功", ssjjParams);
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            LogUtil.i("好游快爆插件-保存数据失败 code = " + code + " message = " + msg);
                            if (listener != null) {
                                listener.onCallback(1, "保存数据失败, code = " + code + " message = " + msg, new SsjjFNParams());
                            }
                        }
                    });
                } catch (Exception e) {
                    // This catch prints no stack trace. The exception message, sent with code 1,
                    // is the only record of the failure.
                    if (listener != null) {
                        listener.onCallback(1, "存档失败，msg = " + e.getMessage(), new SsjjFNParams());
                    }
                }
            }
        });
    }

    // 获取游戏数据
    private void getGameData(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Reads archives for a uid, roleId, saveId and state combination. It flattens the SDK's
        // JSON reply into one JSON string under 'result', keyed by save id. For a reply
        // [{"save_id":"s1","file_url":"u","name":"n","custom_data":"{}","uid":"9","role_id":"r"}],
        // the result maps s1 to fileUrl 'u', customName 'n', customData '{}', uid '9' and roleId
        // 'r'.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The uid rule matches saveGameData: the caller's value first, then the
                    // adapter's uid.
                    String uid = ssjjParams.get("uid", mFNAdapterHaoYouKB.getUid());
                    String roleId = ssjjParams.get("roleId", "");
                    // An empty saveId is passed to the SDK as is. This handler does not require
                    // one.
                    String saveId = ssjjParams.get("saveId", "");
                    String state = ssjjParams.get("state", "");

                    FenriRexData data = new FenriRexData();
                    data.setUid(uid);
                    data.setRoleId(roleId);
                    data.setSaveId(saveId);
                    data.setState(state);
                    // A failure from the SDK maps straight to code 1. A success still has to
                    // survive the JSON parsing below before code 0 is sent.
                    FenriRexManager.INSTANCE.readArchive(data, new ReadCloudArchivesListener() {
                        @Override
                        public void onSuccess(String archivesData) {
                            LogUtil.i("好游快爆插件-读取数据成功, 读档数据：" + archivesData);
                            try {
                                // The SDK reply is parsed as a JSON array of objects. getString
                                // throws if any of file_url, name, custom_data, uid, role_id or
                                // save_id is missing, which fails the whole read (code 1), not just
                                // that entry.
                                JSONArray jsonArray = new JSONArray(archivesData);
                                // Shadows the caller's ssjjParams. It collects one nested entry
                                // per save id.
                                SsjjFNParams ssjjParams = new SsjjFNParams();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    SsjjFNParams data = new SsjjFNParams();
                                    data.put("fileUrl", jsonObject.getString("file_url"));
                                    data.put("customName", jsonObject.getString("name")); // 存档名称
                                    data.put("customData", jsonObject.getString("custom_data"));
                                    data.put("uid", jsonObject.getString("uid")); // 用户标识
                                    data.put("roleId", jsonObject.getString("role_id")); // 角色id
                                    // Keys are the save_id values, which callers pass back as
                                    // 'saveId' to read or delete one save.
                                    ssjjParams.putObj(jsonObject.getString("save_id"), data);
                                }
                                SsjjFNParams resultParams = new SsjjFNParams();
                                // The nested map is serialised by toJson into a single string, so
                                // the caller must parse 'result' again to reach individual saves.
                                // An empty reply array still succeeds with code 0.
                                resultParams.put("result", ssjjParams.toJson());
                                if (listener != null) {
                                    listener.onCallback(0, "读取数据成功", resultParams);
                                }
                            } catch (Exception e) {
                                LogUtil.i("好游快爆插件-读取数据失败, 读档数据解析失败：" + e.getMessage());
                                if (listener != null) {
                                    listener.onCallback(1, "读取数据失败, 读档数据解析失败：" + e.getMessage(), new SsjjFNParams());
                                }
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            LogUtil.i("好游快爆插件-读取数据失败 code = " + code + " message = " + msg);
                            if (listener != null) {
                                listener.onCallback(1, "读取数据失败, code = " + code + " message = " + msg, new SsjjFNParams());
                            }
                        }
                    });
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onCallback(1, "读档失败，msg = " + e.getMessage(), new SsjjFNParams());
                    }
                }
            }
        });
    }

    // 删除游戏数据
    private void deleteGameData(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Removes a save identified by uid, roleId, saveId and state, using the same defaults as
        // getGameData. Success carries no data, only code 0.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String uid = ssjjParams.get("uid", mFNAdapterHaoYouKB.getUid());
                    String roleId = ssjjParams.get("roleId", "");
                    String saveId = ssjjParams.get("saveId", "");
                    String state = ssjjParams.get("state", "");

                    FenriRexData data = new FenriRexData();
                    data.setUid(uid);
                    data.setRoleId(roleId);
                    data.setSaveId(saveId);
                    data.setState(state);
                    FenriRexManager.INSTANCE.removeArchive(data, new RemoveCloudArchivesListener() {
                        @Override
                        public void onSuccess() {
                            LogUtil.i("好游快爆插件-删除数据成功");
                            if (listener != null) {
                                listener.onCallback(0, "删除数据成功", new SsjjFNParams());
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            LogUtil.i("好游快爆插件-删除数据失败 code = " + code + " message = " + msg);
                            if (listener != null) {
                                listener.onCallback(1, "删除数据失败, code = " + code + " message = " + msg, new SsjjFNParams());
                            }
                        }
                    });
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onCallback(1, "删除数据失败，msg = " + e.getMessage(), new SsjjFNParams());
                    }
                }
            }
        });
    }

    // 获取所有DLC信息
    private void getAllDlcInfo(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Returns the DLC catalogue that HaoYouKBApplication.mAdapter already holds, as a JSON
        // array string under 'dlcInfoJsonStr'. It does not query the DLC SDK. All the work,
        // including the init check, sits inside the listener test, so with a null listener nothing
        // happens.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (listener != null) {
                        // If the adapter reports that DLC initialisation did not succeed, the
                        // caller gets code 1 and the array is never read.
                        if (!HaoYouKBApplication.mAdapter.isDlcInitSucc()) {
                            listener.onCallback(1, "DLC模块未成功初始化", new SsjjFNParams());
                            return;
                        }
                        // A null array would throw on toString and reach the catch, which reports
                        // code 1 with the exception message.
                        JSONArray dlcInfoArray = HaoYouKBApplication.mAdapter.getDlcInfoArray();
                        SsjjFNParams ssjjParams = new SsjjFNParams();
                        ssjjParams.put("dlcInfoJsonStr", dlcInfoArray.toString());
                        listener.onCallback(0, "获取所有DLC信息成功", ssjjParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onCallback(1, "获取所有DLC信息失败, e = " + e.getMessage(), new SsjjFNParams());
                    }
                }
            }
        });
    }

    // 查询所有DLC
    private void queryAllDlc(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Asks the DLC SDK for the status of every SKU and returns a flat map from SKU id to
        // status, both as strings. For example, SKU 101 with status 1 and SKU 102 with status 0
        // give '101'='1' and '102'='0'. This handler reads no input params.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HykbDLC.queryAll(activity, new HykbDLCQueryAllListener() {
                    @Override
                    public void onSucceed(HykbDLCSkuStatusData hykbDLCSkuStatusData) {
                        SsjjFNParams ssjjParams = new SsjjFNParams();
                        // getList is called again for each read. Appending "" turns the id and
                        // status into strings. An empty list yields empty params and still code 0.
                        for (int i = 0; i < hykbDLCSkuStatusData.getList().size(); i++) {
                            ssjjParams.put(((HykbDLCSkuStatusInfo) hykbDLCSkuStatusData.getList().get(i)).getSkuId() + "", ((HykbDLCSkuStatusInfo) hykbDLCSkuStatusData.getList().get(i)).getStatus() + "");
                        }
                        if (listener != null) {
                            listener.onCallback(0, "查询所有DLC成功", ssjjParams);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        LogUtil.i("查询所有DLC回调失败, code = " + code + " message = " + msg);
                        if (listener != null) {
                            listener.onCallback(1, "查询所有DLC失败, code = " + code + " message = " + msg, new SsjjFNParams());
                        }
                    }
                });
            }
        });
    }

    // 查询DLC状态
    private void queryDLC(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Checks whether one SKU is owned. 'skuId' defaults to '0', so a missing key is not
        // rejected here and reaches the SDK as 0. Only text that does not parse as an int ends the
        // call with code 1.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String skuIdStr = ssjjParams.get("skuId", "0");
                final int skuId;
                try {
                    skuId = Integer.parseInt(skuIdStr);
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onCallback(1, "查询DLC失败，msg = skuId不是整数", new SsjjFNParams());
                    }
                    return;
                }

                HykbDLC.query(activity, skuId, new HykbDLCQueryListener() {
                    @Override
                    public void onSucceed(int ok) {
                        LogUtil.i("查询DLC回调, ok: " + ok);
                        SsjjFNParams ssjjParams = new SsjjFNParams();
                        // 'value' carries the SDK's int as a string. Going by the log lines below,
                        // 1 means owned and any other value not owned. Both are reported as a
                        // successful query with code 0, so callers must read 'value'.
                        ssjjParams.put("value", String.valueOf(ok));
                        if (ok == 1) {
                            LogUtil.i("DLC已拥有");
                        } else {
                            LogUtil.i("DLC未拥有");
                        }
                        if (listener != null) {
                            listener.onCallback(0, "查询DLC成功", ssjjParams);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        LogUtil.i("查询DLC回调失败, code = " + code + " message = " + msg);
                        if (listener != null) {
                            listener.onCallback(1, "查询DLC失败, code = " + code + " message = " + msg, new SsjjFNParams());
                        }
                    }
                });
            }
        });
    }

    // 兑换码解锁DLC
    private void exchangeDlc(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Unlocks one SKU with a redemption code. skuId parsing follows queryDLC: a missing key
        // becomes 0, and non-numeric text fails with code 1.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String skuIdStr = ssjjParams.get("skuId", "0");
                final int skuId;
                try {
                    skuId = Integer.parseInt(skuIdStr);
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onCallback(1, "兑换码解锁DLC失败，msg = skuId不是整数", new SsjjFNParams());
                    }
                    return;
                }

                // Defaults to an empty string and is passed to the SDK without any check.
                String code = ssjjParams.get("code", "");

                HykbDLC.exchange(activity, skuId, code, new HykbDLCExchangeListener() {
                    @Override
                    public void onSucceed(int ok) {
                        LogUtil.i("兑换码解锁DLC回调成功, ok: " + ok);
                        // The exchange counts as a success only when ok is 1. Any other ok is
                        // reported as code 1 with ok in the message, so callers see the same
                        // failure code for a rejected exchange and for an SDK error.
                        if (ok == 1) {
                            LogUtil.i("兑换码解锁DLC成功");
                            if (listener != null) {
                                listener.onCallback(0, "兑换码解锁DLC成功, ok = " + ok, new SsjjFNParams());
                            }
                        } else {
                            LogUtil.i("兑换码解锁DLC失败");
                            if (listener != null) {
                                listener.onCallback(1, "兑换码解锁DLC失败, ok = " + ok, new SsjjFNParams());
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        LogUtil.i("兑换码解锁DLC回调失败, code = " + code + " message = " + msg);
                        if (listener != null) {
                            listener.onCallback(1, "兑换码解锁DLC失败, code = " + code + " message = " + msg, new SsjjFNParams());
                        }
                    }
                });
            }
        });
    }

    // 购买DLC
    private void purchaseDlc(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Starts a purchase for one SKU, passing the caller's 'goodsName' to the SDK, and parses
        // skuId as queryDLC does. Neither outcome returns payment details: the HykbPayInfo is only
        // logged on success and not used on failure.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String skuIdStr = ssjjParams.get("skuId", "0");
                final int skuId;
                try {
                    skuId = Integer.parseInt(skuIdStr);
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onCallback(1, "购买DLC失败，msg = skuId不是整数", new SsjjFNParams());
                    }
                    return;
                }

                String goodsName = ssjjParams.get("goodsName", "");
                HykbDLC.purchase(activity, skuId, goodsName, new HykbDLCPurchaseListener() {
                    @Override
                    public void onSucceed(HykbPayInfo hykbPayInfo) {
                        LogUtil.i("购买DLC成功, payInfo: " + hykbPayInfo.toString());
                        if (listener != null) {
                            listener.onCallback(0, "购买DLC成功", new SsjjFNParams());
                        }
                    }

                    @Override
                    public void onFailed(HykbPayInfo hykbPayInfo, int code, String msg) {
                        LogUtil.i("购买DLC失败, code = " + code + " message = " + msg);
                        if (listener != null) {
                            listener.onCallback(1, "购买DLC失败, code = " + code + " message = " + msg, new SsjjFNParams());
                        }
                    }
                });
            }
        });
    }

    // 初始化客服系统
    private void initGtsKefu(Activity activity) {
        // Starts the support SDK from FNConfigHaoYouKB. If gameId, kefuChannel or kefuSecret is
        // empty it only logs and returns, and no error reaches init's caller.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(FNConfigHaoYouKB.gameId) || TextUtils.isEmpty(FNConfigHaoYouKB.kefuChannel) || TextUtils.isEmpty(FNConfigHaoYouKB.kefuSecret)) {
                    LogUtil.i("好游快爆-客服模块初始化失败，gameId、channel、secret不能为空");
                    return;
                }
                LogUtil.i("好游快爆-客服模块初始化");
                // The orientation value is shared with initGtsCore, so both modules get the same
                // screen orientation setting.
                GtsSupport.initSDK(activity, FNConfigHaoYouKB.gameId, FNConfigHaoYouKB.orientation, FNConfigHaoYouKB.kefuChannel, FNConfigHaoYouKB.kefuSecret);
            }
        });
    }

    // 初始化GTS公告模块
    private void initGtsCore(Activity activity) {
        // Builds GtsCoreOptions from the Gts-specific config values and initialises the Gts core.
        // If gtsGameId, gstKey or gtsChannel is empty, it logs and returns without initialising.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(FNConfigHaoYouKB.gtsGameId) || TextUtils.isEmpty(FNConfigHaoYouKB.gstKey) || TextUtils.isEmpty(FNConfigHaoYouKB.gtsChannel)) {
                    LogUtil.i("好游快爆-GTS公告模块初始化失败，gameId、key、channel不能为空");
                    return;
                }
                LogUtil.i("好游快爆-GTS公告模块初始化");
                // The builder receives the Activity as its context, and the same Activity is also
                // passed to GtsCore.init.
                GtsCoreOptions options = new GtsCoreOptions.Builder()
                        .setContext(activity)
                        .setGameId(FNConfigHaoYouKB.gtsGameId)
                        .setKey(FNConfigHaoYouKB.gstKey)
                        .setChannel(FNConfigHaoYouKB.gtsChannel)
                        .setOrientation(FNConfigHaoYouKB.orientation) // 横竖屏设置
                        .build();
                GtsCore.init(activity, options, new GtsInitListener() {
                    @Override
                    public void onSucceed() {
                        // The start event below is committed only inside onSucceed, so it is sent
                        // once per successful initialisation and never when initialisation fails.
                        LogUtil.i("好游快爆-GTS公告模块初始化成功");
                        // 上报激活事件
                        GtsStat.startEvent().commit();
                        LogUtil.i("快爆GTS激活事件上报");
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        // Failure is only logged. invoke keeps dispatching the Gts names whatever
                        // the outcome here.
                        LogUtil.i("好游快爆-GTS公告模块初始化失败 code = " + code + " message = " + message);
                    }
                });
            }
        });
    }

    // 快爆-保存存档
    private void saveArchive(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Saves one V2 cloud archive slot. archivesId must parse to an int greater than 0. '3'
        // proceeds, while '0', '-1', 'abc' or a missing key all end with code 1 before the SDK is
        // called.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String archivesIdStr = ssjjParams.get("archivesId", "");
                    int archivesId;
                    try {
                        archivesId = Integer.parseInt(archivesIdStr);
                        if (archivesId <= 0) {
                            if (listener != null) {
                                listener.onCallback(1, "存档失败，msg = 存档ID不是大于0整数", new SsjjFNParams());
                            }
                            return;
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onCallback(1, "存档失败，msg = 存档ID不是大于0整数", new SsjjFNParams());
                        }
                        return;
                    }
                    String archivesTitle = ssjjParams.get("archivesTitle", "");
                    String archivesContent = ssjjParams.get("archivesContent", "");
                    String archivesType = ssjjParams.get("archivesType", "string"); // string/bytes/path
                    String archivesPath = ssjjParams.get("archivesPath", "");

                    HykbV2GameArchives hykbV2GameArchives = new HykbV2GameArchives();
                    hykbV2GameArchives.setArchivesId(archivesId);
                    hykbV2GameArchives.setArchivesTitle(archivesTitle);

                    // Matching ignores case. 'string' stores archivesContent as text. 'bytes'
                    // stores the same text encoded by getBytes with the platform default charset,
                    // which is UTF-8 on Android. 'path' ignores archivesContent and uses
                    // archivesPath. Any other type attaches no content, and the save still goes
                    // ahead.
                    if (archivesType.equalsIgnoreCase("string")) {
                        hykbV2GameArchives.setArchivesContent(archivesContent);
                    } else if (archivesType.equalsIgnoreCase("bytes")) {
                        hykbV2GameArchives.setArchivesContentBytes(archivesContent.getBytes());
                    } else if (archivesType.equalsIgnoreCase("path")) {
                        hykbV2GameArchives.setArchiveFilePath(archivesPath);
                    }
                    // Success returns no data. The archive object the SDK passes back is not
                    // forwarded to the caller.
                    hykbV2GameArchives.saveArchive(new HykbV2ArchivesListener() {
                        @Override
                        public void onSuccess(HykbV2GameArchives gameArchives) {
                            LogUtil.i("存档成功");
                            if (listener != null) {
                                listener.onCallback(0, "存档成功", new SsjjFNParams());
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            LogUtil.i("存档失败 code = " + code + " message = " + msg);
                            if (listener != null) {
                                listener.onCallback(1, "存档失败, code = " + code + " message = " + msg, new SsjjFNParams());
                            }
                        }
                    });
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onCallback(1, "存档失败，msg = " + e.getMessage(), new SsjjFNParams());
                    }
                }
            }
        });
    }

    // 快爆-读取存档
    private void readArchive(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Reads one archive slot by id, applying the same greater-than-zero rule as saveArchive,
        // and returns id, title and content as strings.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String archivesIdStr = ssjjParams.get("archivesId", "");
                    int archivesId;
                    try {
                        archivesId = Integer.parseInt(archivesIdStr);
                        if (archivesId <= 0) {
                            if (listener != null) {
                                listener.onCallback(1, "读档失败，msg = 存档ID不是大于0整数", new SsjjFNParams());
                            }
                            return;
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onCallback(1, "读档失败，msg = 存档ID不是大于0整数", new SsjjFNParams());
                        }
                        return;
                    }

                    HykbV2GameArchives hykbV2GameArchives = new HykbV2GameArchives();
                    hykbV2GameArchives.setArchivesId(archivesId);
                    hykbV2GameArchives.readArchive(new HykbV2ArchivesListener() {
                        @Override
                        public void onSuccess(HykbV2GameArchives gameArchives) {
                            // Content is read with getArchivesContent whatever type the slot was
                            // saved with, and the full content is written to the log.
                            LogUtil.i("读档成功：" + "存档ID：" + gameArchives.getArchivesId() + "\n" + "存档标题：" + gameArchives.getArchivesTitle() + "\n" + "存档内容：" + gameArchives.getArchivesContent());
                            // Shadows the caller's ssjjParams with the result object.
                            SsjjFNParams ssjjParams = new SsjjFNParams();
                            ssjjParams.put("archivesId", String.valueOf(gameArchives.getArchivesId()));
                            ssjjParams.put("archivesTitle", gameArchives.getArchivesTitle());
                            ssjjParams.put("archivesContent", gameArchives.getArchivesContent());

                            if (listener != null) {
                                listener.onCallback(0, "读档成功", ssjjParams);
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            LogUtil.i("读档失败 code = " + code + " message = " + msg);
                            if (listener != null) {
                                listener.onCallback(1, "读档失败, code = " + code + " message = " + msg, new SsjjFNParams());
                            }
                        }
                    });
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onCallback(1, "读档失败，msg = " + e.getMessage(), new SsjjFNParams());
                    }
                }
            }
        });
    }

    // 快爆-查询所有存档
    private void queryAllArchive(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Lists all archive slots and returns one nested entry per slot, keyed by its id and
        // holding only archivesId and archivesTitle. Content must be fetched with readArchive. For
        // example, slots 1 'Start' and 2 'Boss' give '1' mapped to archivesId '1' and title
        // 'Start', and '2' mapped to '2' and 'Boss'.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HykbV2GameArchives hykbV2GameArchives = new HykbV2GameArchives();
                    hykbV2GameArchives.queryAllArchive(new HykbV2AllArchivesListener() {
                        @Override
                        public void onSuccess(List<HykbV2GameArchives> list) {
                            LogUtil.i("查询存档成功, 存档数量：" + list.size());
                            // The result is built only when a listener exists. Without one, the
                            // success is only logged.
                            if (listener != null) {
                                SsjjFNParams ssjjParams = new SsjjFNParams();
                                for (HykbV2GameArchives item : list) {
                                    SsjjFNParams archiveParams = new SsjjFNParams();
                                    archiveParams.put("archivesId", String.valueOf(item.getArchivesId()));
                                    archiveParams.put("archivesTitle", item.getArchivesTitle());
                                    ssjjParams.putObj(String.valueOf(item.getArchivesId()), archiveParams);
                                }
                                listener.onCallback(0, "查询存档成功", ssjjParams);
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            LogUtil.i("查询存档失败 code = " + code + " message = " + msg);
                            if (listener != null) {
                                listener.onCallback(1, "查询存档失败, code = " + code + " message = " + msg, new SsjjFNParams());
                            }
                        }
                    });
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onCallback(1, "查询存档失败，msg = " + e.getMessage(), new SsjjFNParams());
                    }
                }
            }
        });
    }


    // Gts-使用礼包码激活，弹窗形式
    private void gtsUseGiftCodeWithDialog(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Lets GtsCode show its own dialog to collect a gift code for the adapter's uid. The
        // incoming params are not read. On success the gift name is returned under 'giftName'.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String uid = mFNAdapterHaoYouKB.getUid();
                    GtsCode.useGiftCodeWithDialog(activity, uid, new GtsGiftCodeListener() {
                        @Override
                        public void onSucceed(String giftName) {
                            LogUtil.i("好游快爆-GTS礼包码使用成功, giftName: " + giftName);
                            if (listener != null) {
                                SsjjFNParams ssjjParams = new SsjjFNParams();
                                ssjjParams.put("giftName", giftName);
                                listener.onCallback(0, "礼包码使用成功", ssjjParams);
                            }
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            LogUtil.i("好游快爆-GTS礼包码使用失败 code = " + code + " message = " + message);
                            if (listener != null) {
                                listener.onCallback(1, "礼包码使用失败, code = " + code + " message = " + message, new SsjjFNParams());
                            }
                        }
                    });
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onCallback(1, "礼包码使用失败，msg = " + e.getMessage(), new SsjjFNParams());
                    }
                }
            }
        });
    }

    // Gts-使用礼包码激活
    private void gtsUseGiftCode(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // The variant without a dialog. 'code' defaults to empty and is handed to
        // GtsCode.useGiftCode without a check, so the SDK, not this handler, judges an empty code.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String uid = mFNAdapterHaoYouKB.getUid();
                    String code = ssjjParams.get("code", "");
                    GtsCode.useGiftCode(uid, code, new GtsGiftCodeListener() {
                        @Override
                        public void onSucceed(String giftName) {
                            LogUtil.i("好游快爆-GTS礼包码使用成功, giftName: " + giftName);
                            if (listener != null) {
                                SsjjFNParams ssjjParams = new SsjjFNParams();
                                ssjjParams.put("giftName", giftName);
                                listener.onCallback(0, "礼包码使用成功", ssjjParams);
                            }
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            // Inside this listener the int parameter code shadows the String code
                            // read above, so the message reports the SDK's result code.
                            LogUtil.i("好游快爆-GTS礼包码使用失败 code = " + code + " message = " + message);
                            if (listener != null) {
                                listener.onCallback(1, "礼包码使用失败, code = " + code + " message = " + message, new SsjjFNParams());
                            }
                        }
                    });
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onCallback(1, "礼包码使用失败，msg = " + e.getMessage(), new SsjjFNParams());
                    }
                }
            }
        });
    }

    // Gts-使用激活码激活，弹窗形式
    private void gtsUseActivationCodeWithDialog(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Same dialog flow as gtsUseGiftCodeWithDialog, but for activation codes. Success carries
        // no data.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String uid = mFNAdapterHaoYouKB.getUid();
                    GtsCode.useActivationCodeWithDialog(activity, uid, new GtsActivationCodeListener() {
                        @Override
                        public void onSucceed() {
                            LogUtil.i("好游快爆-GTS激活码使用成功");
                            if (listener != null) {
                                listener.onCallback(0, "激活码使用成功", new SsjjFNParams());
                            }
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            LogUtil.i("好游快爆-GTS激活码使用失败 code = " + code + " message = " + message);
                            if (listener != null) {
                                listener.onCallback(1, "激活码使用失败, code = " + code + " message = " + message, new SsjjFNParams());
                            }
                        }
                    });
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onCallback(1, "激活码使用失败，msg = " + e.getMessage(), new SsjjFNParams());
                    }
                }
            }
        });
    }


    // Gts-使用激活码激活
    private void gtsUseActivationCode(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Activates with the caller's 'code' for the adapter's uid. A missing code is forwarded as
        // an empty string.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String uid = mFNAdapterHaoYouKB.getUid();
                    String code = ssjjParams.get("code", "");
                    GtsCode.useActivationCode(uid, code, new GtsActivationCodeListener() {
                        @Override
                        public void onSucceed() {
                            LogUtil.i("好游快爆-GTS激活码使用成功");
                            if (listener != null) {
                                listener.onCallback(0, "激活码使用成功", new SsjjFNParams());
                            }
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            LogUtil.i("好游快爆-GTS激活码使用失败 code = " + code + " message = " + message);
                            if (listener != null) {
                                listener.onCallback(1, "激活码使用失败, code = " + code + " message = " + message, new SsjjFNParams());
                            }
                        }
                    });
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onCallback(1, "激活码使用失败，msg = " + e.getMessage(), new SsjjFNParams());
                    }
                }
            }
        });
    }

    // Gts-查询设备是否已经激活
    private void gtsDeviceActivationStatus(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Asks GtsCode.checkDevice whether the adapter's uid is activated. Both outcomes use code
        // 0: onSucceed gives isActivated='true', and onFailed gives isActivated='false' with the
        // SDK's code and message in the text. Callers must branch on 'isActivated', not on the
        // callback code. For example, an SDK failure with code 5 still arrives as code 0 with
        // isActivated='false'.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String uid = mFNAdapterHaoYouKB.getUid();
                    // onFailed covers both a device that is not activated and any other SDK error.
                    // The returned isActivated value alone cannot tell the two apart, only the
                    // message text can.
                    GtsCode.checkDevice(uid, new GtsActivationCodeListener() {
                        @Override
                        public void onSucceed() {
                            LogUtil.i("好游快爆-GTS设备激活成功");
                            SsjjFNParams ssjjParams = new SsjjFNParams();
                            ssjjParams.put("isActivated", "true");
                            if (listener != null) {
                                listener.onCallback(0, "设备激活成功", ssjjParams);
                            }
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            LogUtil.i("好游快爆-GTS设备激活失败 code = " + code + " message = " + message);
                            SsjjFNParams ssjjParams = new SsjjFNParams();
                            ssjjParams.put("isActivated", "false");
                            if (listener != null) {
                                listener.onCallback(0, "设备未激活, code = " + code + ", message = " + message, ssjjParams);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    // Gts-是否开启公告功能
    private void gtsIsBillboardEnable(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Reads the billboard switch synchronously from BillboardManager and returns it as
        // 'enable'='true' or 'false'. No SDK callback is involved, so the answer is whatever the
        // manager holds at call time.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isEnable = BillboardManager.getInstance().isBillboardEnable();
                    String enable = isEnable ? "true" : "false";
                    SsjjFNParams ssjjParams = new SsjjFNParams();
                    ssjjParams.put("enable", enable);

                    if (listener != null) {
                        listener.onCallback(0, "获取公告是否开启获取成功", ssjjParams);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onCallback(1, "获取公告是否开启失败，msg = " + e.getMessage(), new SsjjFNParams());
                    }
                }
            }
        });
    }

    // Gts-获取公告未读状态
    private void gtsGetBillboardMsg(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Returns the same 'unread' key in the same 'true' or 'false' form as loadBillBoardStatus,
        // but from the Gts billboard module, so callers can handle both results alike.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    GtsBillboard.getBillboardMsg(new GtsBillboardMsgListener() {
                        @Override
                        public void onSucceed(boolean isUnread) {
                            // true=未读，false=已读
                            LogUtil.i("公告未读状态：" + isUnread);
                            String isUnreadStr = isUnread ? "true" : "false";
                            SsjjFNParams ssjjParams = new SsjjFNParams();
                            ssjjParams.put("unread", isUnreadStr);
                            if (listener != null) {
                                listener.onCallback(0, "公告未读状态获取成功", ssjjParams);
                            }
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            LogUtil.i("公告未读状态获取失败：code：" + code + ", message: " + message);
                            if (listener != null) {
                                listener.onCallback(1, "公告未读状态获取失败, code：" + code + ", message: " + message, new SsjjFNParams());
                            }
                        }
                    });
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onCallback(1, "获取公告消息失败，msg = " + e.getMessage(), new SsjjFNParams());
                    }
                }
            }
        });
    }

    // Gts-打开公告功能
    private void gtsOpenBillBoard(final Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Opens the Gts billboard. Code 0 is sent from onClose, so it arrives only after the user
        // closes the board, and a caller waiting for it hears nothing while the board stays open.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    GtsBillboard.openBillboard(activity, new GtsBillboardListener() {
                        @Override
                        public void onClose() {
                            LogUtil.i("公告已关闭");
                            if (listener != null) {
                                listener.onCallback(0, "打开公告成功", new SsjjFNParams());
                            }
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            if (listener != null) {
                                listener.onCallback(1, "打开公告失败，code：" + code + ", message: " + message, new SsjjFNParams());
                            }
                        }
                    });
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onCallback(1, "打开公告失败，msg = " + e.getMessage(), new SsjjFNParams());
                    }
                }
            }
        });
    }

    // 查询设备激活状态
    private void checkDeviceIsActivated(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // HykbAuxSDK counterpart of gtsDeviceActivationStatus. The SDK's single callback
                // gives a boolean, returned as isActivated 'true' or 'false' with code 0 either
                // way. The uid comes from HaoYouKBApplication.mAdapter, not from the field set in
                // init. The exception path sends null params.
                try {
                    // 获取adapter中的uid
                    String uid = HaoYouKBApplication.mAdapter.getUid();
                    LogUtil.i("获取adapter的uid: " + uid);
                    // true表示设备激活，false表示设备未激活
                    HykbAuxSDK.getActivationStatusByDevice(uid, new HykbAuxActivationCheckListener() {
                        @Override
                        public void onActivationCheck(boolean isActivated) {
                            String result = isActivated ? "true" : "false";
                            SsjjFNParams ssjjParams = new SsjjFNParams();
                            ssjjParams.put("isActivated", result);
                            if (listener != null) {
                                listener.onCallback(0, "设备激活状态查询成功", ssjjParams);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onCallback(1, "设备激活状态查询失败，msg = " + e.getMessage(), null);
                    }
                }
            }
        });
    }


    // 校验激活码
    private void checkActivationCode(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Starts HykbAuxSDK's activation-code check for the uid without passing a code, unlike
        // checkActivationCodeWithoutUI, which supplies the caller's 'code'. Every callback here
        // sends null params, so listeners must not assume a params object.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 获取adapter中的uid
                    String uid = HaoYouKBApplication.mAdapter.getUid();
                    LogUtil.i("获取adapter的uid: " + uid);
                    HykbAuxSDK.checkActivationCode(uid, new HykbV2AuxActivationListener() {
                        @Override
                        public void onSucceed() {
                            if (listener != null) {
                                listener.onCallback(0, "激活码激活成功", null);
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            LogUtil.i("好游快爆激活码校验接口返回失败，code = " + code + ", msg = " + msg);
                            if (listener != null) {
                                listener.onCallback(1, "激活码激活失败，code = " + code + ", msg = " + msg, null);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onCallback(1, "激活码激活失败，msg = " + e.getMessage(), null);
                    }
                }
            }
        });
    }

    // 获取激活码UI数据
    private void getActivationUiInfo(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Copies the activation UI title, links and link title from HykbAuxSDK into params.
        // linkStatus is numeric and is converted with String.valueOf. A null uiInfo throws on the
        // first getter and is reported as code 1 through the catch, while getGiftUiInfo tests for
        // null before reading.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HykbActivationUiInfo uiInfo = HykbAuxSDK.getActivationUiInfo();

                    SsjjFNParams ssjjParams = new SsjjFNParams();
                    ssjjParams.put("title", uiInfo.getActivationTitle());
                    ssjjParams.put("link", uiInfo.getActivationLink());
                    ssjjParams.put("kbLink", uiInfo.getActivationKbLink());
                    ssjjParams.put("linkTitle", uiInfo.getActivationLinkTitle());
                    ssjjParams.put("linkStatus", String.valueOf(uiInfo.getActivationLinkStatus()));
                    if (listener != null) {
                        listener.onCallback(0, "获取激活码UI文案成功", ssjjParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onCallback(1, "获取激活码UI文案失败，msg = " + e.getMessage(), null);
                    }
                }
            }
        });
    }

    // 校验激活码，传入code进行激活码校验，不弹出提示框
    private void checkActivationCodeWithoutUI(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Checks a caller-supplied code for the uid without a prompt. The code is read with the
        // one-argument get, with no default and no emptiness check, and passed straight to the
        // SDK.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 获取adapter中的uid
                    String uid = HaoYouKBApplication.mAdapter.getUid();
                    LogUtil.i("获取adapter的uid: " + uid);
                    String code = ssjjParams.get("code");
                    HykbAuxSDK.checkActivationCode(uid, code, new HykbV2AuxActivationListener() {
                        @Override
                        public void onSucceed() {
                            if (listener != null) {
                                listener.onCallback(0, "激活码激活成功", null);
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            LogUtil.i("好游快爆激活码校验接口返回失败，code = " + code + ", msg = " + msg);
                            if (listener != null) {
                                listener.onCallback(1, "激活码激活失败，code = " + code + ", msg = " + msg, null);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onCallback(1, "激活码激活失败，msg = " + e.getMessage(), null);
                    }
                }
            }
        });
    }

    // 校验礼包码
    private void checkGiftCode(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Runs HykbAuxSDK's gift-code check for the uid. On success it calls closeGiftUI before
        // reporting 'giftName'. The failure path does not call closeGiftUI. Failure and exception
        // callbacks send null params.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 获取adapter中的uid
                    String uid = HaoYouKBApplication.mAdapter.getUid();
                    LogUtil.i("获取adapter的uid: " + uid);
                    // Logs the same uid a second time, this time labelled device.
                    LogUtil.i("checkGiftCode, device = " + uid);
                    HykbAuxSDK.checkGiftCode(uid, new HykbV2AuxGiftListener() {
                        @Override
                        public void onSucceed(String giftName) {
                            LogUtil.i("好游快爆礼包码校验接口返回成功，礼包名称 = " + giftName);
                            HykbAuxSDK.closeGiftUI();
                            if (listener != null) {
                                SsjjFNParams ssjjParams = new SsjjFNParams();
                                ssjjParams.put("giftName", giftName);
                                listener.onCallback(0, "礼包码校验成功", ssjjParams);
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            LogUtil.i("好游快爆礼包码校验接口返回失败，code = " + code + ", msg = " + msg);
                            if (listener != null) {
                                listener.onCallback(1, "礼包码校验失败，code = " + code + ", msg = " + msg, null);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onCallback(1, "礼包码校验失败，msg = " + e.getMessage(), null);
                    }
                }
            }
        });
    }


    // 获取礼包码UI数据
    private void getGiftUiInfo(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Works like getActivationUiInfo but for gift codes, with an explicit null check: a null
        // uiInfo returns code 1 with null params without reaching the catch.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HykbGiftUiInfo uiInfo = HykbAuxSDK.getGiftUiInfo();
                    if (uiInfo == null) {
                        if (listener != null) {
                            listener.onCallback(1, "获取礼包码UI文案失败，返回数据为空", null);
                        }
                        return;
                    }
                    SsjjFNParams ssjjParams = new SsjjFNParams();
                    ssjjParams.put("title", uiInfo.getGiftTitle());
                    ssjjParams.put("link", uiInfo.getGiftLink());
                    ssjjParams.put("kbLink", uiInfo.getGiftKbLink());
                    ssjjParams.put("linkTitle", uiInfo.getGiftLinkTitle());
                    ssjjParams.put("linkStatus", String.valueOf(uiInfo.getGiftLinkStatus()));
                    if (listener != null) {
                        listener.onCallback(0, "获取礼包码UI文案成功", ssjjParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onCallback(1, "获取礼包码UI文案失败，msg = " + e.getMessage(), null);
                    }
                }
            }
        });
    }

    // 校验礼包码，传入code进行礼包码校验，不弹出提示框
    private void checkGiftCodeWithoutUI(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Checks a caller-supplied 'code' without a prompt. Unlike checkGiftCode, it does not call
        // closeGiftUI on success.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 获取adapter中的uid
                    String uid = HaoYouKBApplication.mAdapter.getUid();
                    LogUtil.i("获取adapter的uid: " + uid);
                    String code = ssjjParams.get("code");
                    HykbAuxSDK.checkGiftCode(uid, code, new HykbV2AuxGiftListener() {
                        @Override
                        public void onSucceed(String giftName) {
                            LogUtil.i("好游快爆礼包码校验接口返回成功，礼包名称 = " + giftName);
                            SsjjFNParams ssjjParams = new SsjjFNParams();
                            ssjjParams.put("giftName", giftName);
                            if (listener != null) {
                                listener.onCallback(0, "礼包码校验成功", ssjjParams);
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            LogUtil.i("好游快爆礼包码校验接口返回失败，code = " + code + ", msg = " + msg);
                            if (listener != null) {
                                listener.onCallback(1, "礼包码校验失败，code = " + code + ", msg = " + msg, null);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onCallback(1, "礼包码校验失败，msg = " + e.getMessage(), null);
                    }
                }
            }
        });
    }

    // 直接跳转QQ群API
    private void joinQQGroup(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Triggers HykbAuxSDK's group-join jump and reports code 0 as soon as the call returns.
        // The result of the jump itself is not observed.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HykbAuxSDK.joinQQGroup();
                    if (listener != null) {
                        listener.onCallback(0, "跳转QQ群成功", null);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onCallback(1, "跳转QQ群失败，msg = " + e.getMessage(), null);
                    }
                }
            }
        });
    }

    // 跳转页面详情
    private void openPageDetail(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Opens a detail page chosen by the integer 'biz'. biz is parsed inside its own try so
        // that a non-integer value gets its own message. For example, biz='12' passes 12 to
        // openPageDetail, and biz='x' reports code 1.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String bizStr = ssjjParams.get("biz");
                    // The initial 0 is never passed on, because biz is used only after a
                    // successful parse.
                    int biz = 0;
                    try {
                        biz = Integer.parseInt(bizStr);
                        HykbAuxSDK.openPageDetail(biz);
                        if (listener != null) {
                            listener.onCallback(0, "跳转页面详情成功", null);
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onCallback(1, "跳转页面详情失败，biz非整型", null);
                        }
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onCallback(1, "跳转页面详情失败，msg = " + e.getMessage(), null);
                    }
                }
            }
        });
    }

    // 打开业务功能弹窗接口
    private void openBizDialog(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Takes the same 'biz' input as openPageDetail, but parse errors and SDK errors share one
        // catch. The failure message therefore carries the exception text, such as the
        // NumberFormatException message for 'x'.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String bizStr = ssjjParams.get("biz");
                try {
                    int biz = Integer.parseInt(bizStr);
                    HykbAuxSDK.openBizDialog(activity, biz);
                    if (listener != null) {
                        listener.onCallback(0, "跳转业务功能弹窗成功", null);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onCallback(1, "跳转业务功能弹窗失败，msg = " + e.getMessage(), null);
                    }
                }
            }
        });
    }

    // 打开评论弹窗接口
    private void openCommentDialog(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Opens HykbAuxSDK's comment dialog over the given activity. Code 0 means only that the
        // call returned without throwing.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HykbAuxSDK.openCommentDialog(activity);
                    if (listener != null) {
                        listener.onCallback(0, "跳转评论弹窗成功", null);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onCallback(1, "跳转评论弹窗失败，msg = " + e.getMessage(), null);
                    }
                }
            }
        });
    }

    // 打开公告栏
    private void openBillBoardPanel(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // HykbBillboard panel. Like gtsOpenBillBoard, code 0 is sent from onPanelClose, so it
        // arrives after the user closes the panel. It hands the SDK mActivity from init and sends
        // null params on every path.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HykbBillboard.openBillBoardPanel(mActivity, new BillBoardPanelListener() {
                        @Override
                        public void onPanelClose() {
                            LogUtil.i("公告已关闭");
                            if (listener != null) {
                                listener.onCallback(0, "打开公告成功", null);
                            }
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            LogUtil.i("公告面板打开失败 -- code：" + code + ", message: " + message);
                            if (listener != null) {
                                listener.onCallback(1, "打开公告失败，code：" + code + ", message: " + message, null);
                            }
                        }
                    });
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onCallback(1, "打开公告失败，msg = " + e.getMessage(), null);
                    }
                }
            }
        });
    }

    // 查询公告是否已读
    private void loadBillBoardStatus(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Returns 'unread'='true' or 'false' from HykbBillboard using mActivity. Its failure paths
        // send empty params, while openBillBoardPanel sends null.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HykbBillboard.loadBillBoardStatus(mActivity, new BillBoardUnreadListener() {
                        @Override
                        public void onResult(boolean isUnread) {
                            // true=未读，false=已读
                            LogUtil.i("公告未读状态：" + isUnread);
                            String isUnreadStr = isUnread ? "true" : "false";
                            SsjjFNParams ssjjParams = new SsjjFNParams();
                            ssjjParams.put("unread", isUnreadStr);
                            if (listener != null) {
                                listener.onCallback(0, "公告未读状态获取成功", ssjjParams);
                            }
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            LogUtil.i("公告未读状态获取失败：code：" + code + ", message: " + message);
                            if (listener != null) {
                                listener.onCallback(1, "公告未读状态获取失败, code：" + code + ", message: " + message, new SsjjFNParams());
                            }
                        }
                    });
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onCallback(1, "公告未读状态获取失败，msg = " + e.getMessage(), new SsjjFNParams());
                    }
                }
            }
        });
    }


    // 快爆客服（gts客服）
    private void gtsOpenSupport(Activity activity, SsjjFNParams ssjjParams, final SsjjFNListener listener) {
        // Runs on the calling thread, without runOnUiThread. The uid starts as the adapter's and
        // is replaced by the caller's 'uid' when that is non-empty. For example, adapter uid '42'
        // with params uid '7' opens support for '7', while an empty params uid keeps '42'. The uid
        // used is echoed in the success message.
        try {
            String uid = mFNAdapterHaoYouKB.getUid();
            LogUtil.i("快爆客服接口获取adapter的uid: " + uid);
            if (!TextUtils.isEmpty(ssjjParams.get("uid", ""))) {
                uid = ssjjParams.get("uid", "");
                LogUtil.i("快爆客服接口使用研发传入的uid: " + uid);
            }
            // initGtsKefu skips initialisation when its config values are blank. This call is made
            // either way, and code 0 follows as soon as it returns.
            GtsSupport.openSupport(uid);
            if (listener != null) {
                listener.onCallback(0, "打开客服成功, uid = " + uid, new SsjjFNParams());
            }
        } catch (Exception e) {
            e.getMessage();
            if (listener != null) {
                listener.onCallback(1, "打开客服失败，msg = " + e.getMessage(), new SsjjFNParams());
            }
        }
    }

}
