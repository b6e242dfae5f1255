/*
 * Encrypts strings by Base64-encoding them, encrypting those bytes with AES in ECB mode with PKCS5
 * padding, and writing the result as upper-case hex; decrypt undoes the same steps in reverse
 * order. The key text is a fixed prefix joined to a string resource. buildKey Base64-decodes it
 * and fits it to 16 characters each time a cipher is made. getInstance shares one instance.
 */
package oms.mmc.liba_login.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import oms.mmc.codec.Base64Codec;
import oms.mmc.liba_login.R;

public class AesHexCipher {

    /**
     * Built from the first Context passed to getInstance; contexts passed later are ignored.
     */
    private static AesHexCipher instance = null;
    private String keyPrefix = "MTIzNDU2Nzg5";
    private String key;

    private AesHexCipher(Context context) {
        // The resource is read once, from the first context.
        key = keyPrefix + context.getString(R.string.liba_login_master_base);
    }

    public static AesHexCipher getInstance(Context context) {
        if (instance == null) {
            synchronized (AesHexCipher.class) {
                if (instance == null) {
                    instance = new AesHexCipher(context);
                }
            }
        }
        return instance;
    }

    /**
     * AES 128密钥格式 (由16个字符组成)
     *
     * @return SecretKeySpec 密钥
     */
    private SecretKeySpec buildKey() {
        // The joined key is Base64-decoded, then padded with '0' or cut so it is exactly 16
        // characters long; a decoded text of 12 characters gets "0000" added. When every character
        // is ASCII the UTF-8 bytes form a 16-byte AES-128 key. If decoding throws, the key becomes
        // sixteen '0' characters.
        if (key == null) {
            key = "";
        }
        StringBuilder sb = new StringBuilder(16);
        try {
            sb.append(new String(Base64Codec.decode(key)));
        } catch (IOException e2) {
            e2.printStackTrace();
        }

        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }
        byte[] enCodeFormat = null;
        try {
            enCodeFormat = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e1) {

            e1.printStackTrace();
        }
        SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
        return key;
    }

    /**
     * 加密，返回的是 byte
     */
    private byte[] encryptBytes(byte[] content) {
        try {
            SecretKeySpec key = buildKey();
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(content);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure gives null.
            return null;
        }
    }

    /**
     * 加密，先进行base64编码，在加密成 16 进制
     */
    public String encrypt(String content) {
        // Null or empty input gives "" without being encrypted.
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        // Base64 is applied before encryption, so decrypt has to Base64-decode after it decrypts.
        String base64Str = Base64Codec.encode(content);

        byte[] bytesContent = null;
        try {
            bytesContent = base64Str.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] result = encryptBytes(bytesContent);
        // Each byte becomes two hex digits, so the output is twice the ciphertext length, which is
        // a multiple of 32 characters.
        return toHex(result);
    }

    /**
     * 解密，直接返回的 byte 数组
     */
    private byte[] decryptBytes(byte[] srcBytes) {
        try {
            SecretKeySpec key = buildKey();
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(srcBytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 解密并且进行 base64 解码
     */
    public String decrypt(String hexString) {
        // Empty input gives "", while any failure later on gives null.
        if (TextUtils.isEmpty(hexString)) {
            return "";
        }
        byte[] bytes = null;
        try {
            bytes = fromHex(hexString);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        byte[] bytesResult = decryptBytes(bytes);

        if (bytesResult != null) {
            String result;
            try {
                result = new String(bytesResult, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                return null;
            }
            try {
                // new String without a charset uses the platform default charset.
                result = new String(Base64Codec.decode(result));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return result;
        }
        return null;
    }

    /**
     * hex 字符串转 byte 数组
     */
    private byte[] fromHex(String src) {
        // Input shorter than two characters gives an empty array. An odd length drops the last
        // character, so "0aF" becomes one byte, 0x0a. A non-hex character makes parseInt throw.
        if (src == null || src.length() < 2) {
            return new byte[0];
        }
        src = src.toLowerCase();

        int hex_size = src.length() / 2;
        byte[] result = new byte[hex_size];
        for (int i = 0; i < hex_size; i++) {
            result[i] = (byte) (Integer.parseInt(src.substring(i * 2, i * 2
                    + 2), 16) & 0xff);
        }
        return result;
    }

    /**
     * 二进制数组转16进制字符串
     */
    private String toHex(byte[] buf) {
        StringBuilder sb = new StringBuilder(buf.length * 2);
        String part = null;
        for (byte b : buf) {
            // Masking with 0xff prevents sign extension, so byte -1 becomes "ff" and not
            // "ffffffff". Single digits are padded, so 0x0a becomes "0a", and the final
            // upper-casing makes it "0A".
            part = Integer.toHexString(b & 0xff);
            if (part.length() == 1)
                sb.append("0");
            sb.append(part);
        }
        return sb.toString().toUpperCase();
    }
}
