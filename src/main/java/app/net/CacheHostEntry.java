/*
 * Holds one cached host record with an expiry check, and converts it to and from a string map
 * using four fn_ keys. fromMap reads exactly the keys that toMap writes, so the two must change
 * together. isValid compares the saved time plus the timeout against a time supplied by the
 * caller.
 */
package app.net;

import java.util.HashMap;
import java.util.Map;

public class CacheHostEntry {
    String mainHost = "";
    //cacheValidHost 有效期内的成功url
    String cacheHost = "";
    //首次保存数据 <=0没有缓存数据
    long firstSaveDate = -1;
    //失效时间s
    long invalidTime = 7200;

    /**
     * Valid only after a save (firstSaveDate > 0) and up to firstSaveDate + invalidTime inclusive;
     * e.g. saved at 1000 with 7200 gives true up to time 8200, so the caller must pass time in the
     * same unit as firstSaveDate.
     */
    public boolean isValid(long time) {
        return firstSaveDate > 0 && (firstSaveDate + invalidTime) >= time;
    }

    /**
     * A null map leaves the defaults untouched; a missing or non-numeric fn_save_data or
     * fn_save_time_out makes Long.parseLong throw NumberFormatException.
     */
    public CacheHostEntry fromMap(Map<String, String> mainHostEntry) {
        if (mainHostEntry != null) {
            mainHost = mainHostEntry.get("fn_main_host");
            cacheHost = mainHostEntry.get("fn_cache_host");
            firstSaveDate = Long.parseLong(mainHostEntry.get("fn_save_data"));
            invalidTime = Long.parseLong(mainHostEntry.get("fn_save_time_out"));
        }
        return this;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>(4);
        map.put("fn_main_host", mainHost);
        map.put("fn_cache_host", cacheHost);
        // Numbers are stored as decimal strings so fromMap can parse them back.
        map.put("fn_save_data", "" +
                firstSaveDate);
        map.put("fn_save_time_out", "" + invalidTime);
        return map;
    }

    @Override
    public String toString() {
        return "CacheHostEntry{" +
                "mainHost='" + mainHost + '\'' +
                ", cacheValidHost='" + cacheHost + '\'' +
                ", firstSaveDate=" + firstSaveDate +
                ", invalidTime=" + invalidTime +
                '}';
    }
}
