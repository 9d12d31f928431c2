/*
 * Connects the generic fnsdk adapter calls (init, login, switch, logout, pay, exit and reporting
 * hooks) to the Hykb SDK modules. init stores the activity and listener on the UI thread, logs app
 * open, shows the splash, registers a logout observer and then runs initReal. initReal checks the
 * network, starts HykbAuxSDK, and on success starts login, billboard, an optional license check,
 * DLC and cloud save. Login and switch results come back through hykbUserListener, are turned into
 * SsjjFNUser by toUser, and are forwarded to mUserListener. mUid is shared state: login callbacks
 * and logLoginFinish write it, the logout observer clears it, and the reporting methods read it.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.brivino.sdk.stat.GtsStat;
import com.m3839.sdk.achievement.HykbAchievement;
import com.m3839.sdk.achievement.bean.HykbAchievementInfo;
import com.m3839.sdk.achievement.listener.HykbAchievementInitListener;
import com.m3839.sdk.achievement.listener.HykbAchievementListener;
import com.m3839.sdk.auxs.HykbAuxSDK;
import com.m3839.sdk.auxs.listener.HykbV2AuxInitListener;
import com.m3839.sdk.billboard.HykbBillboard;
import com.m3839.sdk.billboard.listener.BillBoardInitListener;
import com.m3839.sdk.dlc.HykbDLC;
import com.m3839.sdk.dlc.bean.HykbDLCInitData;
import com.m3839.sdk.dlc.bean.HykbDLCSkuInfo;
import com.m3839.sdk.dlc.listener.HykbDLCInitListener;
import com.m3839.sdk.login.HykbLogin;
import com.m3839.sdk.login.bean.HykbUser;
import com.m3839.sdk.login.listener.HykbUserListener;
import com.m3839.sdk.login.listener.HykbV2InitListener;
import com.m3839.sdk.paid.HykbCheckListener;
import com.m3839.sdk.paid.HykbPaidChecker;
import com.m3839.sdk.pay.HykbPay;
import com.m3839.sdk.pay.bean.HykbPayInfo;
import com.m3839.sdk.pay.listener.HykbV2PayListener;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSplashManager;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.FNEventManager;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListenerImpl;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListenerImpl;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.talmevik.fenrirex.manage.FenriRexManager;

import java.lang.reflect.Constructor;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves the whole game session, because init publishes it through
 * HaoYouKBApplication.mAdapter and the callbacks keep writing the mutable fields below.
 */
public class FNAdapterHaoYouKB extends SsjjFNAdapter {
    /**
     * This request code is matched only in onActivityResult, where its case does nothing.
     */
    private static final int SPLASH_REQUEST_CODE = 4399;

    /**
     * init, login and pay set this field, and the SDK callbacks read it. It stays null until
     * init's runnable runs, so initReal and checkNetworkStatus depend on init having run first.
     */
    private Activity mActivity;
    /**
     * The Hykb callbacks and login set this uid, logLoginFinish overrides it, and a logout event
     * with state "1" resets it to "".
     */
    private String mUid = "";
    private String mNickName = "";
    private String mLoginTypeDesc = "";
    /**
     * Both listeners start as non-null placeholder objects so that an SDK callback arriving before
     * setUserListener or init still has a target. Those methods may later replace them with null,
     * which is why the callbacks check for null.
     */
    private SsjjFNUserListener mUserListener = new SsjjFNUserListenerImpl(null);
    private SsjjFNInitListener mInitListener = new SsjjFNInitListenerImpl(null);

    /* DLC相关 */
    private final JSONArray dlcInfoArray = new JSONArray();
    /**
     * Set to true at the start of the DLC success callback, before the SKU entries are added to
     * dlcInfoArray. It stays false when dlcKey is empty or DLC init fails.
     */
    private boolean isDlcInitSucc = false;

