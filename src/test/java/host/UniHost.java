/*
 * Creates a uni-app module the way the runtime would for a test. create builds it through its
 * public no-argument constructor, gives both of its instance fields one UniSDKInstance over the
 * activity, and then calls onActivityCreate. Callback keeps every payload in order, with a
 * matching flag saying whether it came through invokeAndKeepAlive.
 */
package host;

import android.app.Activity;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import java.util.ArrayList;
import java.util.List;

/** The uni-app runtime's part in tests: creates a module in an activity and records callbacks. */
public class UniHost {

    public static <T extends UniModule> T create(Class<T> type, Activity activity) {
        try {
            T module = type.getConstructor().newInstance();
            module.mUniSDKInstance = new UniSDKInstance(activity);
            // Both fields refer to the same instance, so module code reading either one sees the
            // same activity.
            module.mWXSDKInstance = module.mUniSDKInstance;
            module.onActivityCreate();
            return module;
        } catch (ReflectiveOperationException e) {
            // A module class without a public no-argument constructor fails the test here.
            throw new AssertionError(e);
        }
    }

    /** Records each payload; keptAlive tells which were sent with invokeAndKeepAlive. */
    public static class Callback implements UniJSCallback {
        public final List<Object> payloads = new ArrayList<>();
        public final List<Boolean> keptAlive = new ArrayList<>();

        @Override
        public void invoke(Object data) {
            payloads.add(data);
            keptAlive.add(false);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            payloads.add(data);
            keptAlive.add(true);
        }

        public Object last() {
            // null when nothing has been sent yet.
            return payloads.isEmpty() ? null : payloads.get(payloads.size() - 1);
        }
    }
}
