// Stand-in for the uni-app runtime's JS callback (host program, not served by any registry).
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