    /**
     * Registered with HykbBillboard.init in initReal. It only logs the outcome, and a failure does
     * not affect the init result.
     */
    private final BillBoardInitListener billBoardInitListener = new BillBoardInitListener() {

        @Override
        public void onSucceed() {
            LogUtil.i("公告模块初始化成功");
        }

        @Override
        public void onFailed(int code, String message) {
            LogUtil.i("" + code + ", msg: " + message);
        }
    };

    /**
     * Set on HykbLogin in initReal. It turns SDK login results into SsjjFNUser objects for
     * mUserListener and starts the achievement module on every successful login or switch.
     */
    private final HykbUserListener hykbUserListener = new HykbUserListener() {
        @Override
        public void onLoginSucceed(HykbUser user) {
            //初始化成就模块
            initAchievement(mActivity);
            // Passing false leaves access_token2 empty. Only login()'s cached-user path computes
            // it.
            SsjjFNUser ssjjUser = toUser(user, false);
            mUid = ssjjUser.uid;
            if (mUserListener != null) {
                LogUtil.i("登录校验成功");
                mUserListener.onLoginSucceed(ssjjUser);
            }
        }

        @Override
        public void onLoginFailed(int code, String message) {
            if (mUserListener != null) {
                LogUtil.i("登录失败");
                // Code 2003 is reported as a cancel. Every other code goes to onLoginFailed with
                // the code and message joined into one string.
                if (code == 2003) {
                    mUserListener.onLoginCancel();
                } else {
                    mUserListener.onLoginFailed("登录失败 code = " + code + ", msg = " + message);
                }
            }
        }

        @Override
        public void onSwitchUser(HykbUser user) {
            // Works like onLoginSucceed but reports through onSwitchUser, so the game can tell a
            // new account apart from a first login.
            LogUtil.i("切换账号成功 " + user.toString());
            //初始化成就模块
            initAchievement(mActivity);
            SsjjFNUser ssjjUser = toUser(user, false);
            mUid = ssjjUser.uid;
            if (mUserListener != null) {
                mUserListener.onSwitchUser(ssjjUser);
            }
        }
    };

    /**
     * invoke routes this name to logPayFinish, and isSurportFunc lists it so callers know it is
     * handled.
     */
    private static final String FUNC_LOG_PAY_FINISH = "func_logPayFinish";


    private String mFNSDKOrderId = "";//fnsdk的orderId加"_uid"，下划线前部分作为SDK的cpOrderId
    /**
     * Role and server details are cached by logSelectServer, logCreateRole, logRoleLevel and
     * logEnterGame. Of these, only mRoleId is readable from outside, through getRoleId. The level
     * starts at "1" until a log call replaces it.
     */
    private String mRoleId = "";
    private String mRoleName = "";
    private String mRoleLevel = "1";
    private String mServerId = "";
    private String mServerName = "";

    /**
     * Copies the channel ids into FNConfig's static fields. toUser later reads them for the fnpid
     * and fngid keys, so this constructor must run before any login.
     */
    FNAdapterHaoYouKB() {
        //以下为快爆类型的渠道配置
        FNConfig.fn_gameId = FNConfigHaoYouKB.fn_gameId;
        FNConfig.fn_platformId = FNConfigHaoYouKB.fn_platformId;
        FNConfig.fn_platformTag = FNConfigHaoYouKB.fn_platformTag;
    }

    @Override
    public boolean isSurportFunc(String func) {
        // Lists the five function names this adapter claims. Three of them are handled in invoke,
        // while switchUser and logout are served by the overridden methods.
        return isIn(func, SsjjFNTag.FUNC_switchUser, SsjjFNTag.FUNC_logout, "onRequestPermissionsResult", "onConfigurationChanged", FUNC_LOG_PAY_FINISH);
    }

