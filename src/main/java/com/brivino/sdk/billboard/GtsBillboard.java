package com.brivino.sdk.billboard;

import android.app.Activity;

import com.brivino.sdk.billboard.listener.GtsBillboardListener;
import com.brivino.sdk.billboard.listener.GtsBillboardMsgListener;

/**
 * 公告
 */
public class GtsBillboard {
    
    /**
     * 获取是否有新公告，<code>onSucceed</code>只会返回是否有新公告<br />
     * 当配置关闭公告开关时<code>onFailed</code>会收到240001错误码
     *
     * @param listener 公告查询结果回调（有新公告时回调true）
     */
    public static void getBillboardMsg(GtsBillboardMsgListener listener) {
        BillboardManager.getInstance().getBillboardMsg(new BillboardMsgListenerWrapper(listener));
    }
    
    /**
     * 主动调用获取公告功能是否开启
     *
     * @return true 开启，反之未开启
     */
    public static boolean isBillboardEnable() {
        return BillboardManager.getInstance().isBillboardEnable();
    }
    
    /**
     * 主动调用显示公告
     *
     * @param activity 上下文
     * @param listener 显示公告结果回调
     */
    public static void openBillboard(Activity activity, GtsBillboardListener listener) {
        BillboardManager.getInstance().openBillboard(activity, new BillboardListenerWrapper(listener));
    }
    
}
