// Plain stand-in for the msec security SDK's core (outside code that no registry serves). It signs
// a url for the request header, takes the server's report, and turns text into a reversible
// encoded form and back, so that the project's calls run end to end.
package com.msec;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.UUID;

public class SdkCore {
    private static String deviceKey;
    private final String url;

    private SdkCore(String url) {
        this.url = url;
    }

    public static SdkCore create(String url) {
        return new SdkCore(url);
    }

    /** The device's key, made once per process; release drops it. */
    public static synchronized String getDeviceKey() {
        if (deviceKey == null) {
            deviceKey = UUID.randomUUID().toString().replace("-", "");
        }
        return deviceKey;
    }

    public static synchronized void release() {
        deviceKey = null;
    }

    public boolean isEncrypted() {
        return url.startsWith("https");
    }

    /** Hex SHA-256 of the device key, the url and the flags. */
    public String getSignature(int flags) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((getDeviceKey() + "|" + url + "|" + flags).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public void report(String response) {
        android.util.Log.d("msec", "report " + url + ": " + response);
    }

    /** Base64 of the bytes masked with the url's bytes. */
    public byte[] encrypt(byte[] plain) {
        return Base64.getEncoder().encode(mask(plain));
    }

    /** Undoes encrypt; null for text that encrypt did not make. */
    public byte[] decryptBytes(byte[] encoded) {
        try {
            return mask(Base64.getDecoder().decode(encoded));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private byte[] mask(byte[] in) {
        byte[] key = url.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[in.length];
        for (int i = 0; i < in.length; i++) {
            out[i] = (byte) (in[i] ^ key[i % key.length]);
        }
        return out;
    }
}
