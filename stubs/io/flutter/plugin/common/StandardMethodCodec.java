// Stand-in for the Flutter engine's StandardMethodCodec (host program, not served by any registry).
// Calls pass between the host and the plug-ins as Java objects here, so nothing is encoded.
package io.flutter.plugin.common;

public final class StandardMethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

    private StandardMethodCodec() {
    }
}
