/*
 * Bridges a Flutter method channel to the vendor push SDK picked by Constant.getPhoneProducer().
 * onMethodCall handles initPush, setBadge and getPushData, and initPush starts the matching SDK.
 * Token and message events come back later, from worker threads or the push receivers, through
 * runMainThread, which posts invokeMethod calls to the main looper. The pushData JSON is the state
 * shared between savePushData, reached from the Xiaomi receiver on a notification click through
 * CcFpMobilePushPlugin.handler, and getPushData, which hands it to Flutter once per click. Meizu
 * and Xiaomi registration is skipped unless shouldInit finds the current process is the main one.
 */
package cn.com.mibezo.fplugin.cc_fp_mobile_push;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.huawei.hms.aaid.HmsInstanceId;
import com.meizu.cloud.pushsdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import h4.a_2;
import h4.c_2;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import q4.i_2;

//向flutter返回结果
public class MyMethodHandler implements MethodChannel.MethodCallHandler {
    private static String TAG = "CcFpMobilePushPlugin";
    // 公文通知渠道ID
    public static final String CHANNEL_DOC_ID = "nncc_oa_doc_push";
    /**
     * Name and description of the IMPORTANCE_HIGH channel that createChannel registers under
     * CHANNEL_DOC_ID.
     */
    private static final String CHANNEL_DOC_NAME = "OA公文消息推送";
    private static final String CHANNEL_DOC_DESCRIPTION = "OA公文消息推送，接收公文消息";
    // 其他通知渠道ID
    public static final String CHANNEL_OTHER_ID = "nncc_oa_other_push";
    /**
     * The second channel is created with IMPORTANCE_MIN, the least intrusive level, unlike the
     * high-importance document channel.
     */
    private static final String CHANNEL_OTHER_NAME = "OA其他消息推送";
    private static final String CHANNEL_OTHER_DESCRIPTION = "OA其他消息推送，接收其他消息";

    //向flutter返回消息
    public static final String EVENT_TOKEN = "onTokenReceive";
    /**
     * Used as method names in runMainThread's invokeMethod calls; the argument sent with them is a
     * string, usually JSON.
     */
    public static final String EVENT_MESSAGE_RECEIVE = "onReceiveMessage";
    public static final String EVENT_NOTICE_RECEIVE = "onReceiveNotification";
    public static final String EVENT_NOTICE_OPEN = "onOpenNotification";

    //手机生产商
    public String producer;
    // oppo通知服务管理消息
    private NotificationManager mManager;
    /**
     * Channel back to Flutter; within this class only runMainThread invokes methods on it.
     */
    private final MethodChannel methodChannel;
    /**
     * Application context from the plugin binding, so it is not tied to one Activity; it serves
     * SDK registration, manifest meta-data and system services.
     */
    private final Context mContext;
    /**
     * 推送过来时，要保存的数据
     * 包括params：服务用来调用的参数数据，messageType：消息类型
     */
    public JSONObject pushData = new JSONObject();

    /**
     * producer is stored for the token payloads of the Huawei path and of the Vivo and Xiaomi
     * receivers; it comes from the caller, not from Constant.getPhoneProducer().
     */
    public MyMethodHandler(MethodChannel methodChannel, FlutterPlugin.FlutterPluginBinding flutterPluginBinding, String producer) {
        this.methodChannel = methodChannel;
        this.mContext = flutterPluginBinding.getApplicationContext();
        this.producer = producer;
    }

