/*
 * Keeps per-user real-name flags in one private SharedPreferences file and routes login, payment
 * and timer events into dialogs, AccountManager checks and a ChenMiManager session. Every
 * preference key has the static userSuffix appended, so init must run first to set that suffix,
 * the context field and the mode that later branches read. Server results
 * (RealNameResponse.Result) pass through handleStateChange, which rewrites the stored flags, and
 * through handleLoginResult or checkBeforePay, which read those flags to choose a dialog or to
 * finish the caller's ResultCallback with a RESULT_ code. Listener events go out through
 * notifyProgress, notifyError and notifyRealNameState. Custom-UI callers have their request stored
 * in customInfo, and onLaterClick or submitRealName completes it.
 */
package app.realname;

import app.realname.account.AccountManager;
import app.realname.account.CallbackParams;
import app.realname.account.LoginOutOrBackManager;
import app.realname.account.RealNameResponse;
import app.realname.account.ResultCallback;
import app.realname.account.ui.AuthWindow;
import app.realname.account.ui.RealNameDialog;
import app.realname.account.ui.VerifyJob;
import app.realname.report.ReportManager;
import app.realname.util.Logger;
import app.realname.util.ToastUtil;
import app.realname.util.ValidateUtil;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lanvelor.fn.common.realname.core.chenmi.ChenMiManager;
import com.lanvelor.fn.common.realname.core.ydlog.YDLogManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton whose dialog fields and context are per-instance state, while the preference helpers,
 * userSuffix and forceMode are static and shared by every caller.
 */
public class RealNameManager    {
	
	/**
	 * Codes handed to ResultCallback.onResult; checkBeforePay itself only sends RESULT_PASS, while
	 * onLaterClick sends RESULT_PAY, RESULT_PASS, RESULT_CHENMI or RESULT_LOGIN depending on the
	 * stored request.
	 */
	public static int RESULT_PASS = 1;//无需实名  直接通过
	public static int RESULT_PAY = 2;
	public static int RESULT_LOGIN = 3;
	public static int RESULT_CHENMI = 4;
	public static int RESULT_GUEST = 5;

	static {
		new ArrayList<>();
	}

	/**
	 * Every key below is read and written with userSuffix appended, so an empty suffix makes all
	 * users share one set of flags.
	 */
	private static String prefFileName = "realname_file";
	private static String keyRequired = " realname_file_key";
	private static String keyTemp = "realname_is_temp";
	private static String keyVisitor = "realname_is_visitor";
	private static String keyAdult = "realname_is_ADULT";
	private static String keyInfo = "realname_info";
	private static String keyAuthing = "pre_is_authing";

	private static String userSuffix ="";//用户后缀  用于区分不同用户  若传空则默认不加后缀


	/**
	 * Defaults to false when nothing has been stored for the current suffix.
	 */
	public static boolean isTemp(Context context){
        return context.getSharedPreferences(prefFileName, Activity.MODE_PRIVATE).getBoolean(keyTemp+userSuffix, false);
    }

    /**
     * commit() writes synchronously and returns whether the write succeeded, so a caller can read
     * the new value right after this returns.
     */
    public static boolean setTemp(Context context,boolean isTemp){
        return context.getSharedPreferences(prefFileName, Activity.MODE_PRIVATE).edit().putBoolean(keyTemp+userSuffix,isTemp).commit();
    }

	public static boolean isVisitor(Context context){
        return context.getSharedPreferences(prefFileName, Activity.MODE_PRIVATE).getBoolean(keyVisitor+userSuffix, false);
    }

    public static boolean setVisitor(Context context,boolean isVisitor){
        return context.getSharedPreferences(prefFileName, Activity.MODE_PRIVATE).edit().putBoolean(keyVisitor+userSuffix,isVisitor).commit();
    }

	public static boolean isAuthing(Context context){
		return context.getSharedPreferences(prefFileName, Activity.MODE_PRIVATE).getBoolean(keyAuthing + userSuffix, false);
	}

	public static boolean setAuthing(Context context,boolean isAuthing){
		return context.getSharedPreferences(prefFileName, Activity.MODE_PRIVATE).edit().putBoolean(keyAuthing + userSuffix, isAuthing).commit();
	}


	public static boolean isAdult(Context context){
        return context.getSharedPreferences(prefFileName, Activity.MODE_PRIVATE).getBoolean(keyAdult+userSuffix, false);
    }

    public static boolean setAdult(Context context,boolean isAdult){
        return context.getSharedPreferences(prefFileName, Activity.MODE_PRIVATE).edit().putBoolean(keyAdult+userSuffix,isAdult).commit();
    }

    /**
     * Unlike the other flags this one defaults to true, so a user with no stored state counts as
     * still needing real-name verification until handleStateChange sees state 5.
     */
    public static boolean isRealNameRequired(Context context){
        return context.getSharedPreferences(prefFileName, Activity.MODE_PRIVATE).getBoolean(keyRequired+userSuffix, true);
	}

    public static void setRealNameRequired(Context context, boolean isRequired){
        context.getSharedPreferences(prefFileName, Activity.MODE_PRIVATE).edit().putBoolean(keyRequired+userSuffix,isRequired).commit();
	}

	/**
	 * Uses apply(), so the write is asynchronous, unlike the commit() setters; notifyRealNameState
	 * feeds the stored string back into the user info through getInfo.
	 */
	public static void setInfo(Context context, String info){
        context.getSharedPreferences(prefFileName, Activity.MODE_PRIVATE).edit().putString(keyInfo+userSuffix,info).apply();
	}

