/*
 * Drives Flutter plug-ins in tests without an engine. The constructor attaches each plug-in to one
 * shared BinaryMessenger, and also to an activity binding when an activity is given and the
 * plug-in is ActivityAware. call sends a MethodCall on a channel and returns a Reply that records
 * the answer. Methods the plug-ins invoke towards Dart go to invoked, and event-channel output
 * goes to events once listen has been called on that channel.
 */
package host;

import android.app.Activity;
import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The Flutter engine's part in tests: attaches plug-ins as the engine does and records replies. */
public class FlutterHost {
    public final BinaryMessenger messenger = new BinaryMessenger();
    public final List<String> events = new ArrayList<>();
    public final List<String> invoked = new ArrayList<>();
    public final ActivityPluginBinding activityBinding;

    public FlutterHost(Context app, Activity activity, FlutterPlugin... plugins) {
        // Logs each method a plug-in invokes towards Dart as "method arguments", whatever the
        // channel.
        messenger.setInvokeListener((channel, method, arguments) -> invoked.add(method + " " + arguments));
        FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(app, messenger);
        // With a null activity, ActivityAware plug-ins are attached to the engine only.
        activityBinding = activity == null ? null : new ActivityPluginBinding(activity);
        for (FlutterPlugin plugin : plugins) {
            // Each plug-in is attached to the engine before its activity, so its channels exist
            // when onAttachedToActivity runs.
            plugin.onAttachedToEngine(binding);
            if (activityBinding != null && plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }
    }

    /** Listens on an event channel; each event lands in {@link #events}. */
    public FlutterHost listen(String channel) {
        messenger.listen(channel, null, event -> events.add(String.valueOf(event)));
        return this;
    }

    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        // A false result from send means no handler took the channel; this fails the test at once
        // instead of leaving the Reply unanswered.
        if (!messenger.send(channel, new MethodCall(method, arguments), reply)) {
            throw new AssertionError("no handler on " + channel);
        }
        return reply;
    }

    /** What the plug-in answered. */
    public static class Reply implements MethodChannel.Result {
        public Object success;
        public String errorCode;
        public String errorMessage;
        public boolean notImplemented;
        public boolean answered;
        /**
         * The thread that delivered the answer, so tests can check whether a reply came from a
         * background thread.
         */
        public Thread thread;
        private final CountDownLatch done = new CountDownLatch(1);

        /** Waits for an answer that comes from a background thread. */
        public Reply await() throws InterruptedException {
            // Returns after 10 seconds even without an answer, so callers check answered
            // afterwards.
            done.await(10, TimeUnit.SECONDS);
            return this;
        }

        /**
         * Any of the three result methods ends up here; the countdown releases await.
         */
        private void answer() {
            answered = true;
            thread = Thread.currentThread();
            done.countDown();
        }

        @Override
        public void success(Object result) {
            success = result;
            answer();
        }

        @Override
        public void error(String code, String message, Object details) {
            errorCode = code;
            errorMessage = message;
            answer();
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
            answer();
        }
    }
}
