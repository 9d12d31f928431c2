/*
 * Calls the special adapter's functions through the framework's invoke path, one feature family
 * per test. Each test starts from a host that is inited and logged in, with the uid kept for
 * answers that echo it. call builds params from key/value pairs and returns the single answer
 * line. open and answer handle functions that only answer once their dialog is used. The server
 * keeps state within a test, so several checks depend on an earlier call, such as a code used once
 * and then refused.
 */
package com.lanvelor.fnsdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brivino.sdk.billboard.BillboardManager;
import com.brivino.sdk.code.CodeInputDialog;
import com.brivino.sdk.code.CodeManager;
import com.brivino.sdk.support.ui.SupportWebActivity;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.m3839.sdk.dlc.HykbDLC;
import com.m3839.sdk.login.HykbLogin;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import cn.m4399.analy.AnalyticsTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** The special adapter's functions, called through invoke as the framework calls them, one family a test. */
@RunWith(AnalyticsTestRunner.class)
public class SpecialAdapterTest {
    private FrameworkHost host;
    private String uid;

    @Before
    public void setUp() throws Exception {
        // the device time of some tests passes the licence check's delay
        FNConfigHaoYouKB.isPaidGame = false;
        // Signs out first so the login below is a fresh one, then inits and logs in so every
        // special function runs for a known uid.
        HykbLogin.logout(null);
        host = new FrameworkHost();
        host.init();
        host.adapter.login(host.activity);
        uid = ((FNAdapterHaoYouKB) host.adapter).getUid();
    }

    @After
    public void tearDown() {
        // Puts back the static paid-game flag after each test.
        FNConfigHaoYouKB.isPaidGame = true;
    }

    /** Invokes name ("HaoYouKB_" is prefixed) with the given keys and values; answers "code msg params". */
    private String call(String name, String... keysAndValues) {
        SsjjFNParams params = new SsjjFNParams();
        // Arguments are read in key/value pairs. An odd count makes keysAndValues[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return host.invoke("HaoYouKB_" + name, params);
    }

    /** Invokes a function that shows a dialog: the answer comes once the dialog is used. */
    private void open(String name) {
        // No answer is waited for here, because these functions call back only after their dialog
        // is used. The caller counts calls beforehand and reads the answer later.
        host.special.invoke(host.activity, "HaoYouKB_" + name, new SsjjFNParams(), host.callback());
        FrameworkHost.await(() -> true);
    }

    private String answer(int before) {
        // Waits for the first line added after index before and returns that line, not the latest
        // one.
        FrameworkHost.await(() -> host.calls.size() > before);
        return host.calls.get(before);
    }

    @Test
    public void channelActivationCodesAreALicenceGate() {
        // Activation through the channel refuses every path. Both the check and the check without
        // UI fail, and the device reports isActivated false.
        assertEquals("1 激活码激活失败，code = -1, msg = 未激活 null", call("checkActivationCode"));
        assertEquals("1 激活码激活失败，code = -1, msg = 激活码无效 null",
                call("checkActivationCodeWithoutUI", "code", "HYKB-ACT-0001"));
        assertEquals("0 设备激活状态查询成功 {\"isActivated\":\"false\"}", call("checkDeviceIsActivated"));
        assertEquals("0 获取激活码UI文案成功 {\"title\":\"输入激活码进入游戏\",\"link\":\"\",\"kbLink\":\"\","
                + "\"linkTitle\":\"获取激活码\",\"linkStatus\":\"0\"}", call("getActivationUiInfo"));
    }

    @Test
    public void channelGiftCodesAreAcceptedOnceEach() {
        // A gift code works once: the second use is refused as used. An empty code is refused as
        // invalid.
        assertEquals("0 礼包码校验成功 {\"giftName\":\"新手礼包\"}", call("checkGiftCodeWithoutUI", "code", "HYKB-GIFT-0001"));
        assertEquals("1 礼包码校验失败，code = -1, msg = 礼包码已使用 null",
                call("checkGiftCodeWithoutUI", "code", "HYKB-GIFT-0001"));
        assertEquals("1 礼包码校验失败，code = -1, msg = 礼包码无效 null", call("checkGiftCodeWithoutUI", "code", ""));

        int before = host.calls.size();
        open("checkGiftCode");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText("HYKB-VIP-0001");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("0 礼包码校验成功 {\"giftName\":\"VIP礼包\"}", answer(before));
        assertFalse(dialog.isShowing());

        assertEquals("0 获取礼包码UI文案成功 {\"title\":\"输入礼包码领取礼包\",\"link\":\"\",\"kbLink\":\"\","
                + "\"linkTitle\":\"获取礼包码\",\"linkStatus\":\"0\"}", call("getGiftUiInfo"));
    }