	/**
	 * Returns an empty string when nothing is stored for the current suffix.
	 */
	public static String getInfo(Context context){
        return context.getSharedPreferences(prefFileName, Activity.MODE_PRIVATE).getString(keyInfo+userSuffix,"");
	}

	public void setVerifyCallback(VerifyCallback pCallback) {
		ChenMiManager.getInstance().setVerifyCallback(pCallback);
	}


    private static RealNameManager instance;
    private RealNameDialog dialog;
	/**
	 * Set only by init; it chooses which SDK class switchUser and canSwitchUser reach by
	 * reflection, which key reportSmzt logs under, and several dialog branches.
	 */
	int mode = 0;//0盛游sdk 1福能sdk
	/**
	 * Static and set by init; when true, a state-4 result marks the user as visitor and temp, and
	 * getRealNameState answers "1" for required users.
	 */
	static boolean forceMode;

	/**
	 * Seconds since the epoch, compared against the current time by isRecentlyInited; it stays 0
	 * until init runs.
	 */
	private long initTime = 0L;//初始化的时间
	private boolean customUi =false;
	private RealNameListener listener;
	private ChenMiCallback chenMiCallback;
	/**
	 * Copy of the last showCustomUi request; onLaterClick consumes and clears it, and
	 * submitRealName parses it without clearing it.
	 */
	Map customInfo;
	/**
	 * Both dialogs are dismissed and nulled by reportToChenMiStop, which release and init reach.
	 */
	AuthWindow authDialog;
	RealNameDialog guestDialog;
	/**
	 * Set by init; most preference reads in this class use this field rather than the context
	 * passed to a method.
	 */
	Context context;

	/**
	 * The lifecycle hooks forward to ReportManager and pass null in place of an activity.
	 */
	public void onActivityStart() {
		ReportManager.getInstance().onActivityStart(null);
	}

	public void onActivityStop() {
		ReportManager.getInstance().onActivityStop(null);
	}

	public void onActivityPause() {
		ReportManager.getInstance().onActivityPause(null);
	}

	public void onActivityCreate(Context context) {
		ReportManager.getInstance().onActivityCreate(context, null);
	}

	public void onActivityDestroy() {
		ReportManager.getInstance().onActivityDestroy(null);
	}

    private RealNameManager() { }
    /**
     * Lazy singleton built with double-checked locking; the private constructor leaves this as the
     * only way to obtain an instance.
     */
    public static RealNameManager getInstance() {
        if (instance == null) {
            synchronized (RealNameManager.class) {
                if (instance == null) {
                    instance = new RealNameManager();
                }
            }
        }
        return instance;
    }

	/**
	 * Dismisses and nulls each dialog field in turn, logging DISMISS_AUTO for any dialog still
	 * showing so the close is recorded as not caused by the user.
	 */
	public void reportToChenMiStop() {
		if(authDialog != null){
			if(authDialog.isShowing()){
				YDLogManager.getInstance().logAction("realname", YDLogManager.EventAction.DISMISS_AUTO, "程序关闭，非用户操作关闭");
			}
			authDialog.dismiss();
			authDialog = null;
		}

		if(dialog != null){
			if(dialog.isShowing()){
				YDLogManager.getInstance().logTagAction("realname", YDLogManager.EventTag.CZ_LIMIT, YDLogManager.EventAction.DISMISS_AUTO, "程序关闭，非用户操作关闭");
			}
			dialog.dismiss();
			dialog = null;
		}
		if(guestDialog != null){
			if(guestDialog.isShowing()){
				int loginMode = AccountManager.getInstance().getUserInfo().loginMode;
				YDLogManager.getInstance().logTagAction("realname", YDLogManager.EventTag.GUEST_GUIDE, YDLogManager.EventAction.DISMISS_AUTO, "程序关闭，非用户操作关闭");
			}
			guestDialog.dismiss();
			guestDialog = null;
		}
	}

	/**
	 * Maps a server state onto the stored flags: 4 marks real name as required, 5 clears required,
	 * temp, visitor and authing and records adult status, and 2 sets AccountManager's waiting
	 * flag. Any other state only clears waiting, because setWaiting(false) runs first. A null
	 * pContext returns before waiting is touched.
	 */
	public void handleStateChange(android.content.Context pContext, RealNameResponse.Result r) {//处理状态变化 记录相关信息
         if (pContext == null) return;
         AccountManager.getInstance().setWaiting(false);
         // Order matters: forceMode sets temp true, a guest login sets it true again, and only a
         // non-forced, non-visitor user has temp reset to false. Example: forceMode false, not a
         // guest, visitor false gives temp false; the same user with visitor true keeps whatever
         // temp was stored.
         if (r.state == 4) {//需要提示
             setRealNameRequired(context,true);
             if (forceMode) {
                 setVisitor(context,true);
                 setTemp(context,true);
             }
             if(  AccountManager.getInstance().isGuestLogin()){
                 setTemp(context,true);
             }else if (!forceMode &&!isVisitor(context)) {
                 setTemp(context,false);
             }

         } else if (r.state == 5) {//通过验证
             setRealNameRequired(context,false);
             setTemp(context,false);
             setVisitor(context,false);
			 setAuthing(context,false);//已经认证 清空提交状态
			 // Age 18 or more stores adult true, so age 17 stores false and age 18 stores true.
			 if(r.age >= 18){
				 setAdult(pContext,true);
			 } else {
				 setAdult(pContext,false);
			 }		 
         } else if (r.state == 2) {
             AccountManager.getInstance().setWaiting(true);
         }
    }

