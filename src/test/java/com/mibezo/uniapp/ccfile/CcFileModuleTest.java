/*
 * Robolectric tests that drive CcFileModule and CcFileUtils through the UniHost harness and read
 * each answer from one recording callback, cb, whose payload list grows with every call in a test.
 * Each test starts from setUp. It points external storage at the folder three levels above the
 * app's external files folder and resets FileProvider's static root cache. It then builds an
 * activity, creates the module in it and writes the four bytes of "plan" to Doc/plan.pdf. Started
 * intents are read back from the activity's or application's shadow, and content URIs are opened
 * through the app's ContentResolver to check the bytes a receiving app would get.
 */
package com.mibezo.uniapp.ccfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mibezo.uniapp.ccfile.utils.CcFileUtils;

import host.UniHost;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CcFileModuleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;
    private CcFileModule module;
    /**
     * JUnit makes a new test instance per test method, so payload and keptAlive indices count from
     * zero in each test; keptAlive.get(1) is the flag of the second payload.
     */
    private final UniHost.Callback cb = new UniHost.Callback();
    /**
     * Source file shared by the tests, created fresh in setUp so it exists before any test body
     * copies or opens it.
     */
    private File doc;

    @Before
    public void setUp() throws Exception {
        // one external storage as on a phone: the app's files folder and Download lie inside it
        ShadowEnvironment.setExternalStorageDirectory(
                app.getExternalFilesDir(null).toPath().getParent().getParent().getParent());
        // FileProvider keeps an authority's roots in a static cache, but each test has its own folders
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // setup() takes the activity through create, start and resume before the module is
        // attached to it, and intents the module starts are read from this activity's shadow.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = UniHost.create(CcFileModule.class, activity);
        doc = new File(Environment.getExternalStorageDirectory(), "Doc/plan.pdf");
        // Creates Doc/ so the write below has a folder to go into.
        doc.getParentFile().mkdirs();
        Files.write(doc.toPath(), "plan".getBytes("UTF-8"));
    }

    /**
     * Parses the loose JSON the tests write (single quotes, unquoted keys), which fastjson accepts
     * by default, into the argument object the module methods take.
     */
    private static JSONObject o(String json) {
        return JSON.parseObject(json);
    }

    /**
     * Reads one field of the newest payload; this cast fails when that payload is a plain string
     * or boolean, so such answers are checked with cb.last() directly.
     */
    private String last(String key) {
        return ((JSONObject) cb.last()).getString(key);
    }

    /**
     * Pops the next intent started from the activity, or null when none is left; each call
     * consumes one intent.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Resolves the content URI through the app's ContentResolver, which reaches the FileProvider,
     * so a match proves the URI gives read access to the real file bytes.
     */
    private String read(Intent intent) throws Exception {
        return new String(app.getContentResolver().openInputStream(intent.getData()).readAllBytes(), "UTF-8");
    }

    @Test
    public void moveFileToFuncNamesCopyByFileNameToPathOrFromPath() throws Exception {
        // The module's private root, ending in a slash, since the test appends relative paths such
        // as in/plan.pdf to it directly.
        String files = CcFileUtils.getFilesPath(app);
        module.moveFileToFunc(o("{fromPath:'file://" + doc + "',toPath:'in/'}"), cb);
        assertEquals("00 in/ plan.pdf", last("code") + " " + last("path") + " " + last("name"));
        assertEquals("plan", new String(Files.readAllBytes(new File(files + "in/plan.pdf").toPath())));
        // A plain path and a toPath ending in a file name: the copy is named b.docx, path is its
        // folder sub/, and fullPath is the files root joined with toPath.
        module.moveFileToFunc(o("{fromPath:'" + doc + "',toPath:'sub/b.docx'}"), cb);
        assertEquals("sub/ " + files + "sub/b.docx", last("path") + " " + last("fullPath"));
        String abs = doc.getParent() + "/out/";
        // An absolute toPath is used as it stands instead of being put under the files root, and
        // fileName sets the copy's name.
        module.moveFileToFunc(o("{fromPath:'" + doc + "',toPath:'" + abs + "',fileName:'c.docx'}"), cb);
        assertEquals(abs + "c.docx", last("fullPath"));
        // A missing source gives code 99 with a message saying the original file does not exist.
        module.moveFileToFunc(o("{fromPath:'/no/a.txt',toPath:'in/'}"), cb);
        assertEquals("99 原文件不存在", last("code") + " " + last("codeMsg"));
        // null arguments give code 07 instead of an exception.
        module.moveFileToFunc(null, cb);
        assertEquals("07", last("code"));
    }

    @Test
    public void openFileFuncDefaultAppGetsContentUri() throws Exception {
        // Copies the document under the files root so the open below can find it by the relative
        // path a/c.pdf.
        module.moveFileToFunc(o("{fromPath:'" + doc + "',toPath:'a/c.pdf'}"), cb);
        module.openFileFunc(o("{filePath:'a/c.pdf'}"), cb);
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The data is a content URI of the provider authority, not a file URI, so the receiving
        // app reads the file through FileProvider.
        assertEquals("cn.com.mibezo.cc_fp_uniapp.provider", intent.getData().getAuthority());
        assertEquals("application/pdf", intent.getType());
        assertEquals("plan", read(intent));
        // Success is answered with code 00 through invoke; it is payload 1 because the copy's
        // answer is payload 0, so keptAlive.get(1) is false.
        assertEquals("{\"code\":\"00\"}", JSON.toJSONString(cb.last()));
        assertFalse(cb.keptAlive.get(1));
        // A file that is not there gives code 04, sent through invokeAndKeepAlive as payload 2.
        module.openFileFunc(o("{filePath:'a/none.pdf'}"), cb);
        assertEquals("04", last("code"));
        assertTrue(cb.keptAlive.get(2));
    }

    @Test
    public void openFileFuncByWpsStartsWpsAndForwardsItsBroadcasts() throws Exception {
        String args = "{filePath:'" + doc + "',byWps:true,wpsOpts:{userName:'张三',editEnable:true,openInEditMode:true}}";
        module.openFileFunc(o(args), cb);
        // With neither package installed, the first answer is code 06 and no activity starts.
        assertEquals("06", ((JSONObject) cb.payloads.get(0)).getString("code"));
        assertNull(started());
        // Installs both packages in the shadow package manager: byWps later targets the first and
        // byWpsPro the second.
        for (String name : new String[] {"cn.wps.moffice_eng", "com.kingsoft.moffice_pro"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // Clears the earlier answers so that payload indices below count from this call.
        cb.payloads.clear();
        module.openFileFunc(o(args), cb);
        Intent intent = started();
        // An explicit component in the installed package, so Android does not choose the app.
        assertEquals("cn.wps.moffice_eng/cn.wps.moffice.documentmanager.PreStartActivity2",
                intent.getComponent().flattenToString());
        // With editEnable and openInEditMode set, OpenMode is EditMode and EnterReviseMode is
        // true; the empty wpsOpts below give ReadOnly and false. ThirdPackage carries this app's
        // package.
        assertEquals("EditMode 张三 true " + app.getPackageName(), intent.getStringExtra("OpenMode") + " "
                + intent.getStringExtra("UserName") + " " + intent.getBooleanExtra("EnterReviseMode", false)
                + " " + intent.getStringExtra("ThirdPackage"));
        assertEquals("plan", read(intent));
        // The immediate answer is code 00 with hasModify false; later events arrive as further
        // payloads.
        assertEquals("{\"code\":\"00\",\"hasModify\":false}", JSON.toJSONString(cb.last()));
        String wps = "cn.wps.moffice.broadcast.";
        // Sends a save, a close whose ThirdPartyPackage is another app and a close from this app;
        // only the save and the second close should reach the callback.
        app.sendBroadcast(new Intent(wps + "AfterSaved").putExtra("CurrentPath", "/x.docx").putExtra("SaveAs", true));
        app.sendBroadcast(new Intent(wps + "AfterClosed").putExtra("ThirdPartyPackage", "other"));
        app.sendBroadcast(new Intent(wps + "AfterClosed").putExtra("ThirdPartyPackage", app.getPackageName()));
        // Broadcast receivers run on the main looper, so it must be idled before the payloads are
        // counted.
        shadowOf(activity.getMainLooper()).idle();
        // Three payloads: the 00 answer, afterSave and this app's onClose. The close from "other"
        // was dropped.
        assertEquals(3, cb.payloads.size());
        JSONObject saved = (JSONObject) cb.payloads.get(1);
        // CurrentPath becomes wpsSavePath and SaveAs becomes saveAs in the save payload.
        assertEquals("afterSave true /x.docx", saved.get("actionType") + " " + saved.get("saveAs") + " " + saved.get("wpsSavePath"));
        assertEquals("onClose", last("actionType"));
        assertTrue(cb.keptAlive.get(2));
        // After onActivityDestroy a further save broadcast adds no payload, so forwarding ends
        // with the activity.
        module.onActivityDestroy();
        app.sendBroadcast(new Intent(wps + "AfterSaved"));
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(3, cb.payloads.size());
        // byWpsPro targets the second installed package.
        module.openFileFunc(o("{filePath:'" + doc + "',byWpsPro:true,wpsOpts:{}}"), cb);
        intent = started();
        assertEquals("com.kingsoft.moffice_pro", intent.getComponent().getPackageName());
        assertEquals("ReadOnly false", intent.getStringExtra("OpenMode") + " " + intent.getBooleanExtra("EnterReviseMode", true));
    }

    @Test
    public void openFileByPackageOpensInThatApp() throws Exception {
        // The answer is a plain boolean true, not a JSON object, so cb.last() is compared whole.
        module.openFileByPackage(o("{filePath:'file://" + doc + "',packageName:'com.a.reader'}"), cb);
        Intent intent = started();
        assertEquals("com.a.reader application/pdf true", intent.getPackage() + " " + intent.getType() + " " + cb.last());
        // A missing file is answered with a string saying the file does not exist.
        module.openFileByPackage(o("{filePath:'/none/x.pdf',packageName:'com.a.reader'}"), cb);
        assertEquals("文件不存在", cb.last());
        File readme = new File(doc.getParent(), "readme");
        Files.write(readme.toPath(), "r".getBytes());
        module.openFileByPackage(o("{filePath:'" + readme + "',packageName:'com.a.reader'}"), cb);
        assertEquals("*/* true", started().getType() + " " + cb.last());
        // Robolectric accepted every started intent until now, which is why the uninstalled
        // com.a.reader still answered true. Here startActivity throws when nothing resolves the
        // intent, so the module answers false.
        shadowOf(app).checkActivities(true); // no app answers the intent
        module.openFileByPackage(o("{filePath:'" + doc + "',packageName:'com.none'}"), cb);
        assertEquals(false, cb.last());
    }

    @Test
    public void saveToFileAndOpenWritesPrintFileOnce() throws Exception {
        // Writes the content to Download/print/t.html in public storage and opens it in the named
        // package, with its type taken from the extension.
        module.saveToFileAndOpen(o("{content:'第一',fileName:'t.html',packageName:'com.a.print'}"), cb);
        Intent intent = started();
        assertEquals("com.a.print text/html 第一", intent.getPackage() + " " + intent.getType() + " " + read(intent));
        // A second save under the same name: the mineType argument sets the type, but the check
        // below shows the file still holds the first content.
        module.saveToFileAndOpen(o("{content:'二',fileName:'t.html',packageName:'p',mineType:'text/plain'}"), cb);
        assertEquals("text/plain", started().getType());
        // Download here lies under the external storage root set in setUp.
        File print = new File(Environment.getExternalStoragePublicDirectory("Download"), "print/t.html");
        assertEquals("第一", new String(Files.readAllBytes(print.toPath()), "UTF-8"));
        assertEquals(true, cb.last());
        module.saveToFileAndOpen(o("{content:'三',fileName:'ticket',packageName:'com.a.print'}"), cb);
        assertEquals("*/* true", started().getType() + " " + cb.last());
        shadowOf(app).checkActivities(true); // no app answers the intent
        module.saveToFileAndOpen(o("{content:'四',fileName:'t.html',packageName:'com.none'}"), cb);
        assertEquals(false, cb.last());
    }

    @Test
    public void ccFileUtilsCheckCopyAndInfo() throws Exception {
        // The app's internal files folder, ending in a slash so names can be appended directly.
        String dir = app.getFilesDir() + "/";
        Files.write(new File(dir + "a.txt").toPath(), "abc".getBytes());
        assertTrue(CcFileUtils.checkFileExist(dir + "a.txt") && !CcFileUtils.checkFileExist(dir + "b"));
        // copyFile2 answers with a JSON string whose path is folder plus name; the folder x/ did
        // not exist and is created.
        assertEquals(dir + "x/b.txt", o(CcFileUtils.copyFile2(dir + "a.txt", dir + "x/", "b.txt")).get("path"));
        assertEquals("abc", new String(Files.readAllBytes(new File(dir + "x/b.txt").toPath())));
        // A missing source gives a message saying the original file does not exist.
        assertEquals("原文件不存在", o(CcFileUtils.copyFile2(dir + "no", dir, "c")).get("message"));
        JSONObject info = o(CcFileUtils.getFileInfo(dir + "a.txt", false));
        // fileSize is the byte count: 3 for "abc".
        assertEquals("3 a.txt", info.get("fileSize") + " " + info.get("fileName"));
        // With create false a missing file gives only exists false. With true, the file and its
        // folder new/ are created and reported as existing.
        assertEquals("{\"exists\":false}", CcFileUtils.getFileInfo(dir + "new/n.txt", false));
        assertTrue(o(CcFileUtils.getFileInfo(dir + "new/n.txt", true)).getBoolean("exists"));
        assertTrue(new File(dir + "new/n.txt").isFile());
    }

    @Test
    public void ccFileUtilsSettingsAndOpen() throws Exception {
        CcFileUtils.toSettingPage(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS package:" + app.getPackageName(),
                intent.getAction() + " " + intent.getDataString());
        // With a null type, openFile infers application/pdf from the extension and returns true.
        assertTrue(CcFileUtils.openFile(app, doc.getPath(), null));
        assertEquals("application/pdf", shadowOf(app).getNextStartedActivity().getType());
        File readme = new File(doc.getParent(), "readme");
        Files.write(readme.toPath(), "r".getBytes());
        assertTrue(CcFileUtils.openFile(app, readme.getPath(), null));
        assertEquals("*/*", shadowOf(app).getNextStartedActivity().getType());
        // FileProvider refuses a path outside its configured roots, so openFile answers false even
        // with an explicit type.
        File cached = new File(app.getCacheDir(), "c.pdf"); // outside the provider's paths
        Files.write(cached.toPath(), "d".getBytes());
        assertFalse(CcFileUtils.openFile(app, cached.getPath(), "application/pdf"));
        assertFalse(CcFileUtils.openFile(app, doc.getParent() + "/none.pdf", null));
        // Neither failed open started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
