package cn.m4399.analy;

import android.text.TextUtils;

import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

public abstract class DeviceIdGenerator {
    public static String deviceId;
    /** The preference files the device id is kept in. */
    public static final List<String> stores = Collections.singletonList("cn.m4399.analytics");

    public static String generateDeviceId() throws IOException {
        String str;
        String str2;
        StringBuilder sb = new StringBuilder();
        if (Build.VERSION.SDK_INT >= 26) {
            str = UUID.randomUUID().toString();
        } else {
            File file = new File("/proc/sys/kernel/random/uuid");
            if (!file.exists()) {
                throw new IOException("not exist");
            }
            FileInputStream fileInputStream = null;
            FileChannel fileChannel = null;
            FileLock fileLock = null;
            String str3;
            try {
                fileInputStream = new FileInputStream(file);
                fileChannel = fileInputStream.getChannel();
                // shared lock over the start of the file while it is read
                fileLock = fileChannel.lock(0L, 63L, true);
                str3 = new String(IoUtils.readBytes(fileChannel), "utf-8");
            } catch (Exception e) {
                throw new IOException(e);
            } finally {
                if (fileLock != null) {
                    fileLock.release();
                }
                if (fileChannel != null) {
                    fileChannel.close();
                }
                IoUtils.closeQuietly(fileInputStream);
            }
            str = Pattern.compile("\\s*|\t|\r|\n").matcher(str3).replaceAll("");
        }
        Calendar calendar = Calendar.getInstance();
        sb.append(String.format(Locale.getDefault(), "%04d%02d%02d%02d%02d%02d", Integer.valueOf(calendar.get(1)), Integer.valueOf(calendar.get(2) + 1), Integer.valueOf(calendar.get(5)), Integer.valueOf(calendar.get(11)), Integer.valueOf(calendar.get(12)), Integer.valueOf(calendar.get(13))));
        if (TextUtils.isEmpty(str)) {
            str2 = "";
        } else {
            try {
                str2 = Md5Util.md5Hex(str.getBytes("utf-8"));
            } catch (Exception e5) {
                str2 = "";
            }
        }
        sb.append(str2.substring(0, 32));
        sb.append("00");
        String str4 = "cn.m4399.uuid" + sb.toString();
        String str5 = "";
        if (!TextUtils.isEmpty(str4)) {
            try {
                str5 = Md5Util.md5Hex(str4.getBytes("utf-8"));
            } catch (Exception e6) {
            }
        }
        sb.append(str5.substring(0, 14));
        return sb.toString();
    }
}