	/** 处理实名状态
	 */
    final void handleOutcome(RealNameResponse.Result pResult) {
        if (pResult.antiAddiction == 1 || (isTemp(context) && AccountManager.getInstance().isLoginRealNameRequired())) {//验证失败 防沉迷
			// The guest dialog appears only for temp users whose user info enables the guest tip,
			// and it is shown before the session starts.
			if (isTemp(context) &&AccountManager.getInstance().getUserInfo().isGuestTipEnabled()) {
			    showGuestDialog(pResult, 1);
		    }
			reportToChenMi();
        } else if(pResult.antiAddiction == 0) {//通过
			Logger.log("===用户不受防沉迷限制===");
			ChenMiManager.getInstance().reset();
        }
    }
	/**
	 * Replaces any open dialog, logs the CZ_LIMIT tag and a SHOW action, then builds an
	 * AuthPromptDialog.
	 */
	final void showAuthDialog(Context context, int pMode, int pMoney, String pTitle, String pMessage, ResultCallback<Integer> callBack) {
		YDLogManager.getInstance().logTag("realname", YDLogManager.EventTag.CZ_LIMIT);
		YDLogManager.getInstance().logAction("realname", YDLogManager.EventAction.SHOW, "");
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = new AuthPromptDialog(this, context, pMode, pMoney, callBack);
		// Any tipType other than 1 gives one button, and tipType 1 gives two.
		if(AccountManager.getInstance().getUserInfo().result.tipType == 0||AccountManager.getInstance().getUserInfo().result.tipType != 1){
            dialog.setButtonCount(1);
        }else{
            dialog.setButtonCount(2);
        }

		// In mode 1 the tipType choice is overridden: two buttons only when login requires real
		// name and the stored required flag is true, otherwise one.
		if(getInstance().getMode() == 1){
			if(AccountManager.getInstance().isLoginRealNameRequired() && isRealNameRequired(this.context)){
				dialog.setButtonCount(2);
			}else{
				dialog.setButtonCount(1);
			}
		}

		dialog.setTitle(pTitle);
		dialog.setMessage(pMessage);
		dialog.setNegativeText("我知道了");
		// A user still marked as required gets the first-time verification label; a user already
		// verified gets the label for completing their information.
		if (isRealNameRequired(this.context)) {
			dialog.setPositiveText("立即身份认证");
		}else {
			dialog.setPositiveText("完善身份信息");
		}
		dialog.show();
	}
	/**
	 * Replaces any open dialog with a Job dialog that has two buttons and a fixed title.
	 */
	final void showPayAuthDialog(Context context, int pMode, int pMoney, String pFrom, ResultCallback<Integer> callBack) {
		YDLogManager.getInstance().logTag("realname", YDLogManager.EventTag.CZ_LIMIT);
		YDLogManager.getInstance().logAction("realname", YDLogManager.EventAction.SHOW, "");
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = new Job(this, this.context, pMode, callBack, pFrom, pMoney);
		String	from = "";
		// The message is tip 8 only when pFrom is "pay" in any letter case; any other value leaves
		// it empty.
		if (pFrom.equalsIgnoreCase("pay")) {
			from = AccountManager.getInstance().getTip(8);
		}
		dialog.setButtonCount(2);
        // With loginMode 1 the dialog cannot be dismissed by cancelling.
        if(AccountManager.getInstance().getUserInfo().loginMode == 1){
            dialog.setCancelable(false);
        }

		dialog.setTitle("充值失败");
		dialog.setMessage(from);
		dialog.setNegativeText("我知道了");
		dialog.setPositiveText("立即身份认证");
		dialog.show();
	}

	//充值前按实名与限额配置检查
	final void checkBeforePay(Context pContext, int pMode, int pMoney, ResultCallback<Integer> callback, int pType) {
		// && binds tighter than ||, so this passes when real name is not required and a result
		// with antiAddiction 0 exists, or independently whenever the pay check is skipped.
		if (!isRealNameRequired(context) && AccountManager.getInstance().getResult() != null
				&& AccountManager.getInstance().getResult().antiAddiction == 0
				|| AccountManager.getInstance().isPayCheckSkipped()) {
			callback.onResult(RESULT_PASS);
			return;
		}
		// When neither pay real-name nor pay limit is on, control drops to the final RESULT_PASS.
		if (AccountManager.getInstance().isPayRealNameRequired() || AccountManager.getInstance().isPayLimitEnabled()) {
			// True unless only pay real-name is on; that single case goes to the else branch,
			// which prompts a required state-4 user and lets everyone else pass.
			if (!AccountManager.getInstance().isPayRealNameRequired() || AccountManager.getInstance().isPayLimitEnabled()) {
				// With both switches on, a user who is not required or is not in state 4 goes to
				// startAuthOrLogin, and a required user in state 4 gets the verify dialog.
				if (AccountManager.getInstance().isPayRealNameRequired() && AccountManager.getInstance().isPayLimitEnabled()) {
					if (!isRealNameRequired(context) || AccountManager.getInstance().getUserInfo().result.state != 4) {
						startAuthOrLogin(context, pMode, pMoney, callback);
						return;
					}
					showVerifyDialog(pContext, pMode, "pay", pMoney, callback);
					return;
				}
				// Limit only: temp users get the pay dialog in mode 0 and the auth dialog with tip
				// 10 otherwise; non-temp users go to startAuthOrLogin in mode 0 and straight to
				// the limit check in mode 1. Example: limit on, user temp, mode 0 calls
				// showPayAuthDialog with mode 1.
				if (!AccountManager.getInstance().isPayRealNameRequired() && AccountManager.getInstance().isPayLimitEnabled()) {
					if (isTemp(context)) {
						if (getInstance().getMode() == 0) {
							showPayAuthDialog(context, 1, pMoney, "pay", callback);
							return;
						}
						showAuthDialog(pContext, pMode, pMoney, "充值失败", AccountManager.getInstance().getTip(10), callback);
						return;
					}
					if (mode != 0) {
						if (mode == 1) {
							verifyThenCallback(pContext, pMode, pMoney, callback);
						}
						return;
					}
					startAuthOrLogin(context, pMode, pMoney, callback);
					return;
				}
			} else if (isRealNameRequired(context) && AccountManager.getInstance().getUserInfo().result.state == 4) {
				showVerifyDialog(pContext, pMode, "pay", pMoney, callback);
				return;
			}
		}
		// Reached only when neither switch is on, or when only pay real-name is on and the user is
		// not a required state-4 user; the limit branches return earlier.
		callback.onResult(RESULT_PASS);
	}


