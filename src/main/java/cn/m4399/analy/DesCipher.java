/*
 * Encrypts strings with DES in CBC mode with PKCS5 padding and returns them as uppercase hex, and
 * decrypts such hex back to text. Both directions log any failure and return the input unchanged,
 * so a failed call still yields a string.
 */
package cn.m4399.analy;

import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class DesCipher {
    public static String encrypt(String str) {
        try {
            // DESKeySpec takes the first 8 bytes of the string's bytes in the platform charset as
            // the key.
            SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("DES_KEY_PLACEHOLDER".getBytes()));
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec("12345678".getBytes()));
            byte[] encrypted = cipher.doFinal(str.getBytes());
            StringBuilder hex = new StringBuilder();
            for (int i = 0; encrypted != null && i < encrypted.length; i++) {
                // Masking with 255 maps a signed byte onto 0..255, and a single digit gets a
                // leading 0, so 0x0A becomes 0A and the hex is twice the ciphertext length.
                String hexString = Integer.toHexString(encrypted[i] & 255);
                if (hexString.length() == 1) {
                    hex.append('0');
                }
                hex.append(hexString);
            }
            return hex.toString().toUpperCase(Locale.US);
        } catch (Exception e) {
            Logger.log(e);
            return str;
        }
    }

    public static String decrypt(String str) {
        if (str == null) {
            return null;
        }
        try {
            SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("DES_KEY_PLACEHOLDER".getBytes()));
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec("12345678".getBytes()));
            byte[] bytes = str.getBytes();
            // Odd-length input cannot be read as hex pairs; the exception is caught below and the
            // input is returned.
            if (bytes.length % 2 != 0) {
                throw new IllegalArgumentException();
            }
            byte[] encrypted = new byte[bytes.length / 2];
            for (int i = 0; i < bytes.length; i += 2) {
                encrypted[i / 2] = (byte) Integer.parseInt(new String(bytes, i, 2), 16);
            }
            return new String(cipher.doFinal(encrypted));
        } catch (Exception e) {
            Logger.log(e);
            return str;
        }
    }
}
