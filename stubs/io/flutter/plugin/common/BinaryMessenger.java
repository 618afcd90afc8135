// Stand-in for the Flutter engine's BinaryMessenger (host program, not served by any registry).
// It keeps the handlers that the plug-ins register per channel name, so that the host (the example
// or a test) can send method calls (on a background task queue where the channel asks for one),
// listen on event channels and see what the plug-ins invoke.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BinaryMessenger {

    /** What the host sees of MethodChannel.invokeMethod. */
    public interface InvokeListener {
        void onInvoke(String channel, String method, Object arguments);
    }

    /** A serial queue of background work; a channel made with one runs its handler there. */
    public interface TaskQueue {
    }

    private static class BackgroundTaskQueue implements TaskQueue {
        final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "flutter-task-queue");
            thread.setDaemon(true);
            return thread;
        });
    }

    final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();
    final Map<String, TaskQueue> taskQueues = new HashMap<>();
    final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();
    InvokeListener invokeListener;

    public void setInvokeListener(InvokeListener listener) {
        invokeListener = listener;
    }

    public TaskQueue makeBackgroundTaskQueue() {
        return new BackgroundTaskQueue();
    }

    /** Host side: sends one method call to the handler of the channel; false when none is set. */
    public boolean send(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            return false;
        }
        TaskQueue queue = taskQueues.get(channel);
        if (queue instanceof BackgroundTaskQueue) {
            ((BackgroundTaskQueue) queue).executor.execute(() -> handler.onMethodCall(call, result));
        } else {
            handler.onMethodCall(call, result);
        }
        return true;
    }

    /** Host side: starts listening on an event channel; false when no stream handler is set. */
    public boolean listen(String channel, Object arguments, EventChannel.EventSink sink) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onListen(arguments, sink);
        return true;
    }
}
