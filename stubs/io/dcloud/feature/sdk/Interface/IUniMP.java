// Stand-in for the UniMP runtime's running mini program (host program, not served by any registry).
package io.dcloud.feature.sdk.Interface;

public interface IUniMP {
    String getAppid();

    boolean isRuning();

    boolean closeUniMP();
}
