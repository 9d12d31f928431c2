/*
 * Sends analytics events through the GameAnalytics and MobileAnalytics APIs, starting those
 * libraries lazily on the first event after the core SDK is initialized. onEvent does the one-time
 * setup, then routes "$Purchase" and "$Recharge" to typed GameEvent makers built from fixed keys,
 * with any remaining properties copied on by putProperties. Any other name becomes a MobileEvent
 * carrying every property. vid and commonProperties are set through GtsStat on the single instance
 * in StatManagerHolder, and initialized records whether setup has run.
 */
package com.brivino.sdk.stat;

import android.text.TextUtils;

import cn.m4399.analy.api.MobileAnalytics;
import cn.m4399.analy.api.MobileEvent;
import cn.m4399.analy.game.api.GameAnalytics;
import cn.m4399.analy.game.api.GameAnalyticsConfig;
import cn.m4399.analy.game.api.GameAnalyticsGameInfo;
import cn.m4399.analy.game.api.GameAnalyticsOaid;
import cn.m4399.analy.game.api.GameEvent;

import com.brivino.sdk.core.GtsCore;
import com.brivino.sdk.core.InitManager;
import com.brivino.sdk.core.mvp.AbstractManager;
import com.brivino.sdk.core.mvp.interfaces.IBasePresenter;
import com.brivino.sdk.core.util.LogUtils;
import com.brivino.sdk.core.util.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public final class StatAnalyticsManager extends AbstractManager {
    public static final int version;
    public HashMap commonProperties = new HashMap();
    /**
     * An empty value means no vid is passed to the initializer during setup.
     */
    public String vid = "";
    /**
     * Stays false until onEvent finishes setup; once it is true, later calls skip setup entirely.
     */
    public boolean initialized;

    static {
        version = 0;
    }

    public StatAnalyticsManager() {
        initialized = false;
    }

    /**
     * Copies each entry whose key is not in predefined_properties onto the event, so fixed fields
     * already passed to a maker are not sent twice. Byte and Short values are widened to int. A
     * value of any type other than the eight checked, null included, is dropped without notice.
     */
    public static void putProperties(GameEvent event, HashMap properties, String[] predefined_properties){
        for (Map.Entry<String, Object> entry : ((HashMap<String, Object>) properties).entrySet()) {
            boolean predefined = false;
            //过滤掉常规属性
            for (int j = 0; j < predefined_properties.length; j++) {
                if (entry.getKey().equals(predefined_properties[j])){
                    predefined = true;
                    break;
                }
            }
            if (predefined){
                continue;
            }

            if (entry.getValue() instanceof Byte){
                event.property(entry.getKey(), ((Byte) entry.getValue()).intValue());
            }else if (entry.getValue() instanceof Short){
                event.property(entry.getKey(), ((Short) entry.getValue()).intValue());
            }else if (entry.getValue() instanceof Integer){
                event.property(entry.getKey(), ((Integer) entry.getValue()).intValue());
            }else if (entry.getValue() instanceof Long){
                event.property(entry.getKey(), ((Long) entry.getValue()).longValue());
            }else if (entry.getValue() instanceof String){
                event.property(entry.getKey(), (String) entry.getValue());
            }else if (entry.getValue() instanceof Float){
                event.property(entry.getKey(), ((Float) entry.getValue()).floatValue());
            }else if (entry.getValue() instanceof Double){
                event.property(entry.getKey(), ((Double) entry.getValue()).doubleValue());
            }else if (entry.getValue() instanceof Boolean){
                event.property(entry.getKey(), ((Boolean) entry.getValue()).booleanValue());
            }
        }
    }

    @Override
    public final IBasePresenter initPresenter() {
        // No presenter backs this manager.
        return null;
    }

    public final void onEvent(String eventName, HashMap properties){
        // Before the core SDK is initialized, every event is dropped and setup is not attempted,
        // so the first event after core initialization is the one that triggers setup.
        if (!GtsCore.isInited()) {
            return;
        }
        //先进行初始化SDK
        boolean isStatInit;
        if (!initialized){
            if (GtsCore.isInited()) {
                // The game id and name come from the core SDK, and OAID collection is switched
                // off; preInitialize is given the current activity from GtsCore.
                String gameName = InitManager.getInstance().getInitData().game.gameInfo.getGameName();
                GameAnalyticsGameInfo gameInfo =new GameAnalyticsGameInfo()
                        .withGameId(GtsCore.options.getGameId())
                        .withGameName(gameName);
                GameAnalyticsOaid oaid = new GameAnalyticsOaid().withEnable(false);
                GameAnalyticsConfig config =  new GameAnalyticsConfig().withGameInfo(gameInfo).withOaid(oaid);
                GameAnalytics.config(config);

                MobileAnalytics.preInitialize(GtsCore.getActivity());
            }

            boolean isInited;
            if (!GtsCore.isInited()) {
                isInited = false;
            }else {
                MobileAnalytics.Initializer initializer = new MobileAnalytics.Initializer();
                initializer.getMedia().withMediaId("YOUR_MEDIA_ID")
                        .withChannelId(GtsCore.options.getChannel());
                initializer.getEnv().withAppEnv("");
                if (!StringUtils.isEmpty(vid)) initializer.getUser().withVid(vid);
                // Upload settings: 3 network retries, a flush interval of 500 and a flush size of
                // 2 as passed to the library, heartbeat on and vid verification off.
                initializer.getOptions().withDebuggable(false)
                        .withNetworkRetryCount(3)
                        .withFlushInterval(500)
                        .withFlushSize(2)
                        .withHeartbeat(true)
                        .withVerifyVid(false);
                initializer.initialize();
                isInited = true;
            }
            // Setup runs at most once per instance, because initialized is set here and checked
            // above.
            initialized = isInited;
            isStatInit = isInited;
        } else {
            isStatInit = true;
        }

        if (isStatInit) {
            //进行埋点
            LogUtils.i(TAG, "onEvent eventName:" + eventName);
            // An empty or null name is rejected only after setup, so such a call can still start
            // the libraries.
            if (TextUtils.isEmpty(eventName)) {
                return;
            }

            if (eventName.equals("$Purchase")){
                String[] predefined_properties = new String[]{
                        "currency",
                        "goods_id",
                        "goods_name",
                        "goods_type",
                        "money",
                        "number",
                        "success"
                };

                // Currency.getInstance needs an ISO 4217 code; a missing code throws
                // NullPointerException and an unknown one throws IllegalArgumentException.
                Currency currency = Currency.getInstance((String) properties.get(predefined_properties[0]));
                String goodsId = (String) properties.get(predefined_properties[1]);
                String goodsName = (String) properties.get(predefined_properties[2]);
                String goodsType = (String) properties.get(predefined_properties[3]);
                // A missing money value throws NullPointerException.
                BigDecimal money = new BigDecimal(properties.get(predefined_properties[4]).toString()).setScale(2, RoundingMode.DOWN);
                // number must print as an integer: an Integer 3 gives "3", while a value printing
                // as "3.0" throws NumberFormatException. success is true only for the text "true",
                // ignoring case; anything else gives false.
                Integer number = Integer.valueOf(properties.get(predefined_properties[5]).toString());
                Boolean success = Boolean.valueOf(properties.get(predefined_properties[6]).toString());

                GameEvent event = GameEvent.purchaseMaker(
                        goodsType,
                        goodsName,
                        goodsId,
                        number,
                        "",
                        money,
                        success,
                        currency);

                // putProperties runs before commit, so the extra properties are on the event when
                // it is committed.
                StatAnalyticsManager.putProperties(event, properties, predefined_properties);
                event.commit();
            }else if (eventName.equals("$Recharge")){
                String[] predefined_properties = new String[]{
                        "currency",
                        "money"
                };

                Currency currency = Currency.getInstance((String) properties.get(predefined_properties[0]));
                // Same conversion as for purchase: a Float 9.999 prints as "9.999" and
                // RoundingMode.DOWN cuts it to 9.99, never rounding up.
                BigDecimal money = new BigDecimal(properties.get(predefined_properties[1]).toString()).setScale(2, RoundingMode.DOWN);

                GameEvent event = GameEvent.rechargeMaker("", money, currency);

                StatAnalyticsManager.putProperties(event, properties, predefined_properties);
                event.commit();
            }else {
                // Every other name goes out as a generic MobileEvent with no reserved keys. Each
                // key is cast to String, so a key of another type throws ClassCastException, and
                // the value type checks are the same as in putProperties.
                MobileEvent event = MobileEvent.maker(eventName);
                Object object;
                for (Object key : properties.keySet()) {
                    object = properties.get(key);
                    if (object instanceof Byte){
                        event.property((String)key, ((Byte) object).intValue());
                    }else if (object instanceof Short){
                        event.property((String)key, ((Short) object).intValue());
                    }else if (object instanceof Integer){
                        event.property((String)key, ((Integer) object).intValue());
                    }else if (object instanceof Long){
                        event.property((String)key, ((Long) object).longValue());
                    }else if (object instanceof String){
                        event.property((String)key, (String) object);
                    }else if (object instanceof Float){
                        event.property((String)key, ((Float) object).floatValue());
                    }else if (object instanceof Double){
                        event.property((String)key, ((Double) object).doubleValue());
                    }else if (object instanceof Boolean){
                        event.property((String)key, ((Boolean) object).booleanValue());
                    }
                }

                event.commit();
            }

        }
    }
}
