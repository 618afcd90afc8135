/*
 * Opens a handwriting dialog from a uni-app JavaScript call and sends its result back through that
 * call's callback as a JSON object whose base64 key holds the image as a PNG data URI.
 */
package cn.com.mibezo.writingpen;

import android.text.TextUtils;

import cn.com.mibezo.writingpen.ui.WritingDialog;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class WritingPenModule extends UniModule {
    public UniJSCallback uniJSCallback;
    public WritingPenModule() {
    }

    @JSMethod(uiThread = true)
    public void showWritingPad(JSONObject options, UniJSCallback callback) {
        // Each call overwrites this field; each dialog still answers the callback of its own call.
        uniJSCallback=callback;
        WritingDialog dialog =new  WritingDialog(mWXSDKInstance.getContext());
        dialog.builder().setOnClickItemListener(result -> {
            JSONObject data=new JSONObject();
            // An empty or null result is passed on without the prefix, so the caller gets no data
            // URI in that case.
            if(!TextUtils.isEmpty(result)){
                result="data:image/png;base64,"+result;
            }
            data.put("base64", result);
            callback.invoke(data);
        }).show();

    }

}
