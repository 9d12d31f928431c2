/*
 * Static entry points for analytics. Some calls pass straight to MobileAnalytics, some store
 * settings on the shared StatManagerHolder.manager, and the rest build GtsEventInfo objects
 * holding an event name and a property map. The builders send nothing themselves. Their names and
 * keys match what StatAnalyticsManager.onEvent reads: "$Purchase" and "$Recharge" get dedicated
 * handling keyed on currency, money and other fixed keys, while every other name goes out as a
 * generic event carrying all its properties.
 */
package com.brivino.sdk.stat;

import cn.m4399.analy.api.MobileAnalytics;

import com.brivino.sdk.stat.bean.GtsEventInfo;

import java.util.HashMap;

public class GtsStat {

    /**
     * 设置廠商定义的基本信息
     *
     * @param properties 廠商定義的基本信息HashMap
     */
    public static void configCommonProperty(HashMap<String, Object> properties) {
        // Stores the caller's map object itself on the shared manager, so later changes the caller
        // makes to it show through.
        StatManagerHolder.manager.commonProperties = properties;
    }

    /**
     * 装载基本信息
     */
    public static String getBasicInfo() {
        return MobileAnalytics.getBasicInfo();
    }

    /**
     * 装载透传数据
     */
    public static String getThroughData() {
        return MobileAnalytics.getThroughData();
    }

    /**
     * 标识游戏登陆用户
     *
     * @param uid 用户uid
     */
    public static void setUid(String uid) {
        MobileAnalytics.setUid(uid);
    }

    /**
     * 标识游戏登陆用户，在统计初始化时使用
     *
     * @param vid 用户vid
     */
    public static void setVid(String vid) {
        // onEvent reads vid only during its one-time setup, and only when it is non-empty, so a
        // value set after setup has no effect there.
        StatManagerHolder.manager.vid = vid;
    }

    /********************************************* 埋点 *****************************************************/

    //注册
    public static GtsEventInfo registerEvent(String method, boolean success) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("method", method);
        properties.put("success", success);
        GtsEventInfo gtsEventInfo = new GtsEventInfo();
        gtsEventInfo.setMap(properties);
        gtsEventInfo.setName("$Register");
        return gtsEventInfo;
    }

    //登录
    public static GtsEventInfo loginEvent(String method, boolean success) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("method", method);
        properties.put("success", success);
        GtsEventInfo gtsEventInfo = new GtsEventInfo();
        gtsEventInfo.setMap(properties);
        gtsEventInfo.setName("$Login");
        return gtsEventInfo;
    }

    //绑定
    public static GtsEventInfo bindAccountEvent(String method, boolean success) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("method", method);
        properties.put("success", success);
        GtsEventInfo gtsEventInfo = new GtsEventInfo();
        gtsEventInfo.setMap(properties);
        gtsEventInfo.setName("$BindAccount");
        return gtsEventInfo;
    }

    //充值
    public static GtsEventInfo rechargeEvent(float money, String goodsName) {
        HashMap<String, Object> properties = new HashMap<>();
        // The currency code is fixed here. onEvent turns it into a java.util.Currency and turns
        // money, a Float, into a BigDecimal cut to two decimals.
        properties.put("currency", "CNY");
        properties.put("money", money);
        // goods_name is not among the keys onEvent reserves for "$Recharge", so it reaches the
        // event as an ordinary extra property.
        properties.put("goods_name", goodsName);

        GtsEventInfo gtsEventInfo = new GtsEventInfo();
        gtsEventInfo.setMap(properties);
        gtsEventInfo.setName("$Recharge");
        return gtsEventInfo;
    }

    //购买
    public static GtsEventInfo purchaseEvent(String goodsId, String goodsName, String goodsType, float money, int number, boolean success) {
        HashMap<String, Object> properties = new HashMap<>();
        // Every key set here is in onEvent's reserved list for "$Purchase", so none is added again
        // as an extra property. number is read back through its string form, so it has to stay an
        // integer.
        properties.put("currency", "CNY");
        properties.put("goods_id", goodsId);
        properties.put("goods_name", goodsName);
        properties.put("goods_type", goodsType);
        properties.put("money", money);
        properties.put("number", number);
        properties.put("success", success);
        GtsEventInfo gtsEventInfo = new GtsEventInfo();
        gtsEventInfo.setMap(properties);
        gtsEventInfo.setName("$Purchase");
        return gtsEventInfo;
    }

    //任务
    public static GtsEventInfo questFinishEvent(String desc, String eventId, String eventName, String eventType, int number, boolean success) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("desc", desc);
        properties.put("event_id", eventId);
        properties.put("event_name", eventName);
        properties.put("event_type", eventType);
        properties.put("number", number);
        properties.put("success", success);
        GtsEventInfo gtsEventInfo = new GtsEventInfo();
        gtsEventInfo.setMap(properties);
        gtsEventInfo.setName("$QuestFinish");
        return gtsEventInfo;
    }

    //创建角色
    public static GtsEventInfo createRoleEvent(String role) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("role", role);
        GtsEventInfo gtsEventInfo = new GtsEventInfo();
        gtsEventInfo.setMap(properties);
        gtsEventInfo.setName("$CreateRole");
        return gtsEventInfo;
    }

    //等级升级
    public static GtsEventInfo updateLevelEvent(int level) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("level", level);
        GtsEventInfo gtsEventInfo = new GtsEventInfo();
        gtsEventInfo.setMap(properties);
        gtsEventInfo.setName("$UpdateLevel");
        return gtsEventInfo;
    }

    //开始
    public static GtsEventInfo startEvent() {
        HashMap<String, Object> properties = new HashMap<>();
        GtsEventInfo gtsEventInfo = new GtsEventInfo();
        gtsEventInfo.setMap(properties);
        // An empty name makes onEvent return after its setup step without committing any event.
        gtsEventInfo.setName("");
        return gtsEventInfo;
    }

    /**
     * 构建自定义事件
     *
     * @param eventName:事件名称
     * @param properties,事件相关参数（选填）
     */
    public static GtsEventInfo event(String eventName, HashMap<String, Object> properties) {
        GtsEventInfo gtsEventInfo = new GtsEventInfo();
        // For a custom name, onEvent copies each value that is a Byte, Short, Integer, Long,
        // String, Float, Double or Boolean, widening Byte and Short to int, and skips any value of
        // another type.
        gtsEventInfo.setMap(properties);
        gtsEventInfo.setName(eventName);
        return gtsEventInfo;
    }
}