	/**
	 * Uses pFrom as the title and pTitle as the message of a two-button CzLimitDialog, after
	 * logging the CZ_LIMIT tag and a SHOW action.
	 */
	final void showRechargeDialog(final android.content.Context pContext, int pMode, int pMoney, String pFrom, String pTitle, final ResultCallback<Integer> pCallBack) {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		YDLogManager.getInstance().logTag("realname", YDLogManager.EventTag.CZ_LIMIT);
		YDLogManager.getInstance().logAction("realname", YDLogManager.EventAction.SHOW, "");
		dialog = new CzLimitDialog(this, pContext, pMode, pCallBack, pMoney);
		dialog.setButtonCount(2);
		dialog.setTitle(pFrom);
		dialog.setMessage(pTitle);
		dialog.setNegativeText("我知道了");
		dialog.setPositiveText("立即实名认证");
		dialog.show();
	}

	/**
	 * Shows a one-button tip with a local dialog that is not stored in a field, so
	 * reportToChenMiStop cannot dismiss it; AuthTipTimer is started with 3000 and 1000 and that
	 * dialog.
	 */
	final void showAuthTip(android.content.Context pContext, String pTip) {
		Response dialog = new Response(this, pContext);
		dialog.setButtonCount(1);
		dialog.setTitle("实名认证");
		dialog.setMessage(pTip);
		dialog.show();

		AuthTipTimer timer = new AuthTipTimer(this, 3000, 1000, dialog);
		timer.start();
	}

	/**
	 * Builds the guest dialog on the stored context; pResult and pFrom do not affect it.
	 */
	private void showGuestDialog(RealNameResponse.Result pResult, int pFrom) {
		YDLogManager.getInstance().logTag("realname", YDLogManager.EventTag.GUEST_GUIDE);
		YDLogManager.getInstance().logAction("realname", YDLogManager.EventAction.SHOW, "");
		guestDialog = new GuestDialog(this, context);
		guestDialog.setTitle("实名认证");
		guestDialog.setMessage(AccountManager.getInstance().getTip(2));
		guestDialog.setNegativeText("开始试玩(3秒)");
		guestDialog.setPositiveText("立即实名认证");
		guestDialog.setButtonCount(2);
		// Two buttons unless mode is 1 and login does not require real name, in which case only
		// one is shown.
		if(getInstance().getMode() == 1){
			if(!AccountManager.getInstance().isLoginRealNameRequired()){
				guestDialog.setButtonCount(1);
			}
		}
		guestDialog.show();
		// Started after show so the countdown runs while the dialog is visible.
		GuestCountdownTimer timer = new GuestCountdownTimer(this,3000, 1000);//3秒倒计时
		timer.start();
	}

	//根据登录后的实名结果决定后续流程
	final void handleLoginResult(android.content.Context pContext, int pMode, RealNameResponse.Result pResult) {
		// The top branch covers every case except a state-4 user whose login requires real name.
		// State 5 resets ChenMiManager for exempt users or launches VerifyJob for restricted ones,
		// and state 2 shows a pending tip; all other cases fall through to handleOutcome.
		if (pResult.state != 4 || !AccountManager.getInstance().isLoginRealNameRequired()) {
			int state = pResult.state;
			if (state == 5) {
				if (AccountManager.getInstance().isChenMiExempt()) {
					ChenMiManager.getInstance().reset();
					return;
				}
				if (isRestricted(pContext)) {
					launchVerify();
					return;
				}
			} else if (state == 2) {
				// An empty server message is replaced by the default pending text.
				String tip = !TextUtils.isEmpty(pResult.message) ? pResult.message
						: "实名信息提交成功，等待系统认证\n认证结果返回之前，您可正常游戏";
				showAuthTip(context, tip);
				ChenMiManager.getInstance().reset();
				return;
			}
		} else if (!isTemp(context)) {
			LoginVerifyCallback callback = new LoginVerifyCallback(this, pContext, pMode);
			// A non-empty server message while the authing flag is set shows a one-button guide
			// with ReAuthGuideTimer instead of the full verify dialog.
			if (!TextUtils.isEmpty(pResult.message) && isAuthing(context)) {
				YDLogManager.getInstance().logTag("realname", YDLogManager.EventTag.RE_REALNAME_GUIDE);
				YDLogManager.getInstance().logAction("realname", YDLogManager.EventAction.SHOW, "");
				ReAuthGuideDialog guideDialog = new ReAuthGuideDialog(this, pContext, pMode, callback);
				guideDialog.setButtonCount(1);
				guideDialog.setTitle("实名认证");
				guideDialog.setMessage(pResult.message);
				guideDialog.show();
				new ReAuthGuideTimer(this, 3000L, 1000L, guideDialog, pMode, callback).start();
				return;
			}
			showVerifyDialog(context, pMode, "login", 0, callback);
			return;
		}
		handleOutcome(pResult);
	}

