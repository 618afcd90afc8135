// Stand-in for the UniMP runtime's SDK (host program, not served by any registry). It installs a
// mini program's .wgt (a zip) under getAppBasePath + appid, reads the version from the installed
// manifest.json, runs an opened mini program as the splash view of configuration.splashClass over
// the opening activity, and hands the mini program's events, its menu items and its capsule close
// button to the callbacks that the host registered. sendNativeEvent, clickMenuItem and
// clickCapsuleClose are what the mini program and the runtime's buttons do (for hosts and tests).
package io.dcloud.feature.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.dcloud.common.adapter.io.DHFile;
import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView;
import io.dcloud.feature.sdk.Interface.IMenuButtonClickCallBack;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class DCUniMPSDK {
    public interface IDCUNIMPPreInitCallback {
        void onInitFinished(boolean success);
    }

    public interface IOnUniMPEventCallBack {
        void onUniMPEventReceive(String appid, String event, Object data, DCUniMPJSCallback callback);
    }

    public interface DCUniMPJSCallback {
        void invoke(Object data);
    }

    public interface IUniMPOnCloseCallBack {
        void onClose(String appid);
    }

    public interface IDCUniMPOnCapsuleCloseButtontCallBack {
        void closeButtonClicked(String appid);
    }

    public interface IOnUniMPReleaseCallBack {
        void onCallBack(int code, Object path);
    }

    private static final String TAG = "DCUniMPSDK";
    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();
    private Context context;
    private DCSDKInitConfig config;
    private IMenuButtonClickCallBack menuCallBack;
    private IOnUniMPEventCallBack eventCallBack;
    private IUniMPOnCloseCallBack closeCallBack;
    private IDCUniMPOnCapsuleCloseButtontCallBack capsuleCloseCallBack;
    private final Map<String, RunningUniMP> running = new HashMap<>();

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, DCSDKInitConfig config, IDCUNIMPPreInitCallback callback) {
        this.context = context.getApplicationContext();
        this.config = config;
        // initialize reports success at once, and always with true in this stub; the real
        // runtime's callback reports false when its start-up fails.
        callback.onInitFinished(true);
    }

    public void setDefMenuButtonClickCallBack(IMenuButtonClickCallBack callBack) {
        menuCallBack = callBack;
    }

    public void setOnUniMPEventCallBack(IOnUniMPEventCallBack callBack) {
        eventCallBack = callBack;
    }

    public void setUniMPOnCloseCallBack(IUniMPOnCloseCallBack callBack) {
        closeCallBack = callBack;
    }

    public void setCapsuleCloseButtonClickCallBack(IDCUniMPOnCapsuleCloseButtontCallBack callBack) {
        capsuleCloseCallBack = callBack;
    }

    public String getAppBasePath(Context context) {
        return context.getFilesDir() + "/unimp/";
    }

    /** Unpacks the .wgt under getAppBasePath + appid: code 1, else -1 (not initialized) or -2 (no wgt). */
    public void releaseWgtToRunPath(String appid, UniMPReleaseConfiguration configuration,
            IOnUniMPReleaseCallBack callback) {
        if (context == null) {
            callback.onCallBack(-1, null);
            return;
        }
        File dir = new File(getAppBasePath(context) + appid);
        try (ZipFile wgt = new ZipFile(configuration.wgtPath)) {
            DHFile.deleteFile(dir.getPath());
            for (Enumeration<? extends ZipEntry> e = wgt.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = wgt.getInputStream(entry)) {
                    Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "release " + appid + ": " + e);
            callback.onCallBack(-2, null);
            return;
        }
        callback.onCallBack(1, dir.getPath());
    }

    /** {"name", "code"} of the installed mini program's manifest.json version; null when none. */
    public JSONObject getAppVersionInfo(String appid) {
        File manifest = context == null ? null : new File(getAppBasePath(context) + appid, "manifest.json");
        if (manifest == null || !manifest.isFile()) {
            return null;
        }
        try {
            JSONObject version = new JSONObject(new String(Files.readAllBytes(manifest.toPath()), "UTF-8"))
                    .getJSONObject("version");
            return new JSONObject().put("name", version.optString("name")).put("code", version.optString("code"));
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /**
     * The real runtime starts the mini program in an activity of its own and shows the splash view
     * only while it loads. This stub instead lays the splash view over the calling activity and
     * leaves it there until closeUniMP, or a reopen of the same appid, removes it. With no
     * splashClass, or with a context that is not an Activity, it shows nothing.
     */
    public IUniMP openUniMP(Context context, String appid, UniMPOpenConfiguration configuration) throws Exception {
        RunningUniMP uniMP = new RunningUniMP(appid, configuration);
        if (configuration.splashClass != null && context instanceof Activity) {
            uniMP.splash = (IDCUniMPAppSplashView) configuration.splashClass.getDeclaredConstructor().newInstance();
            uniMP.container = new FrameLayout(context);
            uniMP.container.addView(uniMP.splash.getSplashView(context, appid, null, null));
            ((Activity) context).addContentView(uniMP.container, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        RunningUniMP before = running.put(appid, uniMP);
        if (before != null) {
            before.runs = false;
            before.removeSplash();
        }
        Log.i(TAG, "open " + appid + " path " + configuration.path + " extraData " + configuration.extraData
                + (uniMP.splash == null ? "" : ", splash " + uniMP.splash.getClass().getSimpleName() + " shown"));
        return uniMP;
    }

    public RunningUniMP getRunning(String appid) {
        return running.get(appid);
    }

    /** What the mini program's uni.sendNativeEvent does: the host's event callback gets it. */
    public void sendNativeEvent(String appid, String event, Object data, DCUniMPJSCallback callback) {
        if (running.containsKey(appid) && eventCallBack != null) {
            eventCallBack.onUniMPEventReceive(appid, event, data, callback);
        }
    }

    /** A tap on one of the menu's items (those of the initialize config). */
    public void clickMenuItem(String appid, String id) {
        if (running.containsKey(appid) && menuCallBack != null && config != null) {
            for (MenuActionSheetItem item : config.menuItems) {
                if (item.id.equals(id)) {
                    menuCallBack.onClick(appid, id);
                }
            }
        }
    }

    /** A tap on the capsule's close button. */
    public void clickCapsuleClose(String appid) {
        if (running.containsKey(appid) && capsuleCloseCallBack != null) {
            capsuleCloseCallBack.closeButtonClicked(appid);
        }
    }

    public class RunningUniMP implements IUniMP {
        public final String appid;
        public final UniMPOpenConfiguration configuration;
        IDCUniMPAppSplashView splash;
        FrameLayout container;
        private boolean runs = true;

        RunningUniMP(String appid, UniMPOpenConfiguration configuration) {
            this.appid = appid;
            this.configuration = configuration;
        }

        @Override
        public String getAppid() {
            return appid;
        }

        @Override
        public boolean isRuning() {
            return runs;
        }

        @Override
        public boolean closeUniMP() {
            if (!runs) {
                return false;
            }
            runs = false;
            removeSplash();
            running.remove(appid, this);
            Log.i(TAG, "closed " + appid);
            if (closeCallBack != null) {
                closeCallBack.onClose(appid);
            }
            return true;
        }

        void removeSplash() {
            if (splash != null) {
                splash.onCloseSplash(container);
                ((ViewGroup) container.getParent()).removeView(container);
                splash = null;
            }
        }
    }
}
