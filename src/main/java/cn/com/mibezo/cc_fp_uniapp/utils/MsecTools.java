/*
 * Wraps the com.msec SDK for per-URL work: building a signed header value, reporting a response,
 * and encrypting or decrypting bodies. Each of these builds a fresh SdkCore.create(url).
 * getMsecHeader2 builds on getMsecHeader to return a ready header map keyed by MSEC_HEADER.
 * initialized reaches FlutterProxy by reflection and reports success as a boolean instead of
 * throwing.
 */
package cn.com.mibezo.cc_fp_uniapp.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.msec.DebugLog;
import com.msec.SdkCore;
import com.msec.net.flutter.FlutterProxy;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class MsecTools
{
    public static final String MSEC_HEADER = "X-Msec";

    public static void startEnvDetection() {
        SdkCore.release();
    }

    public static boolean initialized(Activity activity) {
        try {
            // FlutterProxy.initialized(Context) is looked up and invoked reflectively
            Class<?> managerClazz = FlutterProxy.class;
            Method initializedMethod = managerClazz.getDeclaredMethod("initialized", Context.class);
            // The method is static, so the receiver is null. Failing to find or run it, including
            // an exception thrown inside it, lands in the catch and yields false.
            initializedMethod.invoke(null, activity.getApplicationContext());

            Log.d("MsecTools", "initialized true");
            return true;
        } catch (Exception e) {
            Log.d("MsecTools", "initialized false");
        }
        return false;
    }
    public static String getMsecHeader(String url)
    {
        Log.d("MsecTools","getMsecHeader："+url);
        // Returns null for a null or empty url. It returns "" when the SDK throws or gives no
        // device key or signature, so callers must handle both.
        if (url != null && !TextUtils.isEmpty(url))
        {
            String msecHeader = "";
            try {
                DebugLog.logIfDebug(6008);
                SdkCore sdkCore = SdkCore.create(url);
                int use_tls = 0;
                if (sdkCore.isEncrypted()) use_tls = 2;
                String deviceKey = SdkCore.getDeviceKey();
                // The flag is 0x40000000 OR the TLS value, giving 0x40000000 when the core is not
                // encrypted and 0x40000002 when it is.
                String certificate = sdkCore.getSignature(0x40000000 | use_tls);
                if (deviceKey != null && deviceKey.length() != 0 && certificate != null && certificate.length() != 0) {
                    // The value is a one-character mode, then the key, a colon and the signature.
                    // For example, an encrypted core with key K and signature S gives "1K:S", and
                    // an unencrypted one gives "0K:S".
                    msecHeader = (0 == use_tls ? "0" : "1") + deviceKey + ":" + certificate;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return msecHeader;
        }
        return null;
    }

    /**
     * The headers to send with a request to url: the msec header when the SDK gives one, else none.
     */
    public static Map<String, String> getMsecHeader2(String url)
    {
        Map<String, String> headers = new HashMap<>();
        String msecHeader = getMsecHeader(url);
        if (msecHeader != null && msecHeader.length() != 0) {
            headers.put(MSEC_HEADER, msecHeader);
        }
        return headers;
    }

    public static void setMsecHeader(String url,String response)
    {
        // A null or empty url skips reporting entirely.
        if (url == null || url.length() == 0) {
            return;
        }
        SdkCore sdkCore = SdkCore.create(url);
        sdkCore.report(response);
    }
    public static String decodeMsec(String url,String response)
    {
        if (url != null && url.length() != 0) {
            SdkCore sdkCore = SdkCore.create(url);
            // response must be non-null here, since calling getBytes on null throws. A null from
            // the SDK returns null, the same as an empty url.
            byte[] newResponse = sdkCore.decryptBytes(response.getBytes(StandardCharsets.UTF_8));
            if (newResponse != null)
            {
                return new String(newResponse, StandardCharsets.UTF_8);

            }
        }
        return null;
    }
    public static String encodeMsec(String url,String response)
    {
        if (url != null && url.length() != 0) {
            SdkCore sdkCore = SdkCore.create(url);
            // Same contract as decodeMsec: the UTF-8 bytes go through encrypt and the output is
            // read back as a UTF-8 string.
            byte[] newResponse = sdkCore.encrypt(response.getBytes(StandardCharsets.UTF_8));
            if (newResponse != null)
            {
                return new String(newResponse, StandardCharsets.UTF_8);

            }
        }
        return null;
    }
}
