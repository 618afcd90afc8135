// Stand-in for the UniMP runtime's open settings (host program, not served by any registry).
package io.dcloud.feature.unimp.config;

import org.json.JSONObject;

public class UniMPOpenConfiguration {
    public Class<?> splashClass;
    public String path;
    public JSONObject extraData;
}
