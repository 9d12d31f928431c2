/*
 * Tests of the A/B testing API against the server run by AnalyticsTestSupport. Fetch callbacks
 * store each answer in results under the variable's name, and the tests wait on the map's size
 * before checking values. Events are pushed up with explicit flushes, and the uploaded records are
 * filtered to find $ABTestTrigger and $ABTestDebug events and the $ab_test_version info attached
 * to ordinary events. tearDown clears the server's static delay so a slow-server test does not
 * slow the others.
 */
package cn.m4399.analy;

import static cn.m4399.analy.AnalyticsTestSupport.flushUntilEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.m4399.analy.api.AnalyticsOptions;
import cn.m4399.analy.api.MobileABTest;
import cn.m4399.analy.api.MobileEvent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import server.AnalyticsRoutes;

@RunWith(AnalyticsTestRunner.class)
public class AnalyticsAbTestTest {
    private static final String MEDIA = "analy-ab";
    /**
     * A concurrent map, since the fetch callbacks may write from threads other than the test
     * thread that polls it.
     */
    private final Map<String, Object> results = new ConcurrentHashMap<>();

    @After
    public void tearDown() {
        // The delay is static server state, so it must be reset here or later tests would see a
        // slow server.
        AnalyticsRoutes.abTestDelayMillis = 0;
        AnalyticsTestSupport.stop();
    }

    /** A field of a $ABTestDebug event's "ext". */
    private static String debugField(JsonObject event, String name) {
        JsonElement value = event.getAsJsonObject("properties").getAsJsonObject("ext").get(name);
        // Gives null when the field is missing or is not a primitive, so comparisons with equals
        // simply fail.
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    private void fetch(String name, Object defaultValue) {
        // Each fetch waits up to 5000 ms, and the default's type selects the typed variable that
        // comes back.
        MobileABTest.asyncFetchABTest(name, defaultValue, 5000, value -> results.put(name, value));
    }

    @Test
    public void asyncFetchGivesTypedVariablesAndTagsEvents() throws Exception {
        // A 60 s flush interval means events only leave on an explicit flush or through
        // flushUntilEvent.
        AnalyticsTestSupport.start(MEDIA, new AnalyticsOptions().withABTest(true).withFlushInterval(60000));
        fetch("button_count", 0);
        fetch("button_text", "");
        fetch("button_shown", false);
        fetch("button_style", new JSONObject());
        // Waits for all four callbacks before any value is read.
        AnalyticsTestSupport.await(() -> results.size() == 4);
        assertEquals(3, results.get("button_count"));
        assertEquals("Play now", results.get("button_text"));
        assertEquals(true, results.get("button_shown"));
        // A JSONObject default yields a JSONObject answer, read here by key.
        assertEquals("red", ((JSONObject) results.get("button_style")).getString("color"));

        MobileEvent.maker("after_ab").commit();
        // Events committed after the fetch carry the experiment in userinfo under
        // $ab_test_version.
        JsonObject abInfo = flushUntilEvent(MEDIA, "after_ab").getAsJsonObject("userinfo").getAsJsonObject("$ab_test_version");
        assertEquals("exp_button", abInfo.getAsJsonArray("group_info").get(0).getAsJsonObject().get("exp").getAsString());
        // events name the variables a user got; their values are left out
        assertEquals("", abInfo.getAsJsonObject("variables").get("button_count").getAsString());
        flushUntilEvent(MEDIA, "$ABTestTrigger");
        // Flushes repeatedly until exactly one debug event carries the value "Play now".
        AnalyticsTestSupport.await(() -> {
            cn.m4399.analy.api.MobileAnalytics.flush();
            return AnalyticsTestSupport.received(MEDIA, r -> "$ABTestDebug".equals(r.get("event").getAsString())
                    && "Play now".equals(debugField(r, "value"))).size() == 1;
        });
    }

    @Test
    public void cachedFetchAnswersFromTheLastFetch() throws Exception {
        AnalyticsTestSupport.start(MEDIA, new AnalyticsOptions().withABTest(true).withFlushInterval(60000));
        fetch("button_text", "");
        AnalyticsTestSupport.await(() -> results.size() == 1);
        // After the async fetch has finished, the cached fetch gives the same value with no wait.
        assertEquals("Play now", MobileABTest.fetchCacheABTest("button_text", ""));
        // a type the experiment does not give answers the default
        assertEquals(Integer.valueOf(9), MobileABTest.fetchCacheABTest("button_text", 9));
    }

    @Test
    public void fastFetchAnswersTheDefaultWhenTheServerIsTooSlow() throws Exception {
        // The 1500 ms server delay is longer than the 200 ms budget of the fast fetch below.
        AnalyticsRoutes.abTestDelayMillis = 1500;
        AnalyticsTestSupport.start(MEDIA, new AnalyticsOptions().withABTest(true).withFlushInterval(60000));
        MobileABTest.fastFetchABTest("button_count", -1, 200, value -> results.put("button_count", value));
        AnalyticsTestSupport.await(() -> results.size() == 1);
        // The fast fetch gives up and answers its default of -1.
        assertEquals(-1, results.get("button_count"));
        // The gave-up fetch is recorded as a debug event whose info field is "timeout".
        AnalyticsTestSupport.await(() -> {
            cn.m4399.analy.api.MobileAnalytics.flush();
            return !AnalyticsTestSupport.received(MEDIA, r -> "$ABTestDebug".equals(r.get("event").getAsString())
                    && "timeout".equals(debugField(r, "info"))).isEmpty();
        });
    }

    @Test
    public void withTheOptionOffCallsAnswerTheDefault() throws Exception {
        // A/B testing is left off here.
        AnalyticsTestSupport.start(MEDIA, new AnalyticsOptions().withFlushInterval(60000));
        MobileEvent.maker("settled").commit();
        // Flushing a marker event ensures that uploads have happened before the test checks that
        // none of them carry experiment groups.
        flushUntilEvent(MEDIA, "settled");
        assertEquals("none", MobileABTest.fetchCacheABTest("button_text", "none"));
        assertTrue(AnalyticsTestSupport.received(MEDIA, r -> r.getAsJsonObject("userinfo") != null
                && r.getAsJsonObject("userinfo").getAsJsonObject("$ab_test_version").getAsJsonArray("group_info").size() > 0).isEmpty());
    }
}