    @Override
    public void init(final Activity activity, final SsjjFNInitListener initListener) {
        // Everything runs on the UI thread in a fixed order. mActivity and mInitListener must be
        // set before initReal, because the network check and every SDK callback read them. The
        // logout observer is registered before any login can happen.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity = activity;
                mInitListener = initListener;
                HaoYouKBApplication.mAdapter = FNAdapterHaoYouKB.this;
                // app打开日志
                SsjjFNLogManager.getInstance().logAppOpen(activity);
                // 显示闪屏，异步，会打开一个Activity，有可能是广告。init的真正工作紧接着执行，闪屏关闭时不再重复
                SsjjFNSplashManager.showSplash(activity);
                // 监听登出事件
                registerLogoutCallback();
                //初始化真正工作
                initReal();
            }
        });

    }

    /**
     * Returns without reporting anything when the network check fails. The dialog's retry button
     * calls initReal again. Success is reported only from the HykbLogin.init callback, while an
     * aux failure is reported directly.
     */
    private void initReal() {
        if (!checkNetworkStatus(mActivity, mInitListener)) {
            return;
        }
        // The other modules start only after the aux SDK succeeds. If it fails, mInitListener gets
        // the code and message and nothing else is initialized.
        HykbAuxSDK.init(mActivity, FNConfigHaoYouKB.gameId, FNConfigHaoYouKB.orientation, new HykbV2AuxInitListener() {

            @Override
            public void onSucceed() {
                LogUtil.i("");
                // The rest of initialization is moved onto the UI thread, because the Handler
                // created below must bind to the main looper.
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Only this callback resolves mInitListener. The billboard, license check,
                        // DLC and cloud-save steps below start right after this call, without
                        // waiting for its result.
                        HykbLogin.init(mActivity, FNConfigHaoYouKB.gameId, FNConfigHaoYouKB.orientation, new HykbV2InitListener() {
                            @Override
                            public void onSucceed() {
                                LogUtil.i("");
                                if (mInitListener != null) {
                                    mInitListener.onSucceed();
                                }
                            }

                            @Override
                            public void onFailed(int code, String message) {
                                if (mInitListener != null) {
                                    mInitListener.onFailed("" + code + ", msg: " + message);
                                }
                            }
                        });

                        HykbLogin.setDebug(FNConfigHaoYouKB.isDebug);
                        // Hykb login results reach the game only through this listener. login()
                        // and switchUser() depend on it being set here.
                        HykbLogin.setUserListener(hykbUserListener);

                        //公告模块初始化
                        HykbBillboard.init(mActivity, FNConfigHaoYouKB.gameId, FNConfigHaoYouKB.orientation, billBoardInitListener);
                        //如果是付费游戏，延迟校验授权
                        if (FNConfigHaoYouKB.isPaidGame) {
                            // The Handler is built inside the UI-thread runnable, so the delayed
                            // check runs on the main thread. The delay is configured in seconds: a
                            // value of 3 becomes 3000 ms. The 1000L keeps the multiplication in
                            // long arithmetic.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.i("开始验证用户是否有权限进入游戏");
                                    HykbPaidChecker.checkLicense(mActivity, FNConfigHaoYouKB.gameId, FNConfigHaoYouKB.publicKey, FNConfigHaoYouKB.orientation, new HykbCheckListener() {

                                        @Override
                                        public void onAllowEnter() {
                                            LogUtil.i("");
                                        }

                                        @Override
                                        public void onReject(int error, String msg) {
                                            LogUtil.i("");
                                            // On rejection, all activities are finished and then
                                            // the process is ended, so the game cannot continue
                                            // without a license.
                                            HaoYouKBApplication.finishAllActivity();
                                            android.os.Process.killProcess(android.os.Process.myPid());
                                            System.exit(0);
                                        }
                                    });
                                }
                            }, FNConfigHaoYouKB.paidGameCheckDelay * 1000L);

                        }

                        //DLC初始化，未配置dlcKey时跳过
                        initDLC(mActivity);

                        //初始化通用云存档
                        initCommonFenriRex(mActivity);
                    }
                });

            }

            @Override
            public void onFailed(int code, String message) {
                LogUtil.i("" + code + ", msg: " + message);
                if (mInitListener != null) {
                    mInitListener.onFailed("" + code + ", msg: " + message);
                }
            }
        });
    }

    /**
     * 初始化成就模块
     */
    private void initAchievement(Activity activity) {
        // Called on every login success and account switch, so the module is initialized again and
        // its listener replaced each time. The listener only logs progress, and the completion
        // callback logs only the first entry of the list.
        HykbAchievement.init(activity, FNConfigHaoYouKB.gameId, new HykbAchievementInitListener() {
            @Override
            public void onSucceed() {
                LogUtil.i("成就模块初始化成功");
                HykbAchievement.setListener(new HykbAchievementListener() {
                    @Override
                    public void onAchievementIncremented(HykbAchievementInfo info) {
                        LogUtil.i("成就增量回调，成就id：" + info.getAchievementId() + "，步数" + info.getStep());
                    }

                    @Override
                    public void onAchievementCompleted(List<HykbAchievementInfo> info) {
                        LogUtil.i("成就完成回调，成就id：" + info.get(0).getAchievementId() + "，步数" + info.get(0).getStep());
                    }

                });
            }

            @Override
            public void onFailed(int code, String message) {
                LogUtil.i("成就模块初始化失败 code: " + code + ", msg: " + message);
            }
        });
    }

    /**
     * Cloud save starts only when both the app id and the key are non-empty. It is given the
     * Application context rather than the activity.
     */
    private void initCommonFenriRex(Activity activity) {
        String appId = FNConfigHaoYouKB.commonFenriRexAppId;
        String appKey = FNConfigHaoYouKB.commonFenriRexAppKey;
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            LogUtil.i("");
            FenriRexManager.INSTANCE.initAppIdAndKey(activity.getApplication(), appId, appKey);
        }
    }

    /**
     * initReal already runs on the UI thread, and runOnUiThread executes at once in that case. An
     * empty dlcKey skips DLC entirely, leaving isDlcInitSucc false and the array empty.
     */
    private void initDLC(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(FNConfigHaoYouKB.dlcKey)) {
                    LogUtil.i("DLC模块初始化");
                    HykbDLC.init(activity, FNConfigHaoYouKB.gameId, FNConfigHaoYouKB.dlcKey, new HykbDLCInitListener() {
                        @Override
                        public void onSucceed(HykbDLCInitData data) {
                            // Each SKU becomes an object like
                            // {"skuId":"101","price":...,"linePrice":...}, with skuId always
                            // stored as a string. If an exception occurs partway through the loop,
                            // the entries already added stay in place. Nothing here ever clears
                            // the array.
                            LogUtil.i("" + data.getList().size());
                            isDlcInitSucc = true;
                            try {
                                for (int i = 0; i < data.getList().size(); i++) {
                                    LogUtil.i("DLC列表：i : " + i + ", skuId: " + ((HykbDLCSkuInfo) data.getList().get(i)).getSkuId() + ", price: " + ((HykbDLCSkuInfo) data.getList().get(i)).getPrice());
                                    JSONObject dlcJO = new JSONObject();
                                    dlcJO.put("skuId", String.valueOf(((HykbDLCSkuInfo) data.getList().get(i)).getSkuId()));
                                    dlcJO.put("price", ((HykbDLCSkuInfo) data.getList().get(i)).getPrice());
                                    dlcJO.put("linePrice", ((HykbDLCSkuInfo) data.getList().get(i)).getLinePrice());
                                    dlcInfoArray.put(dlcJO);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }

                        @Override
                        public void onFailed(int i, String s) {
                            LogUtil.i("" + i + ", msg: " + s);
                        }
                    });

                } else {
                    LogUtil.i("");
                }
            }
        });
    }

    /**
     * Gives outside callers the DLC state. Read it together with getDlcInfoArray, since the flag
     * becomes true before the array is filled.
     */
    public boolean isDlcInitSucc() {
        return isDlcInitSucc;
    }

    /**
     * Returns the same array instance that the DLC callback appends to, not a snapshot.
     */
    public JSONArray getDlcInfoArray() {
        return dlcInfoArray;
    }

    /**
     * The string resource fn_init_continue_no_net controls the check. If the resource is missing
     * (id 0) or equals "true" in any letter case, init continues without testing the network. Any
     * other value, such as "false", turns the check on. With no network, it shows a blocking
     * dialog and returns false, which stops initReal.
     */
    private boolean checkNetworkStatus(final Activity activity, final SsjjFNInitListener initListener) {
        boolean continueNoNet = true;
        Resources resources = activity.getResources();
        int continueNoNetID = resources.getIdentifier("fn_init_continue_no_net", "string", activity.getPackageName());
        if (continueNoNetID != 0) {
            String strValue = resources.getString(continueNoNetID);
            if ("true".equalsIgnoreCase(strValue)) {
                continueNoNet = true;
            } else {
                continueNoNet = false;
            }
        } else {
            continueNoNet = true;
        }

        if (continueNoNet) {
            return true;
        }

        boolean netAvailable = SsjjFNUtility.checkNet(mActivity);
        if (!netAvailable) {
            AlertDialog.Builder builder = getAlertDialogBuilder(mActivity);
            builder.setTitle("网络连接异常，可尝试以下操作");
            builder.setMessage(
                    "1、检查网络连接是否正常\n" +
                            "2、游戏是否开启网络权限"
            );
            builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    HaoYouKBApplication.finishAllActivity();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            });
            builder.setNegativeButton("重试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Retry runs initReal again from the start, so the network is checked
                            // again and the dialog can reappear.
                            initReal();
                        }
                    });
                }
            });
            AlertDialog dialog = builder.create();
            // The dialog cannot be cancelled, so back or an outside tap cannot close it and leave
            // init stuck. The user must pick exit or retry.
            dialog.setCancelable(false);
            dialog.show();
            return false;
        }

        return true;
    }

    /**
     * 通过反射创建带主题的Builder，失败时使用默认Builder
     */
    private AlertDialog.Builder getAlertDialogBuilder(Context context) {
        // Looks through AlertDialog's nested classes for one whose name ends in "Builder" and
        // calls its (Context, int) constructor with the device-default light theme. Any reflection
        // failure is swallowed, and the plain one-argument Builder is used instead.
        AlertDialog.Builder builder = null;

        try {
            for (Class<?> clazz : AlertDialog.class.getDeclaredClasses()) {
                if (clazz.getName().endsWith("Builder")) {
                    Constructor<?> constructor = clazz.getConstructor(Context.class, int.class);
                    builder = (AlertDialog.Builder) constructor.newInstance(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    break;
                }
            }
        } catch (Exception e) {
        }

        if (builder == null) {
            builder = new AlertDialog.Builder(context);
        }
        return builder;
    }

    @Override
    public void setUserListener(SsjjFNUserListener listener) {
        // Replaces the placeholder listener. hykbUserListener, login and logout all report to
        // whatever is stored here.
        mUserListener = listener;
    }


    @Override
    public void login(Activity activity) {
        // If HykbLogin already holds a user, success is reported at once, with access_token2
        // computed. Otherwise the SDK login screen starts, and its result arrives later through
        // hykbUserListener.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                SsjjFNLogManager.getInstance().logBeforeLogin();
                mActivity = activity;
                if (HykbLogin.getUser() != null) {
                    SsjjFNUser ssjjUser = toUser(HykbLogin.getUser(), true);
                    mUid = ssjjUser.uid;
                    if (mUserListener != null) {
                        LogUtil.i("登录校验成功");
                        mUserListener.onLoginSucceed(ssjjUser);
                    }
                } else {
                    HykbLogin.login(mActivity);
                }

            }

        });
    }

    /**
     * Builds the ext JSON that the game passes on for server-side login verification. As side
     * effects, it records the nickname and the login type text that logLoginFinish later reports.
     * If a JSONException occurs, it is printed, and the keys added before it remain in ext.
     */
    private SsjjFNUser toUser(HykbUser user, boolean hasAccessToken2) {
        final JSONObject object = new JSONObject();
        String openId = user.getUserId();
        String type = user.getType();
        String ts = System.currentTimeMillis() + ""; //当前时间戳
        mNickName = user.getNick();
        mLoginTypeDesc = getLoginTypeDesc(type);
        try {
            //必须参数
            //uid paytag ssjjfnsdk 必须
            object.put("uid", openId);
            //name sdk必须
            object.put("name", "");
            //必须参数
            //ssjjfnsdk  版本号,必须
            object.put("sdkVersion", "1.0.0");
            //fn_platformId  fnsdk自行分配的渠道id,必须
            object.put("fnpid", FNConfig.fn_platformId);
            //fn_gameId      fnsdk自行分配的游戏id,必须
            object.put("fngid", FNConfig.fn_gameId);
            // ts, 发送access_token2验证的参数之一
            object.put("ts", ts);
            //access_token 游戏自己的校验用户登录数据时需要的token，可以为空
            object.put("access_token", user.getAccessToken() + "");

            if (hasAccessToken2) {
                //access_token2 SDK的校验用户登录数据时用的token，md5
                String access_token2_md5 = SsjjFNUtility.md5(openId + FNConfigHaoYouKB.fn_gameId + SsjjFNUtility.dd("") + ts);
                object.put("access_token2", access_token2_md5);
            } else {
                object.put("access_token2", "");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        SsjjFNUser newSsjjUser = new SsjjFNUser();
        newSsjjUser.uid = openId;
        newSsjjUser.name = "";
        // The result carries only the uid, an empty name and the JSON as a string. The nickname is
        // exposed only through getNickName.
        newSsjjUser.ext = object.toString();

        return newSsjjUser;
    }

    /**
     * 获取登录方式
     * type = 1 快爆
     * type = 4 qq
     * type = 5 微信
     * type = 6 微博
     */
    private String getLoginTypeDesc(String type) {
        // A null or unlisted type gives "", and logLoginFinish then sends that empty text as the
        // login type.
        if ("1".equalsIgnoreCase(type)) {
            return "快爆";
        } else if ("4".equalsIgnoreCase(type)) {
            return "qq";
        } else if ("5".equalsIgnoreCase(type)) {
            return "微信";
        } else if ("6".equalsIgnoreCase(type)) {
            return "微博";
        }
        return "";
    }

    public String getNickName() {
        return mNickName;
    }

    /**
     * Holds the latest SDK uid, or the non-blank uid passed to logLoginFinish, or "" after a
     * logout event with state "1".
     */
    public String getUid() {
        return mUid;
    }

    public String getRoleId() {
        return mRoleId;
    }

    @Override
    public void logout(Activity activity) {
        // onLogout is reported right after HykbLogin.logout is called, without waiting for any SDK
        // confirmation. mUid is cleared only by the logout event observer.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HykbLogin.logout(mActivity);
                mUserListener.onLogout();
            }
        });
    }

    @Override
    public void switchUser(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The new account comes back through hykbUserListener.onSwitchUser. Nothing is
                // reported from here.
                HykbLogin.switchAccount(mActivity);
            }
        });
    }

    @Override
    public void pay(Activity activity, final SsjjFNProduct productInfo, final SsjjFNPayListener listener) {
        // An fnsdk order id is fetched first, and HykbPay runs only after it arrives. Both
        // order-request outcomes are moved back onto the UI thread before listener calls.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mActivity = activity;
                // The callback text has the form "c__<callbackInfo>s__<serverId>u__<uid>" and is
                // sent as the "callback" field of the order request.
                final String ext = "c__" + productInfo.callbackInfo + "s__" + productInfo.serverId + "u__" + productInfo.uid;
                JSONObject data = new JSONObject();
                try {
                    data.put("callback", ext);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 获取fnsdk订单号，异步，当获取成功后，调用onCompleted
                SsjjFNLogManager.getInstance().getOrderId(productInfo, data.toString(), new SsjjFNOrderListener() {
                    @Override
                    public void onException(final SsjjFNException e) {
                        Log.d("fnsdk", "order fail: " + e.getMessage());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onFailed("下单失败！\n" + e.getMessage());
                                }
                            }
                        });
                    }

                    @Override
                    public void onCompleted(final Bundle values) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Example: order id "A12" and uid "u9" give mFNSDKOrderId
                                // "A12_u9", cpOrderId "A12", and ext
                                // "A12c__<callbackInfo>s__<serverId>u__u9".
                                mFNSDKOrderId = values.getString("orderId") + "_" + productInfo.uid;
                                String cpOrderId = mFNSDKOrderId.split("_")[0];
                                String ext = cpOrderId + "c__" + productInfo.callbackInfo + "s__" + productInfo.serverId + "u__" + productInfo.uid;
                                try {
                                    // The price is parsed only to check it. "6" passes and is sent
                                    // unchanged as money, while "6.00" or an empty price ends the
                                    // payment with onFailed before HykbPay is called.
                                    Integer.valueOf(productInfo.price).intValue();
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    if (listener != null) {
                                        listener.onFailed("金额格式不正确，price=" + productInfo.price);
                                    }
                                    return;
                                }

                                HykbPayInfo payInfo = new HykbPayInfo();
                                payInfo.cpOrderId = cpOrderId;
                                payInfo.money = productInfo.price;
                                payInfo.goodsName = productInfo.productName;
                                payInfo.ext = ext;
                                try {
                                    // A serverId that is not numeric, such as "s1", or is null
                                    // sets the server field to 0 instead of stopping the payment.
                                    payInfo.server = Integer.parseInt(productInfo.serverId);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    payInfo.server = 0;
                                }
                                HykbPay.pay(mActivity, payInfo, new HykbV2PayListener() {
                                    @Override
                                    public void onSucceed(HykbPayInfo info) {
                                        LogUtil.i("支付成功");
                                        if (listener != null) {
                                            listener.onSucceed();
                                        }
                                    }

                                    @Override
                                    public void onFailed(HykbPayInfo info, int code, String message) {
                                        LogUtil.i("支付失败： code = " + code + ", msg = " + message);
                                        // Codes 3001 and 6001 are reported as a cancel. Every
                                        // other failure code goes to onFailed with its code and
                                        // message.
                                        if (code == 3001 || code == 6001) {
                                            if (listener != null) {
                                                listener.onCancel();
                                            }
                                        } else {
                                            if (listener != null) {
                                                listener.onFailed("code = " + code + ", msg = " + message);
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * Listens for fnsdk "logout" events. Only state "1" clears the session uid and login type and
     * pushes the empty uid to GtsStat. Other states are only logged, and events with null params
     * are ignored.
     */
    private void registerLogoutCallback() {
        String[] events = new String[1];
        events[0] = "logout";

        FNEventManager.getInstance().addObserver(events,
                new SsjjFNListener() {
                    @Override
                    public void onCallback(int code, String message, SsjjFNParams params) {
                        if (params == null) {
                            return;
                        }
                        String eventName = params.get("eventName");
                        String eventState = params.get("eventState");
                        Log.i("fnsdk", "=== fnsdk receive event=" + eventName + ", state=" + eventState
                                + ", data=" + params.get("eventData"));
//---------登出------------
                        if (eventName.equalsIgnoreCase("logout")) {
                            if ("1".equalsIgnoreCase(eventState)) {
                                mUid = "";
                                mLoginTypeDesc = "";
                                GtsStat.setUid(mUid);
                            }
                            return;
                        }
                    }
                });
    }

    @Override
    public void logLoginFinish(final String oriUid) {
        if (oriUid != null && oriUid.trim().length() > 0) {
            mUid = oriUid;
        }
        SsjjFNLogManager.getInstance().logLoginFinish(oriUid);
        //----------------Gts账号登录上报--------------------------
        GtsStat.setUid(mUid);
        GtsStat.loginEvent(mLoginTypeDesc, true).commit();
        LogUtil.i(mUid + ", loginType = " + mLoginTypeDesc);
        //----------------Gts账号登录上报--------------------------
    }

    @Override
    public void logSelectServer(String level, String uid, String serverId) {
        mRoleLevel = level;
        mServerId = serverId;
        SsjjFNLogManager.getInstance().logSelectServer(level, mUid, uid, serverId);
    }

    @Override
    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
        mRoleId = roleId;
        mRoleName = roleName;
        mServerId = serverId;
        mServerName = serverName;
        SsjjFNLogManager.getInstance().logCreateRole(roleName, mUid, serverId);
        //----------------Gts创建角色上报--------------------------
        GtsStat.createRoleEvent(roleName).commit();
        LogUtil.i("快爆Gts创建角色事件上报");
        //----------------Gts创建角色上报--------------------------
    }

    @Override
    public void logRoleLevel(String roleLevel, String serverId) {
        mRoleLevel = roleLevel;
        mServerId = serverId;
        SsjjFNLogManager.getInstance().logRoleLevel(roleLevel, mUid, serverId);
        //---------------Gts角色等级上报，以int类型传入-------------------------
        try {
            GtsStat.updateLevelEvent(Integer.parseInt(roleLevel)).commit();
            LogUtil.i("快爆Gts角色等级事件上报");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        mRoleId = roleId;
        mRoleName = roleName;
        mRoleLevel = roleLevel;
        mServerId = serverId;
        mServerName = serverName;
    }

    @Override
    public void exit(SsjjFNExitListener listener) {
        HykbLogin.releaseSDK();
        HykbPaidChecker.release();
        HykbDLC.releaseSDK();
        HykbAchievement.releaseSDK();
        listener.onCompleted();
    }

    @Override
    public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
        listener.onExit();
    }

    /**
     * Looks for the product first as an object under "param_pay_productinfo", then as a string
     * under "param_pay_productInfo" (note the capital I). It accepts a product, SsjjFNParams,
     * FNParam or a JSON string. The recharge amount is parsed as a float: "6" becomes 6.0, while
     * an empty price throws, is caught, and no recharge event is sent. The outer catch keeps any
     * error inside this runnable.
     */
    private void logPayFinish(final Activity activity, final SsjjFNParams params, final SsjjFNListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Object obj = params.getObj("param_pay_productinfo");
                    if (obj == null) {
                        LogUtil.i("getObj(param_pay_productinfo) return null, try get(param_pay_productInfo)");
                        obj = params.get("param_pay_productInfo");
                    }
                    LogUtil.i("param_pay_productinfo: " + obj);
                    if (obj == null) {
                        LogUtil.e("Not found param_pay_productinfo, params=" + params);
                    }
                    SsjjFNProduct product = null;
                    if (obj instanceof SsjjFNProduct) {
                        product = (SsjjFNProduct) obj;
                    } else if (obj instanceof SsjjFNParams) {
                        product = new SsjjFNProduct();
                        product.fromJson(((SsjjFNParams) obj).toJson());
                    } else if (obj instanceof FNParam) {
                        product = new SsjjFNProduct();
                        product.fromJson(((FNParam) obj).toJson());
                    } else if (obj instanceof String) {
                        try {
                            JSONObject p = new JSONObject((String) obj);
                            product = new SsjjFNProduct();
                            product.fromJson(p);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    String price = "";
                    if (!TextUtils.isEmpty(product.price)) {
                        price = product.price;
                    }
                    LogUtil.i("price: " + price);
                    //----------------Gts充值上报--------------------------
                    try {
                        GtsStat.rechargeEvent(Float.parseFloat(price), product.productName).commit();
                        LogUtil.i("快爆Gts充值成功事件上报");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //----------------Gts充值上报--------------------------
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Like the other lifecycle overrides below, this only forwards to SsjjFNAdapter, and no Hykb
     * module is notified.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SPLASH_REQUEST_CODE:
                // init的真正工作已在init中执行，闪屏返回时不再重复
                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean invoke(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener) {
        boolean ret = false;
        if (func.equalsIgnoreCase("onRequestPermissionsResult")) {
            ret = true;
        }
        if (func.equals("onConfigurationChanged")) {
            Object obj = params.getObj("configuration");
            ret = true;
        }
        if (func.equalsIgnoreCase(FUNC_LOG_PAY_FINISH)) {
            logPayFinish(activity, params, listener);
            ret = true;
        }
        return ret;
    }

}