	/**
	 * antiAddiction 1 goes straight to the pay-limit check; any other value first runs
	 * checkAccount, with AuthCallback carrying the callback, mode and money onward.
	 */
	private void startAuthOrLogin(android.content.Context pContext, Integer pMode, int pMoney, ResultCallback<Integer> callback) {
        if (AccountManager.getInstance().getUserInfo().result.antiAddiction == 1) {
            verifyThenCallback(pContext, pMode, pMoney, callback);
        } else {
			AccountManager.getInstance().checkAccount(pContext, new AuthCallback(this, callback, pContext, pMode, pMoney));
        }
    }
	/**
	 * PayCheckCallback receives AccountManager's answer for this amount together with the caller's
	 * callback, mode and money.
	 */
	final void verifyThenCallback(final android.content.Context pContext, final int pMode, final int pMoney, final ResultCallback<Integer> callback) {
		AccountManager.getInstance().checkPayLimit(pContext, pMoney, new PayCheckCallback(this, callback, pContext, pMode, pMoney));
	}

	/**
	 * AccountCheckCallback receives the account check result together with the caller's context,
	 * mode and callback.
	 */
	final void checkAccountStatus(android.content.Context pContext, final int pMode, final ResultCallback<Integer> callback) {
		AccountManager.getInstance().checkAccount(pContext, new AccountCheckCallback(this, pContext, pMode, callback));
	}


	/**
	 * These queries run on the stored context; ProgressCallback and AuthStateCallback wrap the
	 * caller's callback.
	 */
	public void queryRealNameInfo(final int cbType, final ResultCallback<Integer> callback) {
		AccountManager.getInstance().queryRealNameInfo(context, new ProgressCallback(this, cbType, callback));
	}



	public void queryAuthState(final ResultCallback<Integer> callback) {
		AccountManager.getInstance().queryAuthState(context, new AuthStateCallback(this, callback));
	}

	/**
	 * Builds a request map with state 101; customInfo is copied before the pay override, so it
	 * keeps the caller's mode while the listener sees mode 1 for "pay". Without a listener nothing
	 * is shown, but customInfo is still stored.
	 */
	public void showCustomUi(android.content.Context pContext, int pMode, String pFrom, int pMoney, ResultCallback<Integer> callBack) {
		Logger.log("==传进来的mode="+pMode);

		Map info = new HashMap();
		info.put("state", 101);
		info.put("mode", pMode);
		info.put("from", pFrom);
		info.put("money", pMoney);
		info.put("callBack", callBack);
		info.put("context", pContext);
		customInfo = new HashMap(info);
		if ("pay".equals(pFrom)) {
			info.put("mode",1);
        }
		if (listener != null) {
			listener.onEvent(100, "自定义实现实名认证ui", info);
		}
	}

	/**
	 * @param pFrom 来自何处调用 pay
	 * @param pMode 防沉迷还是强制模式  1防沉迷 2强制实名
	 * @param pCallBack 结果回调
	 * @param pMoney 支付时金额
	 * @param pContext 调用上下文
	 */
	public void showVerifyDialog(android.content.Context pContext, int pMode, String pFrom, int pMoney, ResultCallback<Integer> pCallBack ){
		// The log tag is chosen before either path. Custom UI takes precedence even with a null
		// callback, while the built-in window returns without showing when the callback is null.
		reportLogEvent(pFrom, pMode);
		YDLogManager.getInstance().logAction("realname", YDLogManager.EventAction.SHOW, "");
        if (isCustomUi()) {
			showCustomUi(pContext, pMode, pFrom, pMoney, pCallBack);
            return;
        } else if (pCallBack == null) return;

		if (authDialog != null) {
			authDialog.dismiss();
			authDialog = null;
		}
		// Tells the listener state "5" before the window is built.
		notifyProgress(5);
		final ResultCallback<Integer> callback = pCallBack;
        final String from =pFrom;
		final int mode = pMode;
        final int money = pMoney;
        final android.content.Context context = pContext;
		ResultCallback<Integer> callbackProxy = new VerifyDialogCallback(this, context, pFrom, pMode, money, callback);
		authDialog = new ChenMiWindow(this, context,callbackProxy);
		authDialog.setMode(mode);
		authDialog.setFrom(from);
		// For a pay request the window's mode becomes 1, overriding the pMode set just above.
		if (from.equalsIgnoreCase("pay")) {
			authDialog.setMode(1);
		}
        // The switch-user control appears only when canSwitchUser allows it.
        if (canSwitchUser()) {
			authDialog.setSwitchUserEnabled(true);
        }
		authDialog.show();

    }

