/*
 * Drives the mini-program plugin through the host under Robolectric, with a real activity and two
 * event channels whose events collect in host.events. The tests cover installing and querying a
 * packaged app, and opening and closing it with its loading view and native events. They also
 * cover opening a document in an external office app with result broadcasts, and the settings,
 * store and preview intents. Most replies are JSON strings whose code field carries the outcome.
 */
package cn.com.mibezo.cc_fp_uniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;

import host.FlutterHost;

import io.dcloud.feature.sdk.DCUniMPSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CcFpUniappPluginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Listens on both event channels, so events from either one end up in host.events.
     */
    private final FlutterHost host = new FlutterHost(app, activity, new CcFpUniappPlugin())
            .listen("cc_fp_uniapp_event_channel").listen("cc_wps_plugin_event_channel");
    private final DCUniMPSDK sdk = DCUniMPSDK.getInstance();

    @Before
    public void forgetOtherTestsFileRoots() {
        // FileProvider keeps the first app's folders in a static cache; each test has its own app.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * keyValues alternates key and value; only the reply's success value is returned.
     */
    private Object call(String method, Object... keyValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        return host.call("cc_fp_uniapp", method, args).success;
    }

    /**
     * Parses the reply as a JSON object and reads one field as a string.
     */
    private static String field(Object reply, String key) {
        return JSON.parseObject((String) reply).getString(key);
    }

    @Test
    public void installThenInfo() throws Exception {
        assertEquals("1", call("initUniMp"));
        // The package is a zip whose manifest.json gives the id and version that are read back
        // after installing.
        File wgt = new File(app.getCacheDir(), "demo.wgt");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(wgt))) {
            out.putNextEntry(new ZipEntry("manifest.json"));
            out.write("{\"id\":\"__UNI__A\",\"version\":{\"name\":\"1.2.0\",\"code\":\"120\"}}".getBytes("UTF-8"));
        }
        // Before install the app is unknown, so the code is 01.
        assertEquals("01", field(call("getUniMPInfo", "appid", "__UNI__A"), "code"));
        assertEquals("00", field(call("installUniMP", "appid", "__UNI__A", "filePath", wgt.getPath()), "code"));
        Object info = call("getUniMPInfo", "appid", "__UNI__A");
        assertEquals("00", field(info, "code"));
        assertEquals("1.2.0", JSON.parseObject((String) info).getJSONObject("data").getString("name"));
        // A missing appid is also 01; a missing package file gives 02, and a missing filePath
        // gives 03.
        assertEquals("01", field(call("getUniMPInfo"), "code"));
        assertEquals("02", field(call("installUniMP", "appid", "__UNI__A", "filePath", app.getCacheDir() + "/none.wgt"), "code"));
        assertEquals("03", field(call("installUniMP", "appid", "__UNI__A"), "code"));
    }

    @Test
    public void openRunsSplashAndEventsThenEachCloseEndsIt() {
        call("initUniMp");
        // An empty appid is refused with 04.
        assertEquals("04", field(call("openUniMP", "appid", ""), "code"));
        // Only checks that a non-hex colour gets an answer; the stored colour comes from the next
        // call.
        assertTrue(host.call("cc_fp_uniapp", "setThemeColor", Map.of("themeColor", "red")).answered);
        call("setThemeColor", "themeColor", "#123456");
        Map<String, Object> extra = new HashMap<>();
        extra.put("k", "v");
        assertEquals("00", field(call("openUniMP", "appid", "__UNI__B", "extraData", extra), "code"));
        // The theme colour reaches the opened app through its extraData, next to the caller's own
        // keys.
        assertEquals("#123456", sdk.getRunning("__UNI__B").configuration.extraData.optString("themeColor"));
        // Opening adds a loading view to the host activity; idling the main looper then runs what
        // opening posted.
        assertNotNull(activity.findViewById(R.id.loading_nav_bar));
        shadowOf(Looper.getMainLooper()).idle();

        List<Object> answers = new ArrayList<>();
        String url = "https://example.org/api";
        // Answers are appended in send order, and answers.get(1) is read right after, so each
        // reply must arrive synchronously.
        sdk.sendNativeEvent("__UNI__B", "getMsecHeader", JSON.parseObject("{\"uri\":\"" + url + "\"}"), answers::add);
        sdk.sendNativeEvent("__UNI__B", "encodeMsec", JSON.parseObject("{\"uri\":\"" + url + "\",\"data\":\"密文\"}"), answers::add);
        // The encoded text is fed back to decodeMsec, which must return the original.
        sdk.sendNativeEvent("__UNI__B", "decodeMsec", JSON.parseObject("{\"uri\":\"" + url + "\",\"data\":\"" + answers.get(1) + "\"}"), answers::add);
        sdk.sendNativeEvent("__UNI__B", "setMsecHeader", JSON.parseObject("{\"uri\":\"" + url + "\",\"header\":\"h\"}"), answers::add);
        assertTrue(((String) answers.get(0)).startsWith("1"));
        assertEquals("密文", answers.get(2));
        assertEquals("true", answers.get(3));

        // Three closings by different routes follow (menu item, capsule button and the existApp
        // event), and each must emit one minipClose event.
        sdk.clickMenuItem("__UNI__B", "close");
        // Closing removes the loading view again.
        assertNull(activity.findViewById(R.id.loading_nav_bar));
        call("openUniMP", "appid", "__UNI__B");
        sdk.clickCapsuleClose("__UNI__B");
        call("openUniMP", "appid", "__UNI__B");
        sdk.sendNativeEvent("__UNI__B", "existApp", null, answers::add);
        assertNull(sdk.getRunning("__UNI__B"));
        assertEquals(3, host.events.stream().filter("{event=minipClose}"::equals).count());
    }

    @Test
    public void wpsOpenFileCodesIntentAndBroadcasts() throws Exception {
        assertEquals("01", field(call("wpsOpenFile"), "errorCode"));
        File doc = new File(app.getFilesDir(), "a.docx");
        assertEquals("02", field(call("wpsOpenFile", "filePath", doc.getPath()), "errorCode"));
        assertTrue(doc.createNewFile());
        assertEquals("06", field(call("wpsOpenFile", "filePath", "file://" + doc.getPath()), "errorCode"));
        PackageInfo wps = new PackageInfo();
        wps.packageName = "cn.wps.moffice_eng";
        // Registering a package under this name makes the office app count as installed.
        shadowOf(app.getPackageManager()).installPackage(wps);
        assertEquals("1", call("isInstall", "packageName", "cn.wps.moffice_eng"));
        // With the app present, the file opens in read mode in the app's start activity.
        assertEquals("00", field(call("wpsOpenFile", "filePath", doc.getPath(), "attachId", "A7"), "errorCode"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("cn.wps.moffice.documentmanager.PreStartActivity2", started.getComponent().getClassName());
        assertEquals("ReadMode", started.getStringExtra("OpenMode"));

        // The save broadcast names the opened path; the close broadcast carries this app's package
        // and must produce the onClose event with hasModify=true.
        app.sendBroadcast(new Intent("cn.wps.moffice.broadcast.AfterSaved").putExtra("CurrentPath", doc.getPath()));
        app.sendBroadcast(new Intent("cn.wps.moffice.broadcast.AfterClosed").putExtra("ThirdPartyPackage", app.getPackageName()));
        // Receivers run on the main looper, so it is idled before the events are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, host.events.size());
        assertTrue(host.events.get(1).contains("actionType=onClose") && host.events.get(1).contains("hasModify=true"));
    }

    @Test
    public void settingsMarketPreviewAndMsecCalls() throws Exception {
        // Each test gets a fresh app, so the package registered in another test is absent here.
        assertEquals("0", call("isInstall", "packageName", "cn.wps.moffice_eng"));
        assertTrue(host.call("cc_fp_uniapp", "toSetting", Map.of()).answered);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(host.call("cc_fp_uniapp", "toAllFilesSetting", Map.of()).answered);
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        // The download call must open the store page for the office package.
        assertEquals("00", field(call("wpsDownload"), "errorCode"));
        assertEquals("market://details?id=cn.wps.moffice_eng", shadowOf(app).getNextStartedActivity().getDataString());
        File pdf = new File(app.getFilesDir(), "p.pdf");
        assertTrue(pdf.createNewFile());
        // Preview answers true and starts a viewer intent typed with the file's MIME type.
        assertEquals(true, call("previewFile", "filePath", pdf.getPath()));
        assertEquals("application/pdf", shadowOf(app).getNextStartedActivity().getType());

        String url = "http://example.org/x";
        assertTrue(((String) call("a", "a", url)).startsWith("0"));
        assertEquals(true, call("b", "a", url, "b", "r"));
        assertEquals("原文", call("c", "a", url, "b", call("d", "a", url, "b", "原文")));
        assertEquals(true, call("e"));
        assertTrue(host.call("cc_fp_uniapp", "f", Map.of()).notImplemented);
    }
}