    @Test
    public void channelNavigationAndBillboard() {
        // biz must parse as an integer, so "detail" is refused while "1" and "2" open their pages.
        assertEquals("0 跳转页面详情成功 null", call("openPageDetail", "biz", "1"));
        assertEquals("1 跳转页面详情失败，biz非整型 null", call("openPageDetail", "biz", "detail"));
        assertEquals("0 跳转QQ群成功 null", call("joinQQGroup"));
        assertEquals("0 跳转业务功能弹窗成功 null", call("openBizDialog", "biz", "2"));
        assertEquals("0 跳转评论弹窗成功 null", call("openCommentDialog"));
        // The unread flag is true before the panel is opened. No answer comes while the panel is
        // showing. Only its positive button produces the answer, and after that the flag reads
        // false.
        assertEquals("0 公告未读状态获取成功 {\"unread\":\"true\"}", call("loadBillBoardStatus"));
        int before = host.calls.size();
        open("openBillBoardPanel");
        AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(panel).getMessage().toString().startsWith("开服公告\n新服今日10点开启。"));
        assertEquals(before, host.calls.size());
        panel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("0 打开公告成功 null", answer(before));
        assertEquals("0 公告未读状态获取成功 {\"unread\":\"false\"}", call("loadBillBoardStatus"));
    }

    @Test
    public void gtsSupportBillboardAndCodes() {
        // openSupport uses the logged-in uid, while the Gts variant uses the uid passed in params.
        // Both start SupportWebActivity.
        assertEquals("0 打开客服成功, uid = " + uid + " {}", call("openSupport"));
        assertEquals("0 打开客服成功, uid = u9 {}", call("gtsOpenSupport", "uid", "u9"));
        assertEquals(SupportWebActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        assertEquals("0 获取公告是否开启获取成功 {\"enable\":\"true\"}", call("gtsIsBillboardEnable"));
        assertEquals("0 公告未读状态获取成功 {\"unread\":\"true\"}", call("gtsGetBillboardMsg"));
        int before = host.calls.size();
        open("gtsOpenBillboard");
        // The Gts billboard answers only when its close layout is clicked.
        BillboardManager.getInstance().billboardDialog.closeLayout.performClick();
        assertEquals("0 打开公告成功 {}", answer(before));

        // Activation answers copy the Gts codes: 210002 for the device, 2001 for a code the server
        // refuses, and 210004 for a missing code. The dialog path reports the same 2001.
        assertEquals("0 设备未激活, code = 210002, message =  {\"isActivated\":\"false\"}",
                call("gtsGetDeviceActivationStatus"));
        assertEquals("1 激活码使用失败, code = 2001 message = 激活码无效 {}", call("gtsUseActivationCode", "code", "CODE1"));
        assertEquals("1 激活码使用失败, code = 210004 message =  {}", call("gtsUseActivationCode"));
        assertEquals("1 激活码使用失败, code = 2001 message = 激活码无效 {}",
                submitInDialog("gtsUseActivationCodeWithDialog", "CODE1"));

        // The code used here is then refused as already used in the dialog, because the server
        // remembers it within the test.
        assertEquals("0 礼包码使用成功 {\"giftName\":\"快爆礼包\"}", call("gtsUseGiftCode", "code", "KB2025"));
        assertEquals("1 礼包码使用失败, code = 2003 message = 礼包码已被使用 {}",
                submitInDialog("gtsUseGiftCodeWithDialog", "KB2025"));
    }

    /** Invokes a Gts code function, enters code in its dialog and submits it; answers "code msg params". */
    private String submitInDialog(String name, String code) {
        int before = host.calls.size();
        // Clearing the singleton's dialog first makes the await below wait for the dialog this
        // call opens, not one left from an earlier call.
        CodeManager.getInstance().dialog = null;
        open(name);
        FrameworkHost.await(() -> CodeManager.getInstance().dialog != null);
        CodeInputDialog dialog = CodeManager.getInstance().dialog;
        dialog.codeInput.setText(code);
        dialog.submitButton.performClick();
        return answer(before);
    }

    @Test
    public void archivesKeepStringBytesAndFileContent() throws Exception {
        // Archives come in three types: plain text (the default), bytes, and a file path whose
        // content is read in. A missing ID is refused because the ID must be an integer above 0.
        File file = File.createTempFile("archive", ".txt");
        Files.write(file.toPath(), "文件存档".getBytes(StandardCharsets.UTF_8));
        assertEquals("0 存档成功 {}", call("saveArchive", "archivesId", "1", "archivesTitle", "一", "archivesContent", "文本"));
        assertEquals("0 存档成功 {}", call("saveArchive", "archivesId", "2", "archivesTitle", "二",
                "archivesContent", "字节", "archivesType", "bytes"));
        assertEquals("0 存档成功 {}", call("saveArchive", "archivesId", "3", "archivesTitle", "三",
                "archivesType", "path", "archivesPath", file.getPath()));
        assertEquals("1 存档失败，msg = 存档ID不是大于0整数 {}", call("saveArchive", "archivesContent", "无ID"));

        assertEquals("0 读档成功 {\"archivesId\":\"2\",\"archivesTitle\":\"二\",\"archivesContent\":\"字节\"}",
                call("readArchive", "archivesId", "2"));
        // Reading the path archive returns the file's text, not the path.
        assertEquals("0 读档成功 {\"archivesId\":\"3\",\"archivesTitle\":\"三\",\"archivesContent\":\"文件存档\"}",
                call("readArchive", "archivesId", "3"));
        // Unknown IDs fail with -1 and the ID in the message.
        assertEquals("1 读档失败, code = -1 message = 存档不存在: 9 {}", call("readArchive", "archivesId", "9"));
        // The query lists every archive by ID with its title only, without content.
        assertEquals("0 查询存档成功 {\"1\":{\"archivesId\":\"1\",\"archivesTitle\":\"一\"},"
                + "\"2\":{\"archivesId\":\"2\",\"archivesTitle\":\"二\"},\"3\":{\"archivesId\":\"3\",\"archivesTitle\":\"三\"}}",
                call("queryAllArchive"));
    }

    @Test
    public void dlcListIsFromInitAndNothingIsOwnedUnlessPaid() {
        // The DLC list matches the two entries loaded at init, with skuId written as a string.
        assertEquals("0 获取所有DLC信息成功 {\"dlcInfoJsonStr\":\"[{\\\"skuId\\\":\\\"1001\\\",\\\"price\\\":6,"
                + "\\\"linePrice\\\":12},{\\\"skuId\\\":\\\"1002\\\",\\\"price\\\":18,\\\"linePrice\\\":30}]\"}",
                call("getAllDlcInfo"));
        // Without payment, purchase and exchange both fail with -1 and nothing is owned, so
        // queries report "0". After setNextPaid, one purchase succeeds and that skuId then reports
        // "1".
        assertEquals("1 购买DLC失败, code = -1 message = 未支付 {}", call("purchaseDlc", "skuId", "1001", "goodsName", "扩展包"));
        assertEquals("1 兑换码解锁DLC失败, code = -1 message = 兑换码无效 {}", call("exchangeDlc", "skuId", "1001", "code", "X"));
        assertEquals("0 查询DLC成功 {\"value\":\"0\"}", call("queryDlc", "skuId", "1001"));
        assertEquals("0 查询所有DLC成功 {\"1001\":\"0\",\"1002\":\"0\"}", call("queryAllDlc"));

        HykbDLC.setNextPaid();
        assertEquals("0 购买DLC成功 {}", call("purchaseDlc", "skuId", "1002", "goodsName", "扩展包"));
        assertEquals("0 查询DLC成功 {\"value\":\"1\"}", call("queryDlc", "skuId", "1002"));
    }

    @Test
    public void cloudGameDataIsSavedReadAndDeleted() throws Exception {
        File file = File.createTempFile("save", ".dat");
        Files.write(file.toPath(), "cloud-save".getBytes(StandardCharsets.UTF_8));
        String saved = call("saveGameData", "roleId", "r1", "customName", "存档1", "customData", "{\"lv\":3}",
                "filePath", file.getPath());
        assertTrue(saved, saved.startsWith("0 保存数据成功 "));
        // The save answer carries a JSON object whose saveId keys the later read and delete.
        String saveId = new JSONObject(saved.substring("0 保存数据成功 ".length())).getString("saveId");
        assertFalse(saveId.isEmpty());

        String read = call("getGameData", "roleId", "r1", "saveId", saveId);
        // The read answer's result is itself a JSON string, so it is parsed twice. The record sits
        // under its saveId and holds the custom fields together with the logged-in uid and the
        // roleId.
        JSONObject record = new JSONObject(new JSONObject(read.substring("0 读取数据成功 ".length())).getString("result"))
                .getJSONObject(saveId);
        assertEquals(List.of("存档1", "{\"lv\":3}", uid, "r1"), List.of(record.getString("customName"),
                record.getString("customData"), record.getString("uid"), record.getString("roleId")));
        // fileUrl serves the uploaded file's bytes, which must match what was written.
        assertEquals("cloud-save", new String(new URL(record.getString("fileUrl")).openStream().readAllBytes(),
                StandardCharsets.UTF_8));

        assertEquals("0 删除数据成功 {}", call("deleteGameData", "roleId", "r1", "saveId", saveId));
        // After delete, reading the same saveId gives an empty result object. A second delete,
        // sent without roleId, gets 404 from the server.
        assertEquals("0 读取数据成功 {\"result\":\"{}\"}", call("getGameData", "roleId", "r1", "saveId", saveId));
        assertEquals("1 删除数据失败, code = 404 message = save not found {}", call("deleteGameData", "saveId", saveId));
    }

    @Test
    public void customEventsBasicInfoShareAchievementsAndNickname() throws Exception {
        // Extra params become event properties. An event with no eventName is refused locally.
        assertEquals("0 快爆Gts自定义事件上报成功 {}", call("logCustomEvent", "eventName", "level_up", "level", "3"));
        assertEquals("0 快爆Gts自定义事件上报成功 {}", call("logCustomEvent", "eventName", "$Recharge",
                "currency", "CNY", "money", "4.99"));
        assertEquals("0 快爆Gts自定义事件上报成功 {}", call("logCustomEvent", "eventName", "$Purchase", "currency", "CNY",
                "goods_id", "g1", "goods_name", "宝石", "goods_type", "道具", "money", "9.99", "number", "2", "success", "true"));
        assertEquals("1 eventName不能为空！ {}", call("logCustomEvent", "level", "3"));
        // Uploads are asynchronous, so the test waits for all three events before reading their
        // properties. The money values stay the strings "4.99" and "9.99".
        StatUploads.await("level_up", "$Recharge", "$Purchase");
        assertEquals("4.99", StatUploads.properties("$Recharge").get("money").getAsString());
        assertEquals("9.99", StatUploads.properties("$Purchase").get("money").getAsString());

        String basicInfo = call("getLogBasicInfo");
        assertTrue(basicInfo, basicInfo.startsWith("0 获取基础信息成功 {\"basicInfo\":\"{"));
        // An image list with an empty entry between commas is still accepted.
        assertEquals("0 拉起分享成功 {}", call("share", "content", "好游戏", "imageList", "a.png,,b.png"));
        // The step "02" is answered as "2", so the step is parsed as a number. A missing step is
        // refused.
        assertEquals("0 成就上报成功 {\"achievementId\":\"a1\",\"step\":\"2\"}", call("reportAchievement",
                "achievementId", "a1", "step", "02"));
        assertEquals("1 成就上报失败，成就id或步数不能为空！ {}", call("reportAchievement", "achievementId", "a1"));
        assertEquals("0 打开成就面板成功 {}", call("openAchievementPanel"));

        // The nickname is built from the logged-in uid. The framework's unprefixed getUserNickName
        // gives the same answer.
        assertEquals("0 获取nickName成功 {\"nickName\":\"玩家" + uid + "\"}", call("getNickName"));
        assertEquals("0 获取nickName成功 {\"nickName\":\"玩家" + uid + "\"}",
                host.invoke("getUserNickName", new SsjjFNParams()));
    }
}
