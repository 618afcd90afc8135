// Stand-in for the UniMP runtime's install settings (host program, not served by any registry).
package io.dcloud.feature.unimp.config;

public class UniMPReleaseConfiguration {
    public String wgtPath;
}
