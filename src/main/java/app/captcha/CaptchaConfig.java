/*
 * Holds the settings CaptchaManager.show reads: page url, close button, retry count and load
 * timeout.
 */
package app.captcha;

import jsbridge.BridgeStub;

public class CaptchaConfig extends BridgeStub {
    public String captchaId = "";
    public String url = "";
    public boolean cancelable;
    public boolean dismissOnFail;
    //失败后重试次数
    public int maxRetry = 3;
    //加载超时
    public int timeoutMs = 3000;

}
