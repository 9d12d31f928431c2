/*
 * Builds a device id string from the current local time, the MD5 of a random UUID and a checksum.
 * On API 26 and up the UUID comes from java.util.UUID; older versions read it from the kernel's
 * random uuid file. The result is 14 time digits, 32 hex digits, a literal 00 and 14 checksum hex
 * digits, 62 characters in all.
 */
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
        String uuid;
        String uuidMd5;
        StringBuilder id = new StringBuilder();
        if (Build.VERSION.SDK_INT >= 26) {
            uuid = UUID.randomUUID().toString();
        } else {
            File file = new File("/proc/sys/kernel/random/uuid");
            if (!file.exists()) {
                throw new IOException("not exist");
            }
            FileInputStream fileInputStream = null;
            FileChannel fileChannel = null;
            FileLock fileLock = null;
            String fileText;
            try {
                fileInputStream = new FileInputStream(file);
                fileChannel = fileInputStream.getChannel();
                // shared lock over the start of the file while it is read
                fileLock = fileChannel.lock(0L, 63L, true);
                fileText = new String(IoUtils.readBytes(fileChannel), "utf-8");
            } catch (Exception e) {
                // Any read or lock failure is rethrown as IOException, and the finally block still
                // releases the lock and closes the channel and the stream.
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
            // Strips whitespace so the file's trailing newline does not enter the hash.
            uuid = Pattern.compile("\\s*|\t|\r|\n").matcher(fileText).replaceAll("");
        }
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1; every field is zero-padded, giving
        // yyyyMMddHHmmss.
        id.append(String.format(Locale.getDefault(), "%04d%02d%02d%02d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)));
        if (TextUtils.isEmpty(uuid)) {
            uuidMd5 = "";
        } else {
            try {
                uuidMd5 = Md5Util.md5Hex(uuid.getBytes("utf-8"));
            } catch (Exception e) {
                uuidMd5 = "";
            }
        }
        id.append(uuidMd5.substring(0, 32));
        id.append("00");
        // The checksum covers a fixed prefix plus the 48 characters built so far, so the id's last
        // 14 characters depend on everything before them.
        String checkInput = "cn.m4399.uuid" + id.toString();
        String checksum = "";
        if (!TextUtils.isEmpty(checkInput)) {
            try {
                checksum = Md5Util.md5Hex(checkInput.getBytes("utf-8"));
            } catch (Exception e) {
            }
        }
        id.append(checksum.substring(0, 14));
        return id.toString();
    }
}
