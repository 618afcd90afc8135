/*
 * Tests for the push plug-in's per-brand behaviour. device() fakes Build.BRAND and the app's
 * meta-data, then attaches a fresh plug-in to a new FlutterHost without an activity. Calling
 * device() again mid-test therefore swaps the host and empties its invoked list. What native code
 * sends to Dart is recorded in host.invoked as the method name followed by its argument, and
 * invoked() waits for entries posted from background threads. push() plays the push services'
 * broadcasts into the app's receivers, and logs() reads what the vendor SDKs logged so the ids
 * they were registered with can be checked.
 */
package cn.com.mibezo.fplugin.cc_fp_mobile_push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import androidx.core.content.FileProvider;

import host.FlutterHost;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CcFpMobilePushPluginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced by each device() call, so tests that call device() twice read the second host from
     * its first entry again.
     */
    private FlutterHost host;

    /** The phone's brand and the app's meta-data (name, value pairs), then the plug-in attached. */
    private void device(String brand, Object... meta) {
        ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
        Bundle bundle = new Bundle();
        // meta holds name, value pairs, so its length must be even. Integer values are stored with
        // putInt and any other value is cast to String, which throws for other types.
        for (int i = 0; i < meta.length; i += 2) {
            if (meta[i + 1] instanceof Integer) {
                bundle.putInt((String) meta[i], (Integer) meta[i + 1]);
            } else {
                bundle.putString((String) meta[i], (String) meta[i + 1]);
            }
        }
        // Overwriting the installed package's metaData changes what the plug-in sees when it reads
        // its application meta-data.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = bundle;
        host = new FlutterHost(app, null, new CcFpMobilePushPlugin());
    }

    private Object call(String method, Object args) {
        // Returns only the success value; tests that need only to know a reply came use
        // host.call(...).answered instead.
        return host.call("cc_fp_mobile_push", method, args).success;
    }

    /** Waits for the n-th invokeMethod (background threads and broadcasts post them to the main looper). */
    private String invoked(int n) throws InterruptedException {
        // Polls at most 1000 times with 10 ms sleeps, about 10 seconds, draining the main looper
        // each time. If fewer than n calls have arrived by then, get(n - 1) throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < 1000 && host.invoked.size() < n; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return host.invoked.get(n - 1);
    }

    /** What the push service broadcasts to the app's receivers. */
    private void push(String action, String... extras) {
        Intent intent = new Intent(action);
        // extras are key, value pairs put as strings, so an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(intent);
        // Draining the looper lets the receivers run before the test reads the results.
        ShadowLooper.idleMainLooper();
    }

    private static String logs(String tag) {
        StringBuilder out = new StringBuilder();
        // Joins each message logged under the tag in log order, one per line.
        ShadowLog.getLogsForTag(tag).forEach(item -> out.append(item.msg).append('\n'));
        return out.toString();
    }

    @Test
    public void initPushOnHuaweiSendsTheTokenAndWithoutNumericAppIdOnlyTheProducer() throws Exception {
        // HONOR is handled as Huawei; with the app id stored as an int, the answer carries both a
        // token and the producer.
        device("HONOR", "com.huawei.hms.client.appid", 104400321);
        assertTrue(host.call("cc_fp_mobile_push", "initPush", null).answered);
        assertTrue(invoked(1), invoked(1).matches("onTokenReceive \\{\"token\":\"\\w+\",\"producer\":\"huawei\"}"));

        // With the same app id stored as a string, only the producer is sent; invoked(1) reads the
        // new host's first call.
        device("HUAWEI", "com.huawei.hms.client.appid", "104400321");
        call("initPush", null);
        assertEquals("onTokenReceive {\"producer\":\"huawei\"}", invoked(1));
    }

    @Test
    public void xiaomiAndMeizuRegisterWithoutPrefixesInTheMainProcessOnly() throws Exception {
        // The ids carry xiaomi_ and mz_ prefixes that are stripped before registration, as the
        // expected log lines show.
        Object[] meta = {"com.xiaomi.push.appid", "xiaomi_2882303", "com.xiaomi.push.appkey", "xiaomi_5601",
                "com.meizu.push.appid", "mz_110000", "com.meizu.push.appkey", "mzkey"};
        // Redmi is handled as Xiaomi: the SDK logs the stripped ids, and a token reaches Dart with
        // producer xiaomi.
        device("Redmi", meta);
        call("initPush", null);
        assertEquals("registerPush appId 2882303 appKey 5601\n", logs("MiPushClient"));
        assertTrue(invoked(1), invoked(1).matches("onTokenReceive \\{\"token\":\"\\w+\",\"producer\":\"xiaomi\"}"));
        device("meizu", meta);
        call("initPush", null);
        assertTrue(logs("PushManager").endsWith(" appId 110000 appKey mzkey\n"));

        ShadowLog.clear();
        // Making a :push process with this pid the only running process puts the plug-in outside
        // the app's main process. Neither the still-attached meizu host nor a new xiaomi one then
        // registers anything.
        ActivityManager.RunningAppProcessInfo push = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":push", Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(push));
        call("initPush", null);
        device("xiaomi", meta);
        call("initPush", null);
        assertEquals("", logs("PushManager") + logs("MiPushClient"));
    }

    @Test
    public void initPushOnOppoMakesBothChannelsAndSendsTheRegisterId() throws Exception {
        device("OPPO", "com.oppo.push.client.appkey", "key", "com.oppo.push.client.appsecret", "secret");
        call("initPush", null);
        // Unlike the other brands, OPPO's register id is sent as a bare string rather than a JSON
        // object.
        assertTrue(invoked(1), invoked(1).matches("onTokenReceive \\w+"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two notification channels are created: the doc channel at high importance and the other
        // one at minimum importance.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel(MyMethodHandler.CHANNEL_DOC_ID).getImportance());
        assertEquals(NotificationManager.IMPORTANCE_MIN, manager.getNotificationChannel(MyMethodHandler.CHANNEL_OTHER_ID).getImportance());
    }

    @Test
    public void initPushOnVivoTurnsPushOnAndItsReceiverSendsTheRegId() throws Exception {
        device("vivo", "com.vivo.push.app_id", 105000001, "com.vivo.push.api_key", "key");
        call("initPush", null);
        assertTrue(invoked(1), invoked(1).matches("onTokenReceive \\{\"token\":\"\\w+\",\"producer\":\"vivo\"}"));
        // The first line the plug-in logs under its own tag is state:0.
        assertEquals("state:0", logs("CcFpMobilePushPlugin").split("\n")[0]);
    }

    @Test
    public void setBadgeOnHuaweiCallsTheLauncherBadgeProvider() {
        // Holds the extras of the last call to the fake launcher provider, or null if that call
        // was not change_badge.
        Bundle[] got = new Bundle[1];
        // A FileProvider subclass stands in as the content provider at Huawei's launcher settings
        // authority, so the badge call can be caught.
        ShadowContentResolver.registerProviderInternal("com.huawei.android.launcher.settings", new FileProvider() {
            @Override
            public Bundle call(String method, String arg, Bundle extras) {
                got[0] = "change_badge".equals(method) ? extras : null;
                return null;
            }
        });
        device("HUAWEI");
        Map<String, Object> args = new HashMap<>();
        args.put("badge", 5);
        call("setBadge", args);
        assertEquals(app.getPackageName(), got[0].getString("package"));
        // The badge names the app's package and a MainActivity class name built from that package.
        assertEquals(app.getPackageName() + ".MainActivity", got[0].getString("class"));
        assertEquals(5, got[0].getInt("badgenumber"));
        // setBadge with no arguments is still answered, and it resets the badge number to 0.
        assertTrue(host.call("cc_fp_mobile_push", "setBadge", null).answered);
        assertEquals(0, got[0].getInt("badgenumber"));
    }

    @Test
    public void getPushDataGivesAClickedXiaomiNotificationOnceAndNotAgainForOneWithoutParams() throws Exception {
        device("xiaomi");
        // notified=true marks a clicked notification, and its URL-encoded content is stored for
        // getPushData.
        push("com.xiaomi.mipush.RECEIVE_MESSAGE", "notified", "true",
                "content", URLEncoder.encode("{\"messageType\":\"doc\",\"params\":{\"id\":\"42\"}}", "UTF-8"));
        // getPushData answers with the stored message as a JSON string and then forgets it, so the
        // next call gives {}.
        JSONObject data = new JSONObject((String) call("getPushData", null));
        assertEquals("42 doc", data.getJSONObject("params").getString("id") + " " + data.getString("messageType"));
        assertEquals("{}", call("getPushData", null));
        // Per the test name this clicked message has no params, so nothing is stored and
        // getPushData stays {}.
        push("com.xiaomi.mipush.RECEIVE_MESSAGE", "notified", "true", "content", "%7B%22messageType%22%3A%22doc%22%7D");
        assertEquals("{}", call("getPushData", null));
    }

    @Test
    public void xiaomiReceiverForwardsArrivedJsonAndSuccessfulRegisterResults() throws Exception {
        device("xiaomi");
        // The content is URL-decoded before parsing, so the + in 1+1 survives. The next message,
        // whose content is not JSON, is dropped.
        push("com.xiaomi.mipush.MESSAGE_ARRIVED", "content", URLEncoder.encode("{\"title\":\"公文 1+1\"}", "UTF-8"));
        push("com.xiaomi.mipush.MESSAGE_ARRIVED", "content", "not json");
        // A register result is forwarded only when resultCode is 0, so r1 never reaches Dart and
        // r2 does.
        push("com.xiaomi.mipush.RECEIVE_MESSAGE", "command", "register", "commandArguments", "r1", "resultCode", "70000001");
        push("com.xiaomi.mipush.RECEIVE_MESSAGE", "command", "register", "commandArguments", "r2", "resultCode", "0");
        assertEquals("[onReceiveMessage {\"title\":\"公文 1+1\"}, onTokenReceive {\"token\":\"r2\",\"producer\":\"xiaomi\"}]",
                host.invoked.toString());
    }

    @Test
    public void meizuReceiverForwardsTitleAndContentOfAnArrivedNotification() throws Exception {
        device("meizu");
        // An arrived Flyme message is forwarded with its title and content; clicked messages and
        // messages without content are not forwarded.
        push("com.meizu.flyme.push.intent.MESSAGE", "title", "新公文", "content", "请查收");
        push("com.meizu.flyme.push.intent.MESSAGE", "title", "t", "content", "c", "clicked", "true");
        push("com.meizu.flyme.push.intent.MESSAGE", "title", "no content");
        assertEquals("[onReceiveMessage {\"title\":\"新公文\",\"content\":\"请查收\"}]", host.invoked.toString());
    }
}
