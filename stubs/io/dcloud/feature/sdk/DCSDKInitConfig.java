// Stand-in for the UniMP runtime's start-up settings (host program, not served by any registry):
// of the looks, only the menu's items matter to the stand-in.
package io.dcloud.feature.sdk;

import java.util.ArrayList;
import java.util.List;

public class DCSDKInitConfig {
    final List<MenuActionSheetItem> menuItems = new ArrayList<>();

    public static class Builder {
        private final DCSDKInitConfig config = new DCSDKInitConfig();

        public Builder setCapsule(boolean capsule) {
            return this;
        }

        public Builder setMenuDefFontSize(String size) {
            return this;
        }

        public Builder setMenuDefFontColor(String color) {
            return this;
        }

        public Builder setMenuDefFontWeight(String weight) {
            return this;
        }

        public Builder setMenuActionSheetItems(List<MenuActionSheetItem> items) {
            config.menuItems.addAll(items);
            return this;
        }

        public Builder setEnableBackground(boolean enable) {
            return this;
        }

        public DCSDKInitConfig build() {
            return config;
        }
    }
}
