// Stand-in for the UniMP runtime's menu item callback (host program, not served by any registry).
package io.dcloud.feature.sdk.Interface;

public interface IMenuButtonClickCallBack {
    void onClick(String appid, String id);
}
