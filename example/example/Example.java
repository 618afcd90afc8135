/*
 * Drives plug-in, uni-app module and Native.js-style static calls inside a Robolectric test, and
 * prints what a user would see after the call and after each scripted step. run fakes the device
 * from system properties and builds one host FragmentActivity that every call receives as its
 * page. It then dispatches -Dcall by the shape of its target and alternates step and report.
 * Activities opened by launch steps sit on the launched stack, and their request codes sit on a
 * parallel stack that is pushed and popped in the same order. report must follow every call or
 * step, because it records the last started intent that launch consumes and hands finished
 * activities' results to the plug-ins and the module.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import cn.com.mibezo.cc_fp_archive.CcFpArchivePlugin;
import cn.com.mibezo.cc_fp_uniapp.CcFpUniappPlugin;
import cn.com.mibezo.fplugin.cc_fp_file_picker.CcFpFilePickerPlugin;
import cn.com.mibezo.fplugin.cc_fp_mobile_push.CcFpMobilePushPlugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.common.UniSDKInstance;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part, under Robolectric: the Flutter engine that attaches the plug-ins, or the uni-app
 * runtime that creates a module. One call, named by -Dcall ("channel/method" for a plug-in,
 * "Module/method" for a uni-app module, "package.Class/method" for a public static method that a
 * uni-app page calls through Native.js, its -Dargs a JSON array) with -Dargs (JSON), then the
 * -Dsteps that a user would do.
 * Every reply, event, callback, started activity, dialog and toast is printed.
 *
 * <p>Steps, comma-separated: launch (start the last started activity of this app as Android
 * would), click:NAME (a view of the top window by id name or text), swipe:NAME (a stroke across a
 * view), back, grant, deny (answer the last permission request), wait:MS (let background work and
 * the main looper run), broadcast:ACTION (with -Dextras JSON), call:METHOD (another call on the
 * plug-in channel with the same -Dargs), minip:EVENT (the mini program of -Dargs' appid sends EVENT
 * with -Dextras JSON), minip:menu:ID, minip:capsule (its menu item, its capsule close button),
 * destroy (the page goes away: the module's destroy).
 * Host settings: -Dbrand, -Dmeta (JSON of the app's meta-data), -Dinstalled (package names),
 * -Dstorage (a folder that stands as the external storage, with its public folders), -Dprovider
 * (authority of another app's content provider, which prints each call it gets), -Dsdk (the
 * Android version that apps read), -DallFilesAccess=false (the app lacks all-files access).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Example {
    private Application app;
    /**
     * The page for every call: plug-ins bind to it, modules and static methods get it as their
     * context, and report reads the activities it starts.
     */
    private ActivityController<FragmentActivity> host;
    /**
     * Set only once the plug-ins are attached; report passes finished activities' results through
     * it.
     */
    private ActivityPluginBinding activityBinding;
    /**
     * The one module created by callModule; grant, deny, destroy and activity results go to it,
     * and grant or deny does nothing while it is null.
     */
    private UniModule module;
    /**
     * Activities opened by launch steps, newest on top; the top is the screen that back, clicks
     * and report use, and each entry pairs with the entry at the same depth in
     * launchedRequestCodes.
     */
    private final Deque<ActivityController<? extends Activity>> launched = new ArrayDeque<>();
    private final Deque<Integer> launchedRequestCodes = new ArrayDeque<>();
    /**
     * Newest started intent seen by report; a launch step consumes it and resets it to null.
     */
    private ShadowActivity.IntentForResult lastStarted;
    /**
     * Dialogs already printed as showing, so each one is printed once when it appears and once
     * when it closes.
     */
    private final Set<Dialog> printedDialogs = new HashSet<>();
    /**
     * Compared by identity, so the same latest toast is not printed again at the next report.
     */
    private Toast printedToast;
    /**
     * Null until the first plug-in call, which makes callPlugin attach the plug-ins exactly once.
     */
    private BinaryMessenger messenger;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        setUpDevice();
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        String call = System.getProperty("call", "");
        // fastjson returns a JSONObject for {...} and a JSONArray for [...]; the casts below need
        // an object for modules and an array for static methods.
        Object args = JSON.parse(System.getProperty("args", "{}"));
        // With no slash, indexOf gives -1, so target becomes "" and method is the whole string;
        // "cc_fp_uniapp/open" gives target "cc_fp_uniapp" and method "open".
        int slash = call.indexOf('/');
        String target = call.substring(0, Math.max(slash, 0));
        String method = call.substring(slash + 1);
        System.out.println("call " + call + " " + args);
        // The Module suffix is tested first, so "a.b.FooModule/x" goes to callModule, which
        // prepends its own packages, and not to callStatic; an empty target falls through to
        // callPlugin.
        if (target.endsWith("Module")) {
            callModule(target, method, (JSONObject) args);
        } else if (target.contains(".")) {
            callStatic(target, method, (JSONArray) args);
        } else {
            callPlugin(target, method, args);
        }
        // Reporting right after the call records any started activity before a launch step needs
        // it.
        report();
        // An absent -Dsteps splits to one empty string, which is skipped, as are the empty items
        // in "a,,b".
        for (String step : System.getProperty("steps", "").split(",")) {
            if (!step.isEmpty()) {
                System.out.println("step " + step);
                step(step);
                report();
            }
        }
    }

    private void setUpDevice() throws Exception {
        if (System.getProperty("brand") != null) {
            ReflectionHelpers.setStaticField(Build.class, "BRAND", System.getProperty("brand"));
        }
        if (System.getProperty("sdk") != null) {
            // Integer.getInteger reads the sdk property as a decimal number, so -Dsdk=29 makes
            // Build.VERSION.SDK_INT 29 for the app.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Integer.getInteger("sdk"));
        }
        // Only the exact text "false" removes all-files access; any other value leaves the app op
        // untouched.
        if ("false".equals(System.getProperty("allFilesAccess"))) {
            shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                    app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        }
        // As on a phone, the app's external files folder lies inside the external storage.
        ShadowEnvironment.setExternalStorageDirectory(app.getExternalFilesDir(null).toPath().getParent().getParent().getParent());
        // The internal mutable info is the object PackageManager hands back, so the metaData set
        // on it is what the app later reads.
        PackageInfo own = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName());
        if (System.getProperty("meta") != null) {
            Bundle meta = new Bundle();
            for (Map.Entry<String, Object> e : JSON.parseObject(System.getProperty("meta")).entrySet()) {
                // fastjson parses whole numbers that fit an int as Integer, so {"a":123,"b":true}
                // stores a as the int 123 and b as the string "true"; larger numbers and decimals
                // also become strings.
                if (e.getValue() instanceof Integer) {
                    meta.putInt(e.getKey(), (Integer) e.getValue()); // as Android reads android:value="123"
                } else {
                    meta.putString(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            own.applicationInfo.metaData = meta;
        }
        if (System.getProperty("storage") != null) {
            // Overrides the storage root chosen above, and the public directory call points
            // Environment's public folders at the same folder.
            ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("storage")).toAbsolutePath());
            ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get(System.getProperty("storage")).toAbsolutePath());
        }
        // A phone's user environment knows its external storage (Environment.isExternalStorageManager reads it).
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        // The provider is registered under the given authority, so content-resolver calls to that
        // authority reach the anonymous class below.
        if (System.getProperty("provider") != null) {
            // FileProvider only as a concrete provider: the other app's provider answers call alone.
            ShadowContentResolver.registerProviderInternal(System.getProperty("provider"), new FileProvider() {
                @Override
                public Bundle call(String method, String arg, Bundle extras) {
                    System.out.println("provider call " + method + " " + arg + " " + extrasOf(new Intent().putExtras(extras)));
                    // The caller receives null as the result Bundle.
                    return null;
                }
            });
        }
        // Each name gets a bare PackageInfo, which is enough for getPackageInfo lookups such as
        // AppUtils.isPackageExist to succeed; a missing property splits to one empty name, which
        // is skipped.
        for (String name : System.getProperty("installed", "").split(",")) {
            if (!name.isEmpty()) {
                PackageInfo info = new PackageInfo();
                info.packageName = name;
                shadowOf(app.getPackageManager()).installPackage(info);
            }
        }
    }

    private void callPlugin(String channel, String method, Object args) {
        // Later call: steps reuse the same messenger and plug-in instances, so plug-in state
        // carries over between calls.
        if (messenger == null) {
            attachPlugins();
        }
        // Prints whichever of the three outcomes the plug-in reports for this call.
        MethodChannel.Result printer = new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                System.out.println("reply: " + result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                System.out.println("error: " + errorCode + " " + errorMessage);
            }

            @Override
            public void notImplemented() {
                System.out.println("notImplemented");
            }
        };
        // A false return means no handler is registered under that channel name.
        boolean handled = messenger.send(channel, new MethodCall(method, args), printer);
        if (!handled) {
            System.out.println("no plug-in on channel " + channel);
        }
    }

    private void attachPlugins() {
        messenger = new BinaryMessenger();
        // Calls that plug-ins make toward the Dart side land in this listener and are printed with
        // their channel and method.
        messenger.setInvokeListener((name, m, arguments) ->
                System.out.println("invokeMethod " + name + "." + m + ": " + arguments));
        FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(app, messenger);
        // One binding wraps the host for all activity-aware plug-ins; report later feeds activity
        // results through it.
        activityBinding = new ActivityPluginBinding(host.get());
        // Plug-ins attach in this order: each first to the engine and then, if it is
        // activity-aware, to the host.
        for (FlutterPlugin plugin : new FlutterPlugin[] {
                new CcFpArchivePlugin(),
                new CcFpUniappPlugin(),
                new CcFpFilePickerPlugin(),
                new CcFpMobilePushPlugin(),
        }) {
            plugin.onAttachedToEngine(binding);
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }
        // Anything a plug-in emits on these three event channels is printed with the channel's
        // name.
        for (String events : new String[] {
                "cc_fp_uniapp_event_channel", "cc_wps_plugin_event_channel", "cc_fp_file_picker_event_channel"}) {
            messenger.listen(events, null, event -> System.out.println("event " + events + ": " + event));
        }
    }

    private void callModule(String name, String method, JSONObject options) throws Exception {
        // The loop does not stop at a hit, so if more than one package holds the name, the last
        // package in this list wins.
        String[] packages = {"com.mibezo.uniapp.ccdialog.", "com.mibezo.uniapp.ccfile.", "cn.com.mibezo.writingpen."};
        Class<?> type = null;
        for (String pkg : packages) {
            try {
                type = Class.forName(pkg + name);
            } catch (ClassNotFoundException e) {
                // not in this package
            }
        }
        if (type == null) {
            System.out.println("no module " + name);
            return;
        }
        // The module needs a public no-argument constructor, because it is created through
        // reflection here.
        module = (UniModule) type.getConstructor().newInstance();
        // Both instance fields point at one page that wraps the host, so module code that reads
        // either field sees the same activity.
        module.mUniSDKInstance = new UniSDKInstance(host.get());
        module.mWXSDKInstance = module.mUniSDKInstance;
        // Runs the activity-create hook before any method is called.
        module.onActivityCreate();
        UniJSCallback callback = new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                System.out.println("callback: " + JSON.toJSONString(data));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                System.out.println("callback (kept alive): " + JSON.toJSONString(data));
            }
        };
        // The first public method with that name in getMethods order is used. It must take either
        // no parameters or exactly (options, callback), because any other parameter list makes
        // invoke throw IllegalArgumentException, which is not caught here.
        for (Method m : type.getMethods()) {
            if (m.getName().equals(method)) {
                try {
                    if (m.getParameterCount() == 0) {
                        m.invoke(module);
                    } else {
                        m.invoke(module, options, callback);
                    }
                } catch (InvocationTargetException e) {
                    // Only exceptions thrown inside the module method are caught; the cause is the
                    // method's own exception.
                    System.out.println("exception in " + method + ": " + e.getCause());
                }
                return;
            }
        }
        System.out.println("no method " + method);
    }

    /** A public static method called as uni-app's Native.js calls one; a Context parameter gets the page. */
    private void callStatic(String name, String method, JSONArray args) throws Exception {
        // Methods match by name, by the static modifier and by the count of non-Context
        // parameters; for example, open(Context, String, int) matches the args ["a.zip", 3].
        for (Method m : Class.forName(name).getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            long given = Arrays.stream(types).filter(t -> !Context.class.isAssignableFrom(t)).count();
            if (!m.getName().equals(method) || !Modifier.isStatic(m.getModifiers()) || given != args.size()) {
                continue;
            }
            Object[] values = new Object[types.length];
            int next = 0;
            for (int i = 0; i < types.length; i++) {
                // Context parameters get the host, and the others take the JSON elements in order,
                // each converted by fastjson to the parameter's type; the example above becomes
                // [host, "a.zip", 3].
                values[i] = Context.class.isAssignableFrom(types[i]) ? host.get() : args.getObject(next++, types[i]);
            }
            // A void method returns null, which prints as "return: null"; exceptions from the
            // method are not caught here.
            System.out.println("return: " + JSON.toJSONString(m.invoke(null, values)));
            return;
        }
        System.out.println("no method " + method);
    }

    private void step(String step) throws Exception {
        // Everything after the first colon is the argument, so "minip:menu:save" gives "menu:save"
        // and "wait:500" gives "500".
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        if (step.equals("launch")) {
            if (lastStarted == null || lastStarted.intent.getComponent() == null) {
                System.out.println("nothing to launch");
                return;
            }
            // The named class must be on the classpath and must extend Activity, or else
            // Class.forName or asSubclass throws.
            Class<? extends Activity> type = Class.forName(lastStarted.intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup takes the activity through create, start and resume with the started intent,
            // and the activity becomes the top screen.
            launched.push(Robolectric.buildActivity(type, lastStarted.intent).setup());
            // Pushed in step with launched so that report pops matching pairs.
            launchedRequestCodes.push(lastStarted.requestCode);
            // Cleared so that a second launch without a new start does nothing.
            lastStarted = null;
        } else if (step.startsWith("click:")) {
            View view = find(topWindow(), arg);
            System.out.println(view == null ? "no view " + arg : "clicked " + arg);
            // a tap on a view that takes no clicks goes to the nearest one that does, as touches do
            while (view != null && !view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            if (view != null) {
                view.performClick();
            }
        } else if (step.startsWith("swipe:")) {
            View view = find(topWindow(), arg);
            if (view != null) {
                swipe(view);
            }
        } else if (step.equals("back")) {
            // Back reaches only the top launched activity; with none launched it does nothing, and
            // the host never gets it.
            if (!launched.isEmpty()) {
                launched.peek().get().onBackPressed();
            }
        } else if (step.equals("grant") || step.equals("deny")) {
            // Only the host's last permission request is answered, and only to the module;
            // plug-ins get no permission result from this step.
            ShadowActivity.PermissionsRequest request = shadowOf(host.get()).getLastRequestedPermission();
            if (request != null && module != null) {
                // A new int array is all zeros, which equals PERMISSION_GRANTED, so grant keeps it
                // as it is and deny fills it with PERMISSION_DENIED.
                int[] grants = new int[request.requestedPermissions.length];
                if (step.equals("grant")) {
                    // Granting also records the permissions on the application, so later
                    // permission checks made by the module pass.
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                } else {
                    java.util.Arrays.fill(grants, PackageManager.PERMISSION_DENIED);
                }
                module.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
            }
        } else if (step.equals("destroy")) {
            ((UniDestroyableModule) module).destroy();
        } else if (step.startsWith("wait:")) {
            // A wall-clock wait that idles the main looper about every 20 ms so that work posted
            // from background threads runs; wait:100 gives about five rounds.
            long end = System.currentTimeMillis() + Long.parseLong(arg);
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
        } else if (step.startsWith("broadcast:")) {
            Intent intent = new Intent(arg);
            for (Map.Entry<String, Object> e : JSON.parseObject(System.getProperty("extras", "{}")).entrySet()) {
                // Every extra is a string, so {"n":1} arrives as the string "1".
                intent.putExtra(e.getKey(), String.valueOf(e.getValue()));
            }
            app.sendBroadcast(intent);
        } else if (step.startsWith("call:")) {
            // Reuses the channel of -Dcall, which must contain a slash here, with the step's
            // method: -Dcall=ch/open with call:close sends close on ch with the same -Dargs.
            String call = System.getProperty("call");
            callPlugin(call.substring(0, call.indexOf('/')), arg, JSON.parse(System.getProperty("args", "{}")));
        } else if (step.startsWith("minip:")) {
            // -Dargs must be a JSON object for this step, and its appid names the mini program.
            String appid = JSON.parseObject(System.getProperty("args", "{}")).getString("appid");
            if (arg.startsWith("menu:")) {
                // substring(5) strips "menu:", leaving the menu item id.
                DCUniMPSDK.getInstance().clickMenuItem(appid, arg.substring(5));
            } else if (arg.equals("capsule")) {
                DCUniMPSDK.getInstance().clickCapsuleClose(appid);
            } else {
                DCUniMPSDK.getInstance().sendNativeEvent(appid, arg, JSON.parseObject(System.getProperty("extras", "{}")),
                        data -> System.out.println("mini program callback: " + data));
            }
        }
        // Lets work posted during the step run before report looks at the screen.
        ShadowLooper.idleMainLooper();
    }

    /** Prints what the call or step made visible, and hands finished activities' results back. */
    private void report() {
        // Runs pending main-looper work so that starts, dialogs and toasts posted by the call are
        // visible.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult started;
        // Drains every activity the host started, so lastStarted ends as the newest one; a request
        // code is shown only when it is non-negative.
        while ((started = shadowOf(host.get()).getNextStartedActivityForResult()) != null) {
            lastStarted = started;
            System.out.println("activity started: " + started.intent + " extras " + extrasOf(started.intent)
                    + (started.requestCode >= 0 ? " for request " + started.requestCode : ""));
        }
        // Activities started from launched screens are also recorded, so a launch step can open
        // them next.
        for (ActivityController<? extends Activity> c : launched) {
            while ((started = shadowOf(c.get()).getNextStartedActivityForResult()) != null) {
                lastStarted = started;
                System.out.println("activity started: " + started.intent + " extras " + extrasOf(started.intent));
            }
        }
        // Only finishing activities at the top are popped; one that finished beneath an open
        // screen waits until it reaches the top.
        while (!launched.isEmpty() && launched.peek().get().isFinishing()) {
            Activity done = launched.pop().get();
            int requestCode = launchedRequestCodes.pop();
            int resultCode = shadowOf(done).getResultCode();
            Intent data = shadowOf(done).getResultIntent();
            System.out.println("activity finished: " + done.getClass().getSimpleName() + " result " + resultCode
                    + " " + extrasOf(data));
            // The result goes out with the request code recorded at launch, both to the plug-ins
            // and to the module.
            if (activityBinding != null) {
                activityBinding.onActivityResult(requestCode, resultCode, data);
            }
            if (module != null) {
                module.onActivityResult(requestCode, resultCode, data);
            }
            // Lets the result handlers' posted work run before the next finished activity is
            // popped.
            ShadowLooper.idleMainLooper();
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog is printed with text colours when it is first seen showing and once more
            // when it closes; a dialog shown and dismissed between two reports is never printed.
            if (dialog.isShowing() && printedDialogs.add(dialog)) {
                System.out.println("dialog: " + texts(dialog.getWindow().getDecorView(), true)
                        + (shadowOf(dialog).isCancelable() ? "" : " (not cancelable)"));
            } else if (!dialog.isShowing() && printedDialogs.remove(dialog)) {
                System.out.println("dialog closed: " + texts(dialog.getWindow().getDecorView()));
            }
        }
        // Only the newest toast is checked, so earlier toasts shown between two reports are not
        // printed.
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != printedToast) {
            printedToast = toast;
            // A toast with its own view is read from that view; otherwise its text is read.
            String text = toast.getView() != null ? texts(toast.getView(), true) : ShadowToast.getTextOfLatestToast();
            System.out.println("toast: " + text + " gravity " + toast.getGravity() + " x " + toast.getXOffset()
                    + " y " + toast.getYOffset() + " duration " + toast.getDuration());
        }
        // The top launched screen's visible texts are printed at every report.
        if (!launched.isEmpty()) {
            System.out.println("screen " + launched.peek().get().getClass().getSimpleName() + ": "
                    + texts(launched.peek().get().getWindow().getDecorView()));
        }
    }

    private View topWindow() {
        // Searching from the end of the shown list, the last dialog still showing is the top
        // window; otherwise it is the top launched activity, or else the host.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            if (dialog.isShowing()) {
                return dialog.getWindow().getDecorView();
            }
        }
        return (launched.isEmpty() ? host.get() : launched.peek().get()).getWindow().getDecorView();
    }

    private static View find(View view, String name) {
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Views without an id (NO_ID is -1) skip the name lookup; the id is checked before the
        // text, and the search is depth-first, so the first match in child order wins.
        if (view.getId() > 0) {
            try {
                if (name.equals(view.getResources().getResourceEntryName(view.getId()))) {
                    return view;
                }
            } catch (android.content.res.Resources.NotFoundException e) {
                // an id without a name
            }
        }
        // The text must match exactly, so click:OK does not find a button labelled "Ok".
        if (view instanceof TextView && name.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String texts(View view) {
        return texts(view, false);
    }

    private static String texts(View view, boolean colours) {
        StringBuilder out = new StringBuilder();
        collect(view, out, colours);
        // trim drops the trailing space after the last item; a view with no text gives "".
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out, boolean colours) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Each visible non-empty TextView adds "[text] " in tree order; with colours the alpha
        // byte is masked off, so opaque black 0xFF000000 prints as "[OK #000000]".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append(colours
                    ? String.format(" #%06X", ((TextView) view).getCurrentTextColor() & 0xFFFFFF) : "").append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out, colours);
            }
        }
    }

    private static void swipe(View view) {
        // Event times are computed from one start time rather than waited for, so the whole stroke
        // is dispatched at once.
        long t = SystemClock.uptimeMillis();
        int w = view.getWidth(), h = view.getHeight();
        // Coordinates are local to the view: for a 100 by 200 view, the stroke starts at (20, 60),
        // moves down-right in ten moves to (70, 140), and lifts there at t+120.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.2f, h * 0.3f, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    w * (0.2f + 0.05f * i), h * (0.3f + 0.04f * i), 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, w * 0.7f, h * 0.7f, 0));
    }

    private static String extrasOf(Intent intent) {
        // A null intent, or one without extras, gives "{}".
        if (intent == null || intent.getExtras() == null) {
            return "{}";
        }
        // An ordered object, so keys print in the Bundle's iteration order; every value is printed
        // as text.
        JSONObject out = new JSONObject(true);
        for (String key : intent.getExtras().keySet()) {
            out.put(key, String.valueOf(intent.getExtras().get(key)));
        }
        return out.toJSONString();
    }
}
