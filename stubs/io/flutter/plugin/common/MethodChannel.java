// Stand-in for the Flutter engine's MethodChannel (host program, not served by any registry).
package io.flutter.plugin.common;

public class MethodChannel {

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    private final BinaryMessenger messenger;
    private final String name;
    private final BinaryMessenger.TaskQueue taskQueue;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this(messenger, name, StandardMethodCodec.INSTANCE, null);
    }

    /** Calls reach the handler on taskQueue's thread, where one is given. */
    public MethodChannel(BinaryMessenger messenger, String name, StandardMethodCodec codec,
            BinaryMessenger.TaskQueue taskQueue) {
        // The codec is ignored here, unlike Flutter, which encodes every call with it.
        this.messenger = messenger;
        this.name = name;
        this.taskQueue = taskQueue;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        if (handler == null) {
            messenger.methodHandlers.remove(name);
            messenger.taskQueues.remove(name);
        } else {
            messenger.methodHandlers.put(name, handler);
            messenger.taskQueues.put(name, taskQueue);
        }
    }

    public void invokeMethod(String method, Object arguments) {
        // Without a listener the call is dropped here; Flutter sends it to the Dart side.
        if (messenger.invokeListener != null) {
            messenger.invokeListener.onInvoke(name, method, arguments);
        }
    }
}