	/**
	 * Calls switchUser on an SDK singleton found by reflection: mode 0 uses one class with a
	 * Context parameter, and other modes use another with an Activity parameter. Any failure, such
	 * as a missing class, is printed and ignored.
	 */
	final void switchUser() {
		if (mode == 0) {
			try {
				Class clazz = Class.forName("com.ssjjsy.sdk.SsjjsySDK");
				Method getInstanceMethod = clazz.getMethod("getInstance");
				// For a static getInstance the receiver argument is ignored, so passing clazz here
				// and null below behave the same.
				Object instance = getInstanceMethod.invoke(clazz);
				Method switchUserMethod = clazz.getMethod("switchUser",android.content.Context.class);
				if(switchUserMethod != null){
					switchUserMethod.invoke(instance, context);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				Class clazz = Class.forName("com.lanvelor.fnsdk.core.SsjjFNSDK");
				Method getInstanceMethod = clazz.getMethod("getInstance");
				Object instance = getInstanceMethod.invoke(null);
				Method switchUserMethod = clazz.getMethod("switchUser",android.app.Activity.class);
				// The stored context is passed as the Activity argument; a non-Activity context
				// makes invoke throw, and the catch below absorbs it.
				switchUserMethod.invoke(instance, context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Returns false when the class or method is missing or the call throws, because the exception
     * is swallowed.
     */
    private boolean isSwitchUserSupported() {
        boolean isSupported = false;
        try {
            Class clazz = Class.forName("com.lanvelor.fnsdk.core.SsjjFNSDK");
			Method getInstanceMethod = clazz.getMethod("getInstance");
            Object instance = getInstanceMethod.invoke(null);
            Method isSurportFuncMethod = clazz.getMethod("isSurportFunc",String.class);
            isSupported = (boolean) isSurportFuncMethod.invoke(instance, "switchUser");
        } catch (Exception e) {
        }
        return isSupported;
    }

    private boolean canSwitchUser() {
        boolean canSwitchUser = false;
        // Mode 0 always allows switching; other modes ask the SDK through isSwitchUserSupported.
        if (mode == 0) {
            canSwitchUser = true;
        } else {
            //福能SDK判断是否存在切换用户
            canSwitchUser = isSwitchUserSupported();
        }
        return canSwitchUser;
    }

    /**
     * Reads a boolean meta-data flag from the manifest; the result is false when the package
     * lookup fails, or when metaData is null because the app declares no meta-data and getBoolean
     * throws.
     */
    public boolean isBanShu(android.content.Context context){
		ApplicationInfo info;
		try {
			info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			try {
				return info.metaData.getBoolean("FN_IS_BAN_SHU",false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Completes the pending custom-UI request; it does nothing without one, and customInfo is
	 * cleared before any branch so a repeated click has no effect.
	 */
	public void onLaterClick() {
		YDLogManager.getInstance().logAction("realname", YDLogManager.EventAction.LATER_CLICK, "");
		if(customInfo!=null){
			final CallbackParams pInfo =new CallbackParams();
			pInfo.parse(customInfo);
			customInfo = null;//清空数据
			final String from = pInfo.from;
			final int mode = pInfo.mode;
			final int money = pInfo.money;
			final ResultCallback<Integer> callback = pInfo.callback;
			if ("pay".equalsIgnoreCase(from)) {
				// For pay, mode 2 or antiAddiction 1 blocks a plain pass: a required temp user
				// gets the pay dialog, a required non-temp user gets the recharge-failure dialog
				// with tip 7, and a user no longer required gets RESULT_PAY. Example: mode 1 with
				// antiAddiction 0 gives RESULT_PASS.
				if(mode == 2||AccountManager.getInstance().getUserInfo().result.antiAddiction == 1){
					if(isRealNameRequired(context)){
						if(isTemp(context)){
							showPayAuthDialog(context, mode, money, from, callback);
						} else {//充值失败弹窗
							String	message = AccountManager.getInstance().getTip(7);
							showRechargeDialog(context, mode, money, "充值失败", message,callback);
						}
					}else{
						if (null == callback) return;
						callback.onResult(RESULT_PAY);
					}
				}else{
					if (null == callback) return;
					callback.onResult(RESULT_PASS);
				}
			} else if ("chenmi".equalsIgnoreCase(from)) {
				if (null == callback) return;
				callback.onResult(RESULT_CHENMI);
			}else if ("login".equalsIgnoreCase(from)) {
				if (null == callback) return;
				callback.onResult(RESULT_LOGIN);
			}
		}
	}

	/**
	 * Checks input in a fixed order: empty name, empty ID, name format, ID check text, rejected
	 * ID. It stops at the first failure with a toast, a listener error 103 and a SAVE_FAIL log, so
	 * only input that passes all five checks reaches AccountManager.
	 */
	public void submitRealName(String pRealName, String pIdNumber) {
		CallbackParams pInfo = new CallbackParams();
		pInfo.parse(customInfo);
		YDLogManager.getInstance().logAction("realname", YDLogManager.EventAction.SAVE_CLICK, "game submit custom real name info");
		if (TextUtils.isEmpty(pRealName)) {
			ToastUtil.show(context, "请输入姓名");
			notifyError(103, "name is null");
			YDLogManager.getInstance().logAction("realname", YDLogManager.EventAction.SAVE_FAIL, "输入姓名为空");
			return;
		}
		if (TextUtils.isEmpty(pIdNumber)) {
			ToastUtil.show(context, "请输入身份证号");
			notifyError(103, "idnumber is null");
			YDLogManager.getInstance().logAction("realname", YDLogManager.EventAction.SAVE_FAIL, "输入身份证为空");
			return;
		}
		if (!ValidateUtil.isValidName(pRealName)) {
			ToastUtil.show(context, "请输入正确格式的姓名");
			notifyError(103, "name format is err ");
			YDLogManager.getInstance().logAction("realname", YDLogManager.EventAction.SAVE_FAIL, "姓名格式错误");
			return;
		}

		// An empty or null result means the number passed; any text returned is shown to the user
		// as the reason.
		String tip = ValidateUtil.checkIdNumber(pIdNumber);//验证身份证号有效性
		if (!TextUtils.isEmpty(tip)) {
			ToastUtil.show(context, tip);
			notifyError(103, tip);
			YDLogManager.getInstance().logAction("realname", YDLogManager.EventAction.SAVE_FAIL, "身份证无效");
			return;
		}
		if( ValidateUtil.isRejectedIdNumber(pIdNumber)) {
			ToastUtil.show(context, "请输入正确的身份证号");
			notifyError(103, "请输入正确的身份证号");
			YDLogManager.getInstance().logAction("realname", YDLogManager.EventAction.SAVE_FAIL, "身份证无效");
			return;
		}
		// SubmitCallback receives the parsed pending request, so the submit result can reach the
		// original caller's callback.
		AccountManager.getInstance().submitRealName(context, pRealName, pIdNumber, new SubmitCallback(this, pInfo));
	}

	/**
	 * Resets first so an existing session does not keep running, then starts a new one with the
	 * user type, suffix, user id and login time in seconds.
	 */
	final void reportToChenMi() {
		ChenMiManager.getInstance().reset();
		long loginTime = AccountManager.getInstance().getUserInfo().loginTime;
		// A login time of 0 is replaced by the current time in seconds, e.g. 1700000000123 ms
		// becomes 1700000000.
		if(loginTime ==0){
			loginTime=System.currentTimeMillis()/1000;
		}
		String userType="normal";
		// Temp users are reported as "guest" and all others as "normal".
		if(isTemp(context)){
			userType="guest";
		}
		ChenMiManager.getInstance().start(userType,userSuffix,AccountManager.getInstance().getUserInfo().userId, loginTime);
	}

	/**
	 * ChenMiManager and ReportManager are paused together here and resumed together below.
	 */
	public void pauseTimers() {
		ChenMiManager.getInstance().pause();
        ReportManager.getInstance().pause();
	}

	public void resumeTimers() {
		ChenMiManager.getInstance().resume();
        ReportManager.getInstance().resume();
	}

	final void stopChenMi() {
		ChenMiManager.getInstance().stop();
	}

	
	/**
	 * Custom UI looks only at whether pFrom is "pay" and at the matching payMode or loginMode,
	 * where 2 selects the force tag. Built-in UI splits on pFrom, and a chenmi or pay user who is
	 * no longer required gets REALNAME_MODIFY. Example: built-in, "chenmi", required, temp,
	 * loginMode 1 gives REALNAME_ADDICTION_GUEST_UNFORCE.
	 */
	public void reportLogEvent(String pFrom, int pMode){
		YDLogManager.EventTag event;
		if (isCustomUi()) {
			if (pFrom.equals("pay")) {
				if (AccountManager.getInstance().getUserInfo().payMode == 2) {
					event = YDLogManager.EventTag.REALNAME_GAME_FORCE;
				} else {
					event = YDLogManager.EventTag.REALNAME_GAME_UNFORCE;
				}
			} else {
				if (AccountManager.getInstance().getUserInfo().loginMode == 2) {
					event = YDLogManager.EventTag.REALNAME_GAME_FORCE;
				} else {
					event = YDLogManager.EventTag.REALNAME_GAME_UNFORCE;
				}
			}
		} else {
			if (pFrom.equals("login")) {
				if (isTemp(context)) {
					if (AccountManager.getInstance().getUserInfo().loginMode == 2) {
						event = YDLogManager.EventTag.REALNAME_GUEST_FORCE;
					} else {
						event = YDLogManager.EventTag.REALNAME_GUEST_UNFORCE;
					}
				} else {
					// A non-temp login uses the caller's pMode rather than loginMode, so a pMode
					// of 2 picks the force tag.
					if (pMode == 2) {
						event = YDLogManager.EventTag.REALNAME_LOGIN_FORCE;
					} else {
						event = YDLogManager.EventTag.REALNAME_LOGIN_UNFORCE;
					}
				}
			} else if(pFrom.equals("chenmi")){
				if(isRealNameRequired(context)){
					if(isTemp(context)){
						if (AccountManager.getInstance().getUserInfo().loginMode == 2) {
							event = YDLogManager.EventTag.REALNAME_ADDICTION_GUEST_FORCE;
						} else {
							event = YDLogManager.EventTag.REALNAME_ADDICTION_GUEST_UNFORCE;
						}
					} else {
						if (AccountManager.getInstance().getUserInfo().loginMode == 2) {
							event = YDLogManager.EventTag.REALNAME_ADDICTION_FORCE;
						} else {
							event = YDLogManager.EventTag.REALNAME_ADDICTION_UNFORCE;
						}
					}
				} else{
					event = YDLogManager.EventTag.REALNAME_MODIFY;
				}
			}else if (pFrom.equals("pay")) {
				if(isRealNameRequired(context)){
					if (AccountManager.getInstance().getUserInfo().payMode == 2) {
						event = YDLogManager.EventTag.REALNAME_PAY_FORCE;
					} else {
						event = YDLogManager.EventTag.REALNAME_PAY_UNFORCE;
					}
				}else{
					event = YDLogManager.EventTag.REALNAME_MODIFY;
				}

			}else{
				// Any pFrom other than login, chenmi or pay falls to this tag.
				event = YDLogManager.EventTag.REALNAME_ATHOR;
			}
		}
		YDLogManager.getInstance().logTag("realname", event);
	}
	/**
	 * Dismisses every stored dialog, then resets ChenMiManager.
	 */
	public void release() {
		reportToChenMiStop();
		ChenMiManager.getInstance().reset();
	}
	
	/**
	 * Must run before the rest of the class is used. It releases dialogs and ChenMiManager state
	 * from any previous user, then sets context, mode, init time and the static suffix and
	 * forceMode, and only then initializes AccountManager, ChenMiManager and ReportManager.
	 * ChenMiManager receives whatever chenMiCallback holds at this moment, while a later
	 * setChenMiCallback reaches only AccountManager.
	 */
	public void init(android.content.Context context, int mode, String userSuffix,boolean forceMode, String userId) {
		Logger.init(context);
		Logger.log("初始化实名制库。版本号：1.0.11");
		release();
		this.context = context;
		this.mode = mode;
        this.initTime = System.currentTimeMillis()/1000;
		RealNameManager.userSuffix = userSuffix;
		RealNameManager.forceMode = forceMode;
		AccountManager.getInstance().init(context,mode,userId);
		ChenMiManager.getInstance().init(context, chenMiCallback);
		ReportManager.getInstance().init(context);

		LoginOutOrBackManager.getInstance().init(this.context);
	}

	
	/**
	 * True only when the manifest flag is on and the user is neither temp nor adult; this reads
	 * the passed context, not the stored one.
	 */
	final boolean isRestricted(android.content.Context context) {
		return isBanShu(context) && !RealNameManager.isTemp(context) && !RealNameManager.isAdult(context);
	}
	/**
	 * Probes by reflection for a class exposing that method; Throwable is caught, so a missing
	 * class or a linkage error also yields false.
	 */
	final boolean hasLoginSdk() {
		try {
			Class<?> clazz = Class.forName("com.ssjjsy.net.Ssjjsy");
			Method method = clazz.getMethod("logEnterGame",
					android.content.Context.class, String.class, String.class, String.class, String.class, String.class);
			if (method != null) {
				return true;
			}
		} catch (Throwable e) {}
		return false;
	}

	/**
	 * VerifyJob runs on the stored context with the current suffix, and VerifyJobCallback handles
	 * its result.
	 */
	final void launchVerify() {
		final VerifyJob job = new VerifyJob(context);
		job.setUserSuffix(userSuffix);
		job.setCallback(new VerifyJobCallback(this));
		job.start();
	}


	/**
	 * Logs t as text under a key chosen by mode; modes other than 0 and 1 log nothing.
	 */
	final void reportSmzt(int t) {
		if(mode == 0) {
			YDLogManager.getInstance().logState("sy_smzt", t + "");
		} else if(mode == 1) {
			YDLogManager.getInstance().logState("fn_smzt", t + "");
		}
	}

	/**
	 * Sends listener event 4 with every value as a string; the map is built even when no listener
	 * is set.
	 */
	final void notifyProgress(int state) {
		final Map info = new HashMap();
		info.put("state", state+"");
		info.put("login_mode", AccountManager.getInstance().getUserInfo().loginMode+"");
		info.put("pay_mode", AccountManager.getInstance().getUserInfo().payMode+"");
		if (listener != null) {
			listener.onEvent(4, "实名过程回调", info);
		}
	}
	/**
	 * Reuses event id 100 from showCustomUi, so listeners tell the two apart by the map's state
	 * value (103 here, 101 there); the state is an Integer, not a string.
	 */
	final void notifyError(int state, String msg) {
		final Map info = new HashMap();
		info.put("state", state);
		if (listener != null) {
			listener.onEvent(100, msg, info);
		}
	}
	/**
	 * Compares whole seconds: init at 1000 with the time now 1014 gives true, and 1015 gives
	 * false. Before init, initTime is 0, so the result is false.
	 */
	public boolean isRecentlyInited() {
		long cur = System.currentTimeMillis()/1000;
		long gap = cur - initTime;
		return gap < 15;
	}

	/**
	 * Does nothing without a listener. For state 1 with a cached age of -1, the user info is
	 * restored from the stored string before the result is read. The event id is the state itself,
	 * and only 1 gets the verified message.
	 */
	final void notifyRealNameState(int state) {
		if (listener != null) {
			if (state == 1
					&& AccountManager.getInstance().getUserInfo().result.age == -1) {
				Logger.log("从缓存中获取用户实名制信息");
				AccountManager.getInstance().getUserInfo().restore(getInfo(context));
			}
			final RealNameResponse.Result r = AccountManager.getInstance().getResult();
			final Map info = new HashMap();
			info.put("age", r.age+"");
			info.put("login_mode", AccountManager.getInstance().getUserInfo().loginMode+"");
			info.put("pay_mode", AccountManager.getInstance().getUserInfo().payMode+"");
			String msg = "玩家未实名";
			if (state == 1) {
				msg = "玩家已实名";
			}
			listener.onEvent(state, msg, info);
		}
	}


	/**
	 * Immediately reports the stored state to the new listener: 1 when real name is no longer
	 * required, else -1. Before init the context is null, so no event is sent.
	 */
	public void setListener(RealNameListener listener) {
		this.listener = listener;
		if (context == null) return;
		final int state = !RealNameManager.isRealNameRequired(context) ? 1 : -1;
		notifyRealNameState(state);
	}


	/**
	 * Compares the status code with "1"; equals is called on the code, so a null code would throw.
	 */
	public boolean isRealNameOk(){
		return AccountManager.getInstance().getUserInfo().status.code.equals("1");
	}
    public String getRealNameState(){

		// Returns "1" for required users in force mode or flagged as visitor, "2" for required
		// guest logins, and "0" for everyone else, including any user no longer required.
		if(RealNameManager.isRealNameRequired(context)){
			if(forceMode || (RealNameManager.isRealNameRequired(context) && RealNameManager.isVisitor(context))){
				return "1";
			}
			if(AccountManager.getInstance().isGuestLogin()){
				return "2";
			}
		}
		return "0";

    }
	
	/**
	 * Read by showVerifyDialog and reportLogEvent to choose between the listener route and the
	 * built-in window.
	 */
	public void setCustomUi(boolean customUi) {
		this.customUi = customUi;
	}

	public boolean isCustomUi() {
		return customUi;
	}
    /**
     * The callback reaches AccountManager at once; ChenMiManager only receives it through the next
     * init.
     */
    public void setChenMiCallback( ChenMiCallback cb) {
        chenMiCallback = cb;
        AccountManager.getInstance().setChenMiCallback(chenMiCallback);
    }

	public int getMode() {
		return mode;
	}

	public String getUserSuffix() {
		return userSuffix;
	}
}
