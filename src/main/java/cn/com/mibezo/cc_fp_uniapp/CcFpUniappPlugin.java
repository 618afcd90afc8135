/*
 * Bridges a Flutter app to the DCloud uni-app mini-program SDK, file preview, an external office
 * app and MsecTools, over one method channel and two event channels. onAttachedToEngine wires the
 * channels and runs initialized(). Each Dart call then passes through onMethodCall, which stores
 * its Result in a field so that helpers can answer through onResult as a JSON string. Opened mini
 * programs are kept in mUniMPCaches by appid, so SDK callbacks can close them or answer their
 * events. Save and close broadcasts from the office app return through WpsBroadcastReceiver as
 * maps on the second event channel.
 */
package cn.com.mibezo.cc_fp_uniapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import cn.com.mibezo.cc_fp_uniapp.utils.AppMarketUtils;
import cn.com.mibezo.cc_fp_uniapp.utils.AppUtils;
import cn.com.mibezo.cc_fp_uniapp.utils.MsecTools;

import com.alibaba.fastjson.JSON;
import com.mibezo.uniapp.ccfile.utils.CcFileUtils;
import com.msec.net.flutter.FlutterProxy;

import io.dcloud.common.adapter.io.DHFile;
import io.dcloud.feature.sdk.DCSDKInitConfig;
import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IMenuButtonClickCallBack;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.sdk.MenuActionSheetItem;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CcFpUniappPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    private static final String TAG = CcFpUniappPlugin.class.getName();
    private MethodChannel methodChannel;
    private EventChannel eventChannel;
    /**
     * Null until Dart listens on "cc_fp_uniapp_event_channel"; the mini-program close callback
     * only posts while it is set.
     */
    private EventChannel.EventSink eventSink;
    private Context mContext;
    /**
     * Static, so it is shared by every plugin instance; openUniMp copies it into extraData each
     * time a mini program opens.
     */
    public static String themeColor; //自定义主题颜色
    /**
     * Keyed by the appid that IUniMP reports. openUniMp fills it, closeMinip removes entries, and
     * onDetachedFromActivity empties it.
     */
    private final HashMap<String, IUniMP> mUniMPCaches = new HashMap<>();
    /**
     * Replaced on every method call, so the one-argument onResult answers whichever call arrived
     * last.
     */
    private io.flutter.plugin.common.MethodChannel.Result result;
    /**
     * Host activity for openUniMP; it stays null until onAttachedToActivity runs.
     */
    public Activity activity;

    private Method method;

    /**
     * Cleared before each office-app launch, set by an AfterSaved broadcast and reported in the
     * AfterClosed event.
     */
    private boolean hasModify;
    /**
     * Created on the first wpsOpenFile call and kept registered until onDetachedFromEngine.
     */
    private WpsBroadcastReceiver broadcastReceiver;

    /**
     * Holds the attachId of the latest wpsOpenFile call; every receiver event reports this value,
     * whichever file the broadcast is about.
     */
    private String attachId;

    private EventChannel wpsEventChannel;
    /**
     * Sink for "cc_wps_plugin_event_channel"; broadcasts that arrive while it is null are dropped.
     */
    private EventChannel.EventSink wpsEventSink;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "cc_fp_uniapp");
        methodChannel.setMethodCallHandler(this);

        eventChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), "cc_fp_uniapp_event_channel");
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object o, EventChannel.EventSink sink) {
                eventSink = sink;

            }

            @Override
            public void onCancel(Object o) {
                eventSink = null;
            }
        });

        wpsEventChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), "cc_wps_plugin_event_channel");
        wpsEventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                wpsEventSink = events;
            }

            @Override
            public void onCancel(Object arguments) {
                wpsEventSink = null;
            }
        });

        // An application context, not an activity, so each startActivity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        mContext = flutterPluginBinding.getApplicationContext();
        // Must follow the mContext assignment, because initialized() passes mContext on.
        initialized();

    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull io.flutter.plugin.common.MethodChannel.Result result) {
        // Helpers such as openUniMp and getUniMpInfo reply through this field, not through a
        // parameter.
        this.result = result;
        switch (call.method) {
            // Registers the capsule and menu callbacks after SDK initialization and answers "1" at
            // once, without waiting for the SDK's init-finished callback.
            case "initUniMp" -> {
                initUniMp();
                this.setCapsuleCloseButton();
                this.setDefMenuButton();
                result.success("1");
            }
            case "openUniMP" -> openUniMp(call);
            // The reply comes later, from the release callback inside installUniMp.
            case "installUniMP" ->
                    installUniMp(call.argument("appid"), call.argument("filePath"));
            case "previewFile" -> previewFile(call);
            case "getUniMPInfo" -> getUniMpInfo(call.argument("appid"));
            case "toSetting" -> {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                result.success(null);
            }
            case "setThemeColor" -> {
                String color = call.argument("themeColor");
                // Only values that start with '#' are kept. For example "#339966" is stored, while
                // "339966" is ignored and the call still succeeds.
                if (color != null && color.startsWith("#")) {
                    themeColor = color;
                }
                result.success(null);
            }
            case "isInstall" -> {
                String packageName = call.argument("packageName");
                boolean isInstall = AppUtils.isPackageExist(mContext, packageName);
                // Replies with the strings "1" or "0", not a boolean.
                result.success(isInstall ? "1" : "0");
            }
            // Any exception from wpsOpenFile, including JSONException and a failing getUriForFile,
            // is sent back as a success with errorCode "09", not as a channel error.
            case "wpsOpenFile" -> {
                try {
                    wpsOpenFile(call, result);
                } catch (Exception e) {
                    e.printStackTrace();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("errorCode", "09");
                        jsonObject.put("errorMsg", "程序异常" + e.getMessage());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    result.success(jsonObject.toString());
                }
            }
            case "wpsDownload" -> {
                try {
                    // Replies "00" if opening the market page throws nothing, and "10" otherwise.
                    AppMarketUtils.gotoMarket(mContext, "cn.wps.moffice_eng");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("errorCode", "00");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result.success(jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("errorCode", "10");
                        jsonObject.put("errorMsg", "WPS安装失败，请到应用商店下载");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    result.success(jsonObject.toString());
                }
            }
            case "toAllFilesSetting" -> {
                // The all-files-access settings screen exists only from Android 11 (R); on older
                // versions the call replies null and opens nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
                result.success(null);
            }
            // Cases "a" to "e" pass their arguments straight to MsecTools and reply with its
            // return value, or with true for the void calls.
            case "a" -> {
                result.success(MsecTools.getMsecHeader(call.argument("a")));
            }
            case "b" -> {
                MsecTools.setMsecHeader(call.argument("a"), call.argument("b"));
                result.success(true);
            }
            case "c" -> {
                result.success(MsecTools.decodeMsec(call.argument("a"), call.argument("b")));
            }
            case "d" -> {
                result.success(MsecTools.encodeMsec(call.argument("a"), call.argument("b")));
            }
            case "e" -> {
                MsecTools.startEnvDetection();
                result.success(true);
            }
            default -> result.notImplemented();
        }
    }

    /**
     * Replies through onResult: "01" when appid is null or the SDK has no version info for it,
     * otherwise "00" with the version JSON as data.
     */
    private void getUniMpInfo(String appid) {
        if (null != appid) {
            JSONObject versionInfo = DCUniMPSDK.getInstance().getAppVersionInfo(appid);
            if (null == versionInfo) {
                onResult("01", "小程序不存在", null);
            } else {
                onResult("00", "获取成功", versionInfo);
            }
        } else {
            onResult("01", "小程序ID为空", null);
        }
    }

    private void setDefMenuButton() {
        DCUniMPSDK.getInstance().setDefMenuButtonClickCallBack(new IMenuButtonClickCallBack() {
            @Override
            public void onClick(String appid, String id) {
                // Only the id "close" is handled, which is the action-sheet item that initUniMp
                // registers; other ids do nothing.
                switch (id) {
                    case "close" -> {
                        Log.e("unimp", "点击了关于" + appid);
                        closeMinip(appid);
                    }
                }
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initUniMp() {
        // Its id "close" is what the switch in setDefMenuButton matches.
        MenuActionSheetItem item = new MenuActionSheetItem("关闭页面", "close");
        List<MenuActionSheetItem> sheetItems = new ArrayList<MenuActionSheetItem>();
        sheetItems.add(item);
        Log.i("unimp-----", "onCreate----");
        DCSDKInitConfig config = new DCSDKInitConfig.Builder()
                .setCapsule(false)
                .setMenuDefFontSize("16px")
                .setMenuDefFontColor("#339966")
                .setMenuDefFontWeight("normal")
                .setMenuActionSheetItems(sheetItems)
                .setEnableBackground(false)
                .build();
        // The initialization outcome is only logged and reaches neither Dart nor the pending
        // result.
        DCUniMPSDK.getInstance().initialize(mContext, config, aBoolean -> Log.i("unimp", "onInitFinished----" + aBoolean));

        // Mini-program events are served only for appids in mUniMPCaches. The header and
        // encode/decode events also need non-null data, parsed with fastjson as JSON text such as
        // {"uri":...}. When these checks fail, callback is never invoked.
        DCUniMPSDK.getInstance().setOnUniMPEventCallBack((appid, event, data, callback) -> {
            Log.d("CcFpUniappPlugin", "onUniMPEventReceive    event=" + event + " data=" + data);
            if ("existApp".equals(event)) {
                IUniMP iUniMP = mUniMPCaches.get(appid);
                if (iUniMP != null) {
                    Log.d("CcFpUniappPlugin", "close appid:" + appid);
                    // Closes the instance but leaves its entry in mUniMPCaches.
                    iUniMP.closeUniMP();
                }
            } else if ("getMsecHeader".equals(event)) {
                IUniMP iUniMP = mUniMPCaches.get(appid);
                if (iUniMP != null && data != null) {
                    String uri = JSON.parseObject(data.toString()).getString("uri");
                    String header = MsecTools.getMsecHeader(uri);
                    Log.d("CcFpUniappPlugin", header);
                    callback.invoke(header);
                }
            } else if ("setMsecHeader".equals(event)) {
                IUniMP iUniMP = mUniMPCaches.get(appid);
                if (iUniMP != null && data != null) {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(data.toString());
                    MsecTools.setMsecHeader(jsonObject.getString("uri"), jsonObject.getString("header"));
                    // Replies with the string "true", not a boolean.
                    callback.invoke("true");
                }
            } else if ("encodeMsec".equals(event)) {
                IUniMP iUniMP = mUniMPCaches.get(appid);
                if (iUniMP != null && data != null) {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(data.toString());
                    callback.invoke(MsecTools.encodeMsec(jsonObject.getString("uri"), jsonObject.getString("data")));
                }
            } else if ("decodeMsec".equals(event)) {
                IUniMP iUniMP = mUniMPCaches.get(appid);
                if (iUniMP != null && data != null) {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(data.toString());
                    callback.invoke(MsecTools.decodeMsec(jsonObject.getString("uri"), jsonObject.getString("data")));
                }
            }
        });
        // Posts {"event":"minipClose"} with no appid, so Dart cannot tell which mini program
        // closed; the event is lost if nobody is listening.
        DCUniMPSDK.getInstance().setUniMPOnCloseCallBack(appid -> {
            Log.e("unimp", appid + "被关闭了");
            Map<String, Object> event = new LinkedHashMap<>();
            event.put("event", "minipClose");
            if (eventSink != null) {
                eventSink.success(event);
            }
        });
    }

    private void initialized() {
        Log.d(TAG, "初始化瑞数防护 msec");
        try {
            // Looks up a static initialized(Context) on FlutterProxy by reflection and calls it.
            // Any Throwable is swallowed, so attaching the plugin goes on even if the call fails.
            FlutterProxy.class.getDeclaredMethod("initialized", Context.class).invoke(null, mContext);
        } catch (Throwable e) {
        }
    }

    /**
     * 安装小程序
     *
     * @param appid    小程序id
     * @param wgtPatch 文件全路径
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void installUniMp(String appid, String wgtPatch) {
        if ((appid != null) & (wgtPatch != null)) {
            UniMPReleaseConfiguration releaseConfiguration = new UniMPReleaseConfiguration();
            // The SDK unpacks the wgt package from this full file path.
            releaseConfiguration.wgtPath = wgtPatch;
            //删除已有的小程序代码后再重新安装
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                try {
                    String uniMPPath = DCUniMPSDK.getInstance().getAppBasePath(mContext) + appid;
                    if (new File(uniMPPath).exists()) {
                        DHFile.deleteFile(uniMPPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The release calls back later, when another call may have replaced the result field.
            MethodChannel.Result installResult = result;
            DCUniMPSDK.getInstance().releaseWgtToRunPath(appid, releaseConfiguration, (resultCode, realPath) -> {
                // A resultCode of 1 is success; any other value is reported as "02" with the code
                // appended, for example 5 gives a message ending in "5".
                if (resultCode == 1) {
                    onResult(installResult, "00", "安装成功", null);
                } else {
                    onResult(installResult, "02", "应用资源部署失败。" + resultCode, null);
                }
            });
        } else {
            onResult("03", "文件路径为空", null);
        }
    }

    private void openUniMp(MethodCall call) {
        try {
            //小程序拉起
            String appId = call.argument("appid");
            // A null or whitespace-only appid is rejected with "04" before the SDK is touched.
            if (appId == null || "".equals(appId.trim())) {
                onResult("04", "小程序ID为空", null);
                return;
            }

            UniMPOpenConfiguration configuration = new UniMPOpenConfiguration();
            //设置启动自定义页面
            configuration.splashClass = MySplashView.class;
            configuration.path = call.argument("path");
            // extraData is passed only when it is a Map. Each entry is copied and themeColor is
            // added; with org.json, a null themeColor removes that key instead of storing null.
            if (call.hasArgument("extraData")) {
                Object extraData = call.argument("extraData");
                if (extraData instanceof Map) {
                    Map extraMap = (Map) extraData;
                    JSONObject obj = new JSONObject();
                    for (Object key : extraMap.keySet()) {
                        // A non-String key throws ClassCastException, which the outer catch
                        // reports as "05".
                        obj.put((String) key, extraMap.get(key));
                    }
                    obj.put("themeColor", themeColor);
                    configuration.extraData = obj;
                }
            }
            // Needs activity to be attached; any exception from the SDK here, or a null activity,
            // ends in the "05" reply.
            IUniMP mUniMP = DCUniMPSDK.getInstance().openUniMP(activity, appId, configuration);
            mUniMPCaches.put(mUniMP.getAppid(), mUniMP);
            onResult("00", "打开成功", null);
        } catch (Exception e) {
            e.printStackTrace();
            onResult("05", "小程序打开失败", null);
        }
    }

    /**
     * Answers the most recent method call, because it reads the result field.
     */
    private void onResult(String code, String message, JSONObject data) {
        onResult(result, code, message, data);
    }

    /**
     * 响应安装或打开
     *
     * @param code    00安装成功   01应用程序不存在   02 部署失败   05 打开失败
     * @param message 响应消息
     */
    private void onResult(MethodChannel.Result result, String code, String message, JSONObject data) {
        // With no pending result the reply is dropped. A null data removes the "data" key, so
        // success gives {"code":"00","message":"打开成功"} with no data.
        if (result == null) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("message", message);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result.success(jsonObject.toString());
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void previewFile(@NonNull MethodCall call) {
        String url = call.argument("filePath");
        // The argument key "mineType" must match the Dart side exactly. The return value of
        // CcFileUtils.openFile is sent back unchanged.
        String mimetype = call.argument("mineType");
        result.success(CcFileUtils.openFile(mContext, url, mimetype));
    }

    /**
     * 关闭小程序
     */
    private void closeMinip(String appid) {
        IUniMP iUniMP = mUniMPCaches.get(appid);
        // The cache entry is removed only when the mini program is still running; entries for
        // stopped ones stay.
        if (iUniMP != null && iUniMP.isRuning()) {
            iUniMP.closeUniMP();
            mUniMPCaches.remove(appid);
        }
    }

    private void setCapsuleCloseButton() {
        DCUniMPSDK.getInstance().setCapsuleCloseButtonClickCallBack(appid -> {
            // Capsule close taps for appids this plugin did not open are ignored.
            if (mUniMPCaches.containsKey(appid)) {
                closeMinip(appid);
            }
        });
    }


    private void wpsOpenFile(MethodCall call, MethodChannel.Result result) throws JSONException {
        // 1.判断文件路径是否存在。
        // 2.判断是否安装了wps程序，如果没有安装，提示下载安装。
        String filePath = call.argument("filePath");
        // Stored before any check, so even a call that fails below replaces the attachId reported
        // by later broadcasts.
        this.attachId = call.argument("attachId");
        JSONObject jsonObject = new JSONObject();
        if (filePath == null) {
            jsonObject.put("errorCode", "01");
            jsonObject.put("errorMsg", "文件路径为空");
            // 01 文件路径为空
            result.success(jsonObject.toString());
            return;
        }
        filePath = filePath.replace("file://", "");
        File file = new File(filePath);
        String openMode = call.argument("openModel");
        // A missing or empty openModel falls back to "ReadMode".
        if (openMode == null || openMode.isEmpty()) {
            openMode = "ReadMode";
        }
        String userName = call.argument("userName");
        Boolean enterReviseMode = call.argument("enterReviseMode");
        if (enterReviseMode == null) enterReviseMode = false;
        boolean exist = file.exists();
        if (!exist) {
            jsonObject.put("errorCode", "02");
            jsonObject.put("errorMsg", "文件不存在");
            result.success(jsonObject.toString());
            return;
        }
        String packageName = "cn.wps.moffice_eng";
        boolean isInstall = AppUtils.checkPackage(mContext, packageName);
        if (!isInstall) {
            // 06 没有安装wps
            jsonObject.put("errorCode", "06");
            jsonObject.put("errorMsg", "没有安装wps，请先下载安装");
            result.success(jsonObject.toString());
            return;
        }
        // Registered once per plugin instance, for both the AfterSaved and AfterClosed actions.
        if (broadcastReceiver == null) {
            broadcastReceiver = new WpsBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter("cn.wps.moffice.broadcast.AfterSaved");
            IntentFilter afterClosedFilter = new IntentFilter("cn.wps.moffice.broadcast.AfterClosed");
            mContext.registerReceiver(broadcastReceiver, intentFilter);
            mContext.registerReceiver(broadcastReceiver, afterClosedFilter);
        }
        String mPkgName = mContext.getPackageName();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Extras read by the office app. SendCloseBroad and SendSaveBroad request the broadcasts
        // handled below, and ThirdPackage carries this app's package name, which the receiver
        // compares with ThirdPartyPackage on close.
        bundle.putString("OpenMode", openMode);
        bundle.putString("UserName", userName);
        bundle.putBoolean("SendCloseBroad", true);
        bundle.putBoolean("SendSaveBroad", true);
        bundle.putString("ThirdPackage", mPkgName);
        bundle.putBoolean("ClearTrace", true);
        bundle.putBoolean("ClearBuffer", true);
        bundle.putBoolean("EnterReviseMode", enterReviseMode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");
        // An explicit component, so only that office app can receive the intent.
        intent.setClassName(packageName, "cn.wps.moffice.documentmanager.PreStartActivity2");

        Uri uri;
        if (!file.exists()) {
            // 03 文件为空或者不存在
            jsonObject.put("errorCode", "03");
            jsonObject.put("errorMsg", "文件为空或者不存在");
            result.success(jsonObject.toString());
            return;
        } else {
            // The grant flags let the office app read and write the content URI that FileProvider
            // builds.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            // The authority must equal the package name plus ".provider" as declared in the
            // manifest; otherwise getUriForFile throws and onMethodCall replies "09".
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", file);
            intent.setData(uri);
            intent.putExtras(bundle);
        }
        try {
            // Reset before launch so the close event reports only saves made in this session.
            hasModify = false;
            mContext.startActivity(intent);
            jsonObject.put("errorCode", "00");
            result.success(jsonObject.toString());
        } catch (ActivityNotFoundException e) {
            jsonObject.put("errorCode", "04");
            jsonObject.put("errorMsg", "打开wps异常");
            result.success(jsonObject.toString());
            e.printStackTrace();
        }


    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        methodChannel.setMethodCallHandler(null);
        eventChannel.setStreamHandler(null);
        wpsEventChannel.setStreamHandler(null);
        if (broadcastReceiver != null) {
            // Unregistering once removes the receiver for both filters it was registered with.
            mContext.unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        // Rebinding after a configuration change refreshes activity so openUniMP uses the new one.
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        // Drops the references without closing any running mini program.
        mUniMPCaches.clear();
    }


    /**
     * An inner class, so it reads and writes the plugin's hasModify, attachId and wpsEventSink
     * fields.
     */
    public class WpsBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Map<String, Object> posaction = new LinkedHashMap<>();
            try {
                if ("cn.wps.moffice.broadcast.AfterSaved".equals(action)) {
                    // Stays true until the next wpsOpenFile, so the close event that follows
                    // reports a modification.
                    hasModify = true;
                    String currentPath = intent.getStringExtra("CurrentPath");
                    // A broadcast without the SaveAs extra counts as false.
                    Boolean saveas = intent.getBooleanExtra("SaveAs", false);
                    posaction.put("attachId", CcFpUniappPlugin.this.attachId);
                    posaction.put("hasModify", true);
                    posaction.put("saveAs", saveas);
                    posaction.put("actionType", "afterSave");
                    posaction.put("wpsSavePath", currentPath);
                    if (wpsEventSink != null) {
                        wpsEventSink.success(posaction);
                    }
                } else if ("cn.wps.moffice.broadcast.AfterClosed".equals(action)) {
                    String currentPath = intent.getStringExtra("CurrentPath");
                    String thirdPartyPackage = intent.getStringExtra("ThirdPartyPackage");
                    Boolean saveas = intent.getBooleanExtra("SaveAs", false);
                    // The map is filled only when the closing session names this app as
                    // ThirdPartyPackage; otherwise an empty map is still posted.
                    if (mContext.getPackageName().equals(thirdPartyPackage)) {
                        posaction.put("attachId", CcFpUniappPlugin.this.attachId);
                        posaction.put("saveAs", saveas);
                        posaction.put("actionType", "onClose");
                        posaction.put("hasModify", hasModify);
                        posaction.put("wpsSavePath", currentPath);
                    }
                    if (wpsEventSink != null) {
                        wpsEventSink.success(posaction);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
