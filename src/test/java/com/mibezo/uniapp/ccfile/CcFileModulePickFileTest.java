/*
 * Robolectric tests for CcFileModule.pickFileFunc along its permission paths. With access already
 * held, the picker opens at once; without all-files access, an alert leads to the system settings;
 * below Android 11, the runtime read permission is requested first. picker() builds the
 * FilePickerActivity from the last intent the host activity started. finish() clicks a button
 * there and passes the result to the module's onActivityResult under REQUEST_FILE_PICKER.
 */
package com.mibezo.uniapp.ccfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.mibezo.uniapp.ccfile.picker.FilePickerActivity;

import host.UniHost;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CcFileModulePickFileTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final CcFileModule module = UniHost.create(CcFileModule.class, activity);
    private final UniHost.Callback cb = new UniHost.Callback();
    /**
     * Registers the external storage directory with Robolectric so that files can be written into
     * it.
     */
    private final File root = ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());

    private FilePickerActivity picker() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(FilePickerActivity.class, started).setup().get();
    }

    private void finish(FilePickerActivity picker, int button) {
        picker.findViewById(button).performClick();
        // Robolectric does not deliver the picker's result by itself, so it is handed to the
        // module by hand.
        module.onActivityResult(CcFileModule.REQUEST_FILE_PICKER, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    @Test
    public void withAllFilesAccessTwoConfirmedFilesComeBackAsNameAndPath() throws Exception {
        Files.write(new File(root, "a.pdf").toPath(), new byte[3]);
        Files.write(new File(root, "b.png").toPath(), new byte[3]);
        // maxCount 2 lets both rows be picked; with no folder in the root, rows 0 and 1 are a.pdf
        // and b.png.
        module.pickFileFunc(JSON.parseObject("{maxCount:2}"), cb);
        FilePickerActivity picker = picker();
        ViewGroup list = picker.findViewById(R.id.file_list_view);
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        finish(picker, R.id.tv_confirm);

        // Each picked file comes back as just its name and absolute path, in the order picked.
        assertEquals(JSON.parse("[{name:'a.pdf',path:'" + root + "/a.pdf'},{name:'b.png',path:'" + root + "/b.png'}]"),
                cb.last());
    }

    @Test
    public void withoutAllFilesAccessTheAlertOpensTheAllFilesSettings() {
        // Setting the all-files app op to ignored makes the module see that access as missing.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                activity.getApplicationInfo().uid, activity.getPackageName(), AppOpsManager.MODE_IGNORED);
        module.pickFileFunc(JSON.parseObject("{}"), cb);
        // The module asks through the dialog module's alert, and that alert's positive button
        // leads to the settings screen.
        ShadowDialog.getLatestDialog().findViewById(com.mibezo.uniapp.ccdialog.R.id.btn_pos).performClick();

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // The settings intent targets this app through a package: URI.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        // granted in the settings screen, which answers with RESULT_CANCELED
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                activity.getApplicationInfo().uid, activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The module checks the permission again instead of relying on the result code, so the
        // newly granted access opens the picker.
        module.onActivityResult(CcFileModule.REQUEST_PERMISSIONS, Activity.RESULT_CANCELED, null);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilePickerActivity.class.getName(), picker.getComponent().getClassName());
    }

    @Test
    public void belowAndroid11TheGrantedPermissionOpensThePickerAndBackDoesNotCrash() {
        // SDK 29 is below Android 11, where reading storage needs the runtime permission instead
        // of all-files access.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        module.pickFileFunc(JSON.parseObject("{}"), cb);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
        // Granting the requested permission opens the picker.
        module.onRequestPermissionsResult(CcFileModule.REQUEST_PERMISSIONS, asked,
                new int[] {PackageManager.PERMISSION_GRANTED});

        // Leaving with btn_back hands the module a result that answers nothing and throws nothing.
        finish(picker(), R.id.btn_back);
        assertTrue(cb.payloads.isEmpty());
    }
}
