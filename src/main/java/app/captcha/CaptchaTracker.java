/*
 * Collects behaviour data for a captcha session and sends it as JSON through WebLogManager.
 * initCaptcha starts a session: it takes the device's current tilt from a sensor class found by
 * reflection as a baseline, notes the start time and arms a 60-second timer. Each touch becomes a
 * fixed-width hex record from buildRecord, with its angles measured against that baseline, while
 * setPoints keeps the latest dialog size and offset. A report, from reset or from the timer, sends
 * all of this with a result code and clears the records. Callers use the instance from
 * getInstance, and report, addRecord and initCaptcha are synchronized on it.
 */
package app.captcha;

import app.sdk.core.SdkLog;

import com.lanvelor.common.fn.web.base.weblog.WebLogManager;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaptchaTracker {

    private String captchaId;   //验证码ID

    private final int[] clickPoint = new int[]{0, 0};    //点击验证码时的坐标

    private final int[] startPoint = new int[]{0, 0};    //二维码dialog的像素大小（宽、高），即startPoint[0]为宽度

    private String tag;         //验证码类型标签

    private int result;         //验证结果标识

    private long duration;      //验证have spent的时间

    private long startTime;     //本次验证开始的时间

    private int initCount;  //验证码初始化次数

    private boolean initialized;    //验证码是否初始化

    /**
     * The baseline set by initCaptcha; the angles in each record are differences from it.
     */
    private final int[] defaultPoint = new int[]{0, 0};//默认的角度

    private final ArrayList<String> records = new ArrayList<String>();    //验证数据记录

    private Timer timer;    //计时器

    private static CaptchaTracker instance = null;//单例模式

    /**
     * 单例模式
     *
     * @return
     */
    public static CaptchaTracker getInstance() {
        if (instance == null) {
            instance = new CaptchaTracker();
        }
        return instance;
    }

    /**
     * 读取传感器数据
     *
     * @return x、y方向的角度，读取失败时为{0, 0}
     */
    private int[] readSensor() {
        try {
            // The class is looked up by name at run time. Any failure, such as a missing class, a
            // null reading or a reading without exactly three comma-separated parts, falls back to
            // {0, 0}.
            Class clazz = Class.forName("com.lanvelor.fnsdk.core.util.FNSensorManager");
            Object instance = clazz.getMethod("getInstance").invoke(null);
            String xyzValue = (String) clazz.getMethod("getSensorXYZValue").invoke(instance);
            String[] strs = xyzValue.split(",");
            if (strs.length == 3) {
                return toAngles(Float.parseFloat(strs[0]), Float.parseFloat(strs[1]), Float.parseFloat(strs[2]));
            }
        } catch (Throwable e) {
        }
        return new int[]{0, 0};
    }

    /**
     * 根据传感器数据计算出角度
     *
     * @param x
     * @param y
     * @param z
     * @return x的角度与竖直姿态的夹角、y的角度与水平姿态的夹角
     */
    private int[] toAngles(float x, float y, float z) {
        // acos结果换算为角度（0~180），再用90度减去
        int[] angles = new int[]{0, 0};
        // r is the length of the vector, so x / r and y / r are direction cosines in -1..1.
        double r = Math.sqrt(x * x + y * y + z * z);
        try {
            //x与竖直姿态的夹角 y与水平姿态的夹角
            angles[0] = (int) (90 - Math.acos(x / r) * 57.29577951308232);
            angles[1] = (int) (90 - Math.acos(y / r) * 57.29577951308232);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return angles;
    }

    /**
     * 设置角度值
     *
     * @param x 点击位置和二维码图片左上角的x坐标的差值
     * @param y 点击位置和二维码图片左上角的y坐标的差值
     * @param w 二维码dialog的宽度
     * @param h 二维码dialog的高度
     */
    public void setPoints(int w, int h, long x, long y) {
        startPoint[0] = w;
        startPoint[1] = h;
        // Offsets arrive as long and are narrowed to int for the report.
        clickPoint[0] = (int) x;
        clickPoint[1] = (int) y;
    }

    /**
     * 角度、点击类型、是否弹窗内等因素的计算
     *
     * @param pre_dialogHaveSpentTime 二维码图片展示的时间，超过255时记为0
     * @param pre_dialogClickNum      点击次数，超过255时记为0
     * @param pre_clickType           点击类型
     * @param pre_isInDiaglog         弹窗标志，为true时类型的最后一位为0，否则为1
     * @param pre_dialogPointX        点击二维码时，点击位置和二维码
     *                                dialog的左上角的x坐标的差值，超过16383或为负时记为0
     * @param pre_dialogPointY        点击二维码时，点击位置和二维码
     *                                dialog的左上角的y坐标的差值，超过16383或为负时记为0
     * @return 每次点击产生一条验证数据，出错时返回"0000000000000000"
     */
    private String buildRecord(long pre_dialogHaveSpentTime, int pre_dialogClickNum, int pre_clickType, boolean pre_isInDiaglog, long pre_dialogPointX, long pre_dialogPointY) {

        // When clickType is 0..7 the record is 16 hex digits: 2 for time, 2 for click count, 2 for
        // each angle, 1 for type and 7 for coordinates. This is the same length as the error
        // fallback.
        StringBuffer ret = new StringBuffer();

        try {

            //--------------------------------------------------------------------
            //二维码图片展示的时间，超过255时记为0
            long dialogHaveSpentTimeBits = (pre_dialogHaveSpentTime > 255 ? 0 : pre_dialogHaveSpentTime) | 0x100;
            // OR-ing 0x100 adds a leading hex 1, and dropping the first character leaves exactly
            // two digits. Time 5 gives 0x105, then "105", then "05".
            String dialogHaveSpentTimeTemp = Long.toHexString(dialogHaveSpentTimeBits);
            dialogHaveSpentTimeTemp = dialogHaveSpentTimeTemp.substring(1, dialogHaveSpentTimeTemp.length());
            ret.append(dialogHaveSpentTimeTemp);
            SdkLog.logInfo("显示时间:" + pre_dialogHaveSpentTime + " 2进制：:" + Long.toBinaryString(dialogHaveSpentTimeBits) + " 16进制：" + Long.toHexString(dialogHaveSpentTimeBits));
            //--------------------------------------------------------------------
            //点击次数
            if (pre_dialogClickNum > 255) {
                pre_dialogClickNum = 0;
            }
            // Uses the same padding: 255 clicks gives "1ff" and then "ff", while a count over 255
            // has already become 0 and gives "00".
            String dialogClickNumTemp = Integer.toHexString(0x100 | pre_dialogClickNum);
            dialogClickNumTemp = dialogClickNumTemp.substring(1, dialogClickNumTemp.length());
            ret.append(dialogClickNumTemp);
            SdkLog.logInfo("点击次数:" + pre_dialogClickNum + "2进制：:" + Integer.toBinaryString(0x100 | pre_dialogClickNum) + " 16进制：" + Integer.toHexString(0x100 | pre_dialogClickNum));
            //--------------------------------------------------------------------
            //x、y的角度
            int rXJD = 0, rYJD = 0;
            // The angles are read now and the baseline is subtracted, so the record holds the
            // change in tilt since the session began. Without a sensor, both values are 0.
            int[] xyzV = readSensor();
            rXJD = xyzV[0];
            rYJD = xyzV[1];
            // 相对初始化时角度的差值
            rXJD = rXJD - defaultPoint[0];
            rYJD = rYJD - defaultPoint[1];
            SdkLog.logInfo("mDefaultX :" + defaultPoint[0] + "   y: " + defaultPoint[1]);

            //--------------------------------------------------------------------
            //x的角度
            if (rXJD > 90) {
                // The difference can span -180..180. Folding about ±90 keeps it within -90..90, so
                // 120 becomes 60 and -130 becomes -50.
                rXJD = 180 - rXJD;
            } else if (rXJD < -90) {
                rXJD = -180 - rXJD;
            }
            if (rXJD < 0) {
                //负数取低8位
                int xLowBits = rXJD & 0x00ff;
                // Negatives are written as their low byte, so -5 gives fb and -90 gives a6. Every
                // value in -90..-1 gives two digits, which keeps the width fixed.
                ret.append(Integer.toHexString(xLowBits));
                SdkLog.logInfo("x切角xJD:" + rXJD + "  2进制:" + Integer.toBinaryString(xLowBits) + " 16进制：" + Integer.toHexString(xLowBits) + " 原数字：" + rXJD);
            } else {
                //非负数补齐两位
                String strTmp = Integer.toHexString(0x100 | rXJD);
                strTmp = strTmp.substring(1, strTmp.length());
                ret.append(strTmp);
                SdkLog.logInfo("x切角xJD:" + rXJD + "  2进制:" + Integer.toBinaryString(0x100 | rXJD) + " 16进制：" + Integer.toHexString(0x100 | rXJD) + " 原数字：" + rXJD);
            }
            //--------------------------------------------------------------------
            //y的角度
            if (rYJD > 90) {
                // Folded and encoded exactly like the x angle above.
                rYJD = 180 - rYJD;
            } else if (rYJD < -90) {
                rYJD = -180 - rYJD;
            }
            if (rYJD < 0) {
                //负数取低8位
                int yLowBits = rYJD & 0x00ff;
                ret.append(Integer.toHexString(yLowBits));
                SdkLog.logInfo("y切角yJD:" + rYJD + "  2进制:" + Integer.toBinaryString(yLowBits) + " 16进制：" + Integer.toHexString(yLowBits) + " 原数字：" + rYJD);
            } else {
                //非负数补齐两位
                String strTmp = Integer.toHexString(0x100 | rYJD);
                strTmp = strTmp.substring(1, strTmp.length());
                ret.append(strTmp);
                SdkLog.logInfo("y切角yJD:" + rYJD + "  2进制:" + Integer.toBinaryString(0x100 | rYJD) + " 16进制：" + Integer.toHexString(0x100 | rYJD) + " 原数字：" + rYJD);
            }
            //--------------------------------------------------------------------
            //类型：点击类型左移一位，最后一位为弹窗标志
            int dialogBit = pre_isInDiaglog ? 0 : 1;
            // Example: clickType 2 outside the dialog gives 2 << 1 | 1 = 5. OR 0x10 gives 0x15,
            // and dropping the leading 1 leaves "5". This stays one digit only while clickType is
            // 0..7.
            int mergedClickType = pre_clickType << 1 | dialogBit;
            //第5位固定为1
            int clickTypeBits = mergedClickType | 0x10;
            String strpre_clickType = Integer.toHexString(clickTypeBits);
            strpre_clickType = strpre_clickType.substring(1, strpre_clickType.length());
            ret.append(strpre_clickType);
            SdkLog.logInfo("点击类型" + pre_clickType + "，是否弹窗内:" + dialogBit + " 合并后的数字：" + mergedClickType + " 2进制：:" + Integer.toBinaryString(clickTypeBits) + " 16进制：" + Integer.toHexString(clickTypeBits));
            //--------------------------------------------------------------------
            //坐标
            if (pre_dialogPointX > 0X3FFF || pre_dialogPointX < 0) { //16383
                // Each coordinate has 14 bits, up to 16383. Values outside 0..16383 become 0
                // instead of spilling into the other coordinate.
                pre_dialogPointX = 0;
            }
            if (pre_dialogPointY > 0X3FFF || pre_dialogPointY < 0) { //16383
                pre_dialogPointY = 0;
            }
            //x左移14位后与y合并
            String coordinateTemp = Long.toHexString(0x10000000 | ((pre_dialogPointX << 14) | pre_dialogPointY));
            // x fills bits 14..27, y fills bits 0..13, and bit 28 is the padding 1 that substring
            // drops, leaving seven digits. For x 1 and y 2 this gives 0x10004002, written
            // "0004002".
            coordinateTemp = coordinateTemp.substring(1, coordinateTemp.length());
            ret.append(coordinateTemp);
            SdkLog.logInfo("坐标点x:" + pre_dialogPointX + " y:" + pre_dialogPointY + "合并后的数字：" + ((pre_dialogPointX << 14) | pre_dialogPointY) + " 2进制:" + Long.toBinaryString(0x10000000 | ((pre_dialogPointX << 14) | pre_dialogPointY)) + " 16进制：" + Long.toHexString(0x10000000 | ((pre_dialogPointX << 14) | pre_dialogPointY)));

            SdkLog.logInfo("最后的数据ret：" + ret.toString());
            return ret.toString();
        } catch (Throwable e) {
            // Any exception discards the partial record, and the sixteen zeros keep the record
            // length.
            e.printStackTrace();
        }

        return "0000000000000000";
    }

    /**
     * 取消计时器的定时任务
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 上报验证数据并清空点击记录
     *
     * @param captchaResult 验证结果：2：验证超时 -1：加载失败
     * @param tag           验证码类型标签
     */
    final synchronized void report(int captchaResult, String tag) {
        result = captchaResult;
        this.tag = tag;

        // Duration is -1 if no session was ever started, otherwise milliseconds since initCaptcha.
        // Only the records are cleared afterwards; id, sizes, angles and the initialized flag stay
        // for any later report.
        if (!initialized) {
            duration = -1;
        } else {
            duration = System.currentTimeMillis() - startTime;
        }
        WebLogManager.a().c(WebLogManager.Event.FN_WEB, WebLogManager.EventName.ACTION_DATA, toJson());
        // The records are cleared only after toJson has read them.
        records.clear();
    }

    /**
     * 设置定时器，60秒后按超时上报并清空点击数据
     */
    private void scheduleTimer() {
        // A cancelled Timer cannot be reused, so each session gets a new one. initCaptcha cancels
        // the old one before calling this.
        timer = new Timer();
        timer.schedule(new TrackerResetTask(this), 60000);
    }

    /*
    d：验证码数据上报日志标识
    t：验证码类型标签，验证码结果为 2 时，值为空
    c：验证码初始化次数
    r：验证结果状态
    f：验证耗时，未初始化时为-1
    s：验证码视图宽高，数组
    p：用户点击验证码时坐标值，数组
    j：用户验证码校准角度值，数组
    v：用户点击行为数据，数组
     */

    /**
     * 生成上报的JSON数据
     *
     * @return
     */
    private String toJson() {
        JSONArray jArray = null;
        JSONObject dObj = new JSONObject();
        // If a put throws, the exception is printed and the keys added so far are still returned.
        try {
            dObj.put("d", captchaId);
            dObj.put("t", tag);
            dObj.put("c", initCount);
            dObj.put("r", result);
            dObj.put("f", duration);

            jArray = new JSONArray();
            jArray.put(startPoint[0]);
            jArray.put(startPoint[1]);
            dObj.putOpt("s", jArray);

            jArray = new JSONArray();
            jArray.put(clickPoint[0]);
            jArray.put(clickPoint[1]);
            dObj.putOpt("p", jArray);

            jArray = new JSONArray();
            jArray.put(defaultPoint[0]);
            jArray.put(defaultPoint[1]);
            dObj.putOpt("j", jArray);

            jArray = new JSONArray();
            // One string per touch, in the order the touches were recorded.
            for (String tmp : records) {
                jArray.put(tmp);
            }
            dObj.putOpt("v", jArray);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return dObj.toString();
    }

    public void reset(int result, String tag) {
        // Cancelling first keeps the pending 60-second task from also reporting this session; a
        // task already running is not stopped.
        cancelTimer();
        report(result, tag);
    }


    public synchronized void addRecord(long dialogHaveSpentTime, int clickTimes, int clickType, boolean isInDiaglog, long pointX, long pointY) {
        // Synchronized with report and initCaptcha, so no record is added while the list is being
        // sent or cleared.
        records.add(buildRecord(dialogHaveSpentTime, clickTimes, clickType, isInDiaglog, pointX, pointY));
    }

    public synchronized void initCaptcha(String content) {
        int[] xyzV = readSensor();
        defaultPoint[0] = xyzV[0];
        defaultPoint[1] = xyzV[1];
        startTime = System.currentTimeMillis();
        initialized = true;

        captchaId = content;

        // initCount is never reset, so it counts sessions since the instance was created.
        initCount++;
        SdkLog.logInfo("init count:" + initCount + " mCaptchaId:" + captchaId + " mCaptchaXYPoint:" + defaultPoint[0] + " " + defaultPoint[1]);

        tag = "";
        // Drops any records left from the previous session without reporting them.
        records.clear();
        // Cancelling before scheduling leaves only one report timer pending.
        cancelTimer();
        //设置定时器 60S，60秒后按超时上报并清空本次所有点击数据
        scheduleTimer();
    }
}
