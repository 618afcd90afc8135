// Stand-in for the Flutter engine's BinaryMessenger (host program, not served by any registry).
// It keeps the handlers that the plug-ins register per channel name, so that the host (the example
// or a test) can send method calls, listen on event channels and see what the plug-ins invoke.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {

    /** What the host sees of MethodChannel.invokeMethod. */
    public interface InvokeListener {
        void onInvoke(String channel, String method, Object arguments);
    }

    final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();
    final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();
    InvokeListener invokeListener;

    public void setInvokeListener(InvokeListener listener) {
        invokeListener = listener;
    }

    /** Host side: sends one method call to the handler of the channel; false when none is set. */
    public boolean send(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onMethodCall(call, result);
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