    //呼出方法
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // initPush answers success as soon as the SDK start is kicked off; Huawei, Oppo and Vivo
        // continue on new threads, and the token arrives later as an EVENT_TOKEN call rather than
        // in this result. A producer string outside the five listed initializes nothing but still
        // succeeds.
        if (call.method.equals("initPush")) {
            try {
                String phoneProducer = Constant.getPhoneProducer();
                if (phoneProducer.equals("huawei")) {
                    initHuaweiPush();
                } else if (phoneProducer.equals("xiaomi")) {
                    initXiaomiPush();
                } else if (phoneProducer.equals("meizu")) {
                    initMzPush();
                } else if (phoneProducer.equals("vivo")) {
                    initVivoPush();
                } else if (phoneProducer.equals("oppo")) {
                    // Only the Oppo path creates the two notification channels, and it does so
                    // before registration.
                    createChannel();
                    initOppoPush();
                }
                result.success(null);
            } catch (Exception e) {
                e.printStackTrace();
                // Only exceptions thrown on this thread land here, such as a null meta-data bundle
                // in the Meizu or Xiaomi path; failures inside the worker threads are printed
                // there and never reach Flutter.
                result.error("initPush", e.getMessage(), null);
            }
        } else if (call.method.equals("setBadge")) {
            String phoneProducer = Constant.getPhoneProducer();
            Integer badge = call.argument("badge");
            // A missing badge argument becomes 0.
            if (badge == null) {
                badge = 0;
            }

            // Only Huawei is handled, by calling "change_badge" on the Huawei launcher's content
            // provider; every other producer gets success with no change.
            if (phoneProducer.equals("huawei")) {
                Bundle bundle = new Bundle();
                // The launcher class is taken to be the package name plus ".MainActivity", e.g.
                // com.example.app gives com.example.app.MainActivity.
                String launcherClass = mContext.getPackageName() + ".MainActivity";
                String packageName = mContext.getPackageName();
                bundle.putString("package", packageName); // 包名
                bundle.putString("class", launcherClass); // 常驻Activity
                bundle.putInt("badgenumber", badge); // badge 数量
                mContext.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
            }
            result.success(null);
        } else if (call.method.equals("getPushData")) {
            try {
                // One-shot read: the first call after savePushData sets hasClick false returns
                // pushData with hasClick now true, and later calls return "{}". E.g. after a click
                // with messageType "doc" and params {"id":1}, the first call yields
                // {"params":{"id":1},"hasClick":true,"messageType":"doc"} and the second "{}". On
                // a fresh instance hasClick is absent, optBoolean gives false, and the first call
                // returns {"hasClick":true}.
                if (!pushData.optBoolean("hasClick")) {
                    pushData.put("hasClick", true);
                    result.success(pushData.toString());
                } else {
                    result.success("{}");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            result.notImplemented();
        }
    }

    /**
     * 创建通知渠道
     */
    private void createChannel() {
        // Notification channels exist only from API 26 on; below that the method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0新增通道
            // The NotificationManager is fetched once and cached in mManager.
            if (this.mManager == null) {
                this.mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            NotificationChannel docChannel = this.mManager.getNotificationChannel(CHANNEL_DOC_ID);
            // An existing channel is left as is, so later edits to the name, description or
            // importance constants do not reach devices where the channel was already created.
            if (docChannel == null) {
                docChannel = new NotificationChannel(CHANNEL_DOC_ID, CHANNEL_DOC_NAME, NotificationManager.IMPORTANCE_HIGH);
                docChannel.setDescription(CHANNEL_DOC_DESCRIPTION);
                this.mManager.createNotificationChannel(docChannel);
            }

            NotificationChannel otherChannel = this.mManager.getNotificationChannel(CHANNEL_OTHER_ID);
            if (otherChannel == null) {
                otherChannel = new NotificationChannel(CHANNEL_OTHER_ID, CHANNEL_OTHER_NAME, NotificationManager.IMPORTANCE_MIN);
                otherChannel.setDescription(CHANNEL_OTHER_DESCRIPTION);
                this.mManager.createNotificationChannel(otherChannel);
            }
        }
    }

    /**
     * 初始化了华为推送
     */
    private void initHuaweiPush() {
        // The token lookup runs on a new thread, and its result is posted back through
        // runMainThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int appId = 0;
                    try {
                        ApplicationInfo appInfo =
                                mContext.getPackageManager()
                                        .getApplicationInfo(
                                                mContext.getPackageName(),
                                                PackageManager.GET_META_DATA);
                        // The app ID is read from manifest meta-data as an int with default 0; a
                        // null metaData bundle throws NullPointerException, which the outer catch
                        // prints, and no event is sent.
                        appId = appInfo.metaData.getInt("com.huawei.hms.client.appid", 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    JSONObject tokenObject = new JSONObject();
                    if (appId > 0) {
                        // The app ID is passed as a decimal string with scope "HCM"; an exception
                        // from getToken is caught below and no event is sent.
                        String token = HmsInstanceId.getInstance(mContext).getToken(appId + "", "HCM");
                        tokenObject.put("token", token);
                    } else {
                        // JSONObject.put with a null value removes the key, so without an app ID
                        // the payload holds only producer, e.g. {"producer":"huawei"}.
                        tokenObject.put("token", null);
                    }
                    tokenObject.put("producer", producer);
                    runMainThread(EVENT_TOKEN, tokenObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 初始化了魅族推送
     */
    private void initMzPush() {
        // Skipped entirely when shouldInit reports a non-main process.
        if (shouldInit()) {
            String mzAppId = null;
            String mzAppKey = null;
            try {
                ApplicationInfo appInfo =
                        mContext.getPackageManager()
                                .getApplicationInfo(
                                        mContext.getPackageName(),
                                        PackageManager.GET_META_DATA);
                // A missing key yields null and skips registration below; a null metaData bundle
                // throws out of this method to onMethodCall's catch.
                mzAppId = appInfo.metaData.getString("com.meizu.push.appid");
                mzAppKey = appInfo.metaData.getString("com.meizu.push.appkey");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (mzAppId != null && mzAppKey != null) {
                // AndroidManifest.xml 中的 appId 带有 "mz_" 前缀
                String appId = mzAppId.replace("mz_", "");
                Log.i("看看魅族的：", "appid is:" + appId + "---包名:" + mContext.getPackageName()
                        + "---手机型号:" + Build.MODEL + "---手机系统版本:" + Build.VERSION.RELEASE);
                PushManager.register(mContext, appId, mzAppKey);
            }
        }
    }

    /**
     * 初始化oppo推送
     */
    private void initOppoPush() {
        // Runs on a new thread; the registration result arrives asynchronously in onRegister.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApplicationInfo appInfo =
                            mContext.getPackageManager()
                                    .getApplicationInfo(
                                            mContext.getPackageName(),
                                            PackageManager.GET_META_DATA);
                    String appKey = appInfo.metaData.getString("com.oppo.push.client.appkey");
                    String appSecret = appInfo.metaData.getString("com.oppo.push.client.appsecret");
                    HeytapPushManager.init(mContext, true);
                    HeytapPushManager.register(mContext, appKey, appSecret, new ICallBackResultService() {
                        @Override
                        public void onRegister(int responseCode, String registerId) {
                            Log.d(TAG, registerId);
                            // registerId is sent as the raw event argument, not wrapped in a
                            // token/producer JSON object as in the Huawei, Vivo and Xiaomi paths.
                            runMainThread(EVENT_TOKEN, registerId);
                        }

                        // The remaining callbacks only log.
                        @Override
                        public void onUnRegister(int responseCode) {
                            Log.d(TAG, "onUnRegister:" + responseCode);
                        }

                        @Override
                        public void onSetPushTime(int responseCode, String pushTime) {
                            Log.d(TAG, pushTime);
                        }

                        @Override
                        public void onGetPushStatus(int responseCode, int status) {
                            Log.d(TAG, "onGetPushStatus:" + responseCode);
                        }

                        @Override
                        public void onGetNotificationStatus(int responseCode, int status) {
                            Log.d(TAG, "onGetNotificationStatus:" + responseCode);
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            Log.e(TAG, "onError:" + errorCode + message);
                        }
                    });
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 启动vivo后台服务，使推送正常
     */
    private void initVivoPush() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An i_2 from the first call is only printed, so the second call, with its
                    // state-logging callback, runs either way.
                    c_2.b(mContext).c();
                } catch (i_2 e) {
                    e.printStackTrace();
                }
                c_2.b(mContext).d(new a_2() {
                    @Override
                    public void onStateChanged(int state) {
                        Log.d(TAG, "state:" + state);
                    }
                });
            }

        }).start();

    }

    /**
     * 初始化小米推送
     */
    private void initXiaomiPush() {
        // Same main-process guard and meta-data lookup as initMzPush.
        if (shouldInit()) {
            String xiaoAppId = null;
            String xiaoAppKey = null;
            try {
                ApplicationInfo appInfo =
                        mContext.getPackageManager()
                                .getApplicationInfo(
                                        mContext.getPackageName(),
                                        PackageManager.GET_META_DATA);
                xiaoAppId = appInfo.metaData.getString("com.xiaomi.push.appid");
                xiaoAppKey = appInfo.metaData.getString("com.xiaomi.push.appkey");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (xiaoAppId != null && xiaoAppKey != null) {
                // Every occurrence of "xiaomi_" is removed from both values, e.g. "xiaomi_12345"
                // becomes "12345"; values without it pass through unchanged.
                String xAppId = xiaoAppId.replace("xiaomi_", "");
                String xAppKey = xiaoAppKey.replace("xiaomi_", "");
                MiPushClient.registerPush(mContext, xAppId, xAppKey);
            }
        }
    }

    /**
     * 跳转到应用详情设置页面
     */
    private void openSettingsForNotification() {
        Log.d(TAG, "openSettingsForNotification: ");
        try {
            // Opens the system app-details screen for this package; any failure, including a
            // startActivity error, is printed and swallowed.
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(
                    Uri.fromParts("package", mContext.getPackageName(), null));
            mContext.startActivity(intent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 多进程处理，只在主进程中初始化推送
     *
     * @return 是否可以初始化推送
     */
    private boolean shouldInit() {
        // Returns true only when a running process has this process's pid and a name equal to the
        // package name, the default main-process name; any other process, or a null
        // ActivityManager, gives false.
        ActivityManager am = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE));
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            String mainProcessName = mContext.getPackageName();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * run到主线程，和flutter返回
     *
     * @param method   方法类型
     * @param jsonData 数据
     */
    public void runMainThread(final String method, final String jsonData) {
        Log.d(TAG, "runMainThread:map = " + jsonData + ",method =" + method);
        // invokeMethod is posted to the main looper because Flutter channel calls must run on the
        // platform main thread, while callers here include worker threads and SDK receivers; posts
        // run in the order they were made.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                methodChannel.invokeMethod(method, jsonData);
            }
        });
    }

    /**
     * 解析推送通知中的参数，存到pushData，在点击的时候使用
     *
     * @param contentString 推送通知中的参数 json
     * @return 返回json结果
     */
    public JSONObject savePushData(String contentString) {
        // Parses a clicked notification's payload and, when messageType is non-empty, records
        // params, messageType and hasClick=false in CcFpMobilePushPlugin.handler.pushData for the
        // next getPushData call.
        JSONObject jsonContent = null;
        if (contentString == null) {
            return null;
        }
        try {
            jsonContent = new JSONObject(contentString);
            // get throws when messageType is absent, so such payloads, like non-JSON input, return
            // null and leave pushData unchanged.
            Object messageType = jsonContent.get("messageType");
            // An empty messageType, e.g. {"messageType":"","params":{}}, returns the parsed object
            // but records nothing.
            if (messageType.toString().length() > 0) {
                // "params" is read before "hasClick" is reset. If "params" is missing, pushData
                // is left unchanged, and null is returned.
                CcFpMobilePushPlugin.handler.pushData.put("params", jsonContent.get("params"));
                CcFpMobilePushPlugin.handler.pushData.put("hasClick", false);
                CcFpMobilePushPlugin.handler.pushData.put("messageType", messageType);
            }
            return jsonContent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
