/*
 * Runs on the load Timer's thread when an attempt times out. Unless the page has reported loading,
 * it logs the timeout with the current count and asks the manager to retry.
 */
package app.captcha;

import com.lanvelor.common.fn.web.base.weblog.WebLogManager;

import java.util.TimerTask;

class LoadTimeoutTask extends TimerTask {
    final CaptchaManager manager;

    LoadTimeoutTask(CaptchaManager captchaManager) {
        super();
        manager = captchaManager;
    }

    @Override
    public void run() {
        if (!manager.loaded) {
            //记录
            WebLogManager.a().c(WebLogManager.Event.FN_WEB, WebLogManager.EventName.TIME_OUT, "加载超时,加载次数：" + manager.loadCount);
            manager.loaded = false;
            manager.retryLoad();
        }
    }
}
