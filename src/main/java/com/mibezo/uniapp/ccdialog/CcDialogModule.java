/*
 * Lets uni-app JavaScript show native dialogs and toasts. alert and confirm build an Alert on the
 * current Activity from option fields, filling in defaults, and report which button was tapped
 * through the callback. toast sets gravity and offsets on the shared ToastUtils config and then
 * shows a toast. The last Alert built is kept in a field so that destroy can dismiss it when the
 * module is torn down. Each JavaScript method is annotated to run on the UI thread.
 */
package com.mibezo.uniapp.ccdialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;

import w1.ResourceUtils;
import w1.ToastUtils;

public class CcDialogModule extends UniDestroyableModule {

    /**
     * Each alert or confirm call replaces this field, so destroy can dismiss only the most
     * recently built dialog.
     */
    private Alert mAlert;

    @UniJSMethod(uiThread = true)
    public void alert(JSONObject options, UniJSCallback callback) {
        // Without an Activity context nothing is shown and the callback is never invoked.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mUniSDKInstance.getContext();
            mAlert = new Alert(activity);

            String title = options.getString("title");
            if (title == null) {
                title = "";
            }
            String confirmColor = options.getString("confirmColor");

            String content = options.getString("content");
            if (content == null) {
                content = "";
            }
            String confirmText = options.getString("confirmText");
            if (confirmText == null) {
                // A missing confirmText falls back to the fixed default label written here.
                confirmText = "确定";
            }
            Boolean cancelable = options.getBoolean("cancelable");
            if (cancelable == null) {
                cancelable = true;
            }

            Alert builder = mAlert.builder();
            // An empty title or content is never passed to the builder, so null and "" behave the
            // same.
            if (!title.isEmpty()) {
                builder = builder.setTitle(title);
            }

            if (!content.isEmpty()) {
                builder = builder.setMsg(content);
            }
            // Tapping the positive button invokes the callback with true. confirmColor may be null
            // and is passed on as is.
            builder.setPositiveButton(confirmText, confirmColor, v -> callback.invoke(true))
                    .setCancelable(cancelable)
                    .show();
        }
    }

    @UniJSMethod(uiThread = true)
    public void confirm(JSONObject options, UniJSCallback callback) {
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mUniSDKInstance.getContext();
            mAlert = new Alert(activity);

            String title = options.getString("title");
            if (title == null) {
                title = "";
            }
            String confirmColor = options.getString("confirmColor");
            String cancelColor = options.getString("cancelColor");
            String content = options.getString("content");
            if (content == null) {
                content = "";
            }
            String confirmText = options.getString("confirmText");
            if (confirmText == null) {
                confirmText = "确定";
            }
            String cancelText = options.getString("cancelText");
            if (cancelText == null) {
                cancelText = "取消";
            }
            Boolean cancelable = options.getBoolean("cancelable");
            if (cancelable == null) {
                cancelable = true;
            }

            // This uses the same builder chain as alert, plus a negative button. The callback
            // receives true for the positive button and false for the negative one.
            Alert builder = mAlert.builder();
            if (!title.isEmpty()) {
                builder = builder.setTitle(title);
            }

            if (!content.isEmpty()) {
                builder = builder.setMsg(content);
            }
            builder.setPositiveButton(confirmText, confirmColor, v -> callback.invoke(true))
                    .setNegativeButton(cancelText, cancelColor, v -> callback.invoke(false))
                    .setCancelable(cancelable)
                    .show();
        }
    }

    @Override
    public void destroy() {
        // destroy can run before any dialog was built, so the field may still be null.
        if (mAlert != null) {
            mAlert.dissmiss();
        }
    }


    @UniJSMethod(uiThread = true)
    public void toast(JSONObject options, UniJSCallback callback) {
        // All options are read first. The callback is never invoked by toast, and a null title
        // shows nothing.
        String title = options.getString("title"), textColor = options.getString("textColor");
        Boolean longToast = options.getBoolean("longToast");
        Boolean isHtml = options.getBoolean("isHtml");
        String position = options.getString("position");
        Integer xOffset = options.getInteger("xOffset"), yOffset = options.getInteger("yOffset");

        if (title != null) {
            Context context = mWXSDKInstance.getContext();
            // Color.parseColor throws IllegalArgumentException on text it does not recognise, such
            // as "red00"; that text gets the default colour too.
            int txtColor;
            try {
                txtColor = textColor != null ? Color.parseColor(textColor) : ResourceUtils.getColor(context, R.color.toastTextColor);
            } catch (IllegalArgumentException e) {
                txtColor = ResourceUtils.getColor(context, R.color.toastTextColor);
            }
            isHtml = isHtml != null ? isHtml : false;

            // No position given or "top" places the toast at the top
            int gravity = Gravity.TOP;
            // The match ignores case. For example, "Bottom" gives BOTTOM, while any other text,
            // such as "middle", gives CENTER.
            if (position != null && !"top".equalsIgnoreCase(position)) {
                gravity = "bottom".equalsIgnoreCase(position) ? Gravity.BOTTOM : Gravity.CENTER;
            }
            xOffset = xOffset != null ? xOffset : 0;
            // Missing offsets default to x 0 and y 140. They are set on the shared Config instance
            // before makeToast runs.
            yOffset = yOffset != null ? yOffset : 140;
            ToastUtils.Config.getInstance().setGravity(gravity, xOffset, yOffset).apply();
            // longToast only selects LENGTH_LONG when it is present and true. If it is absent or
            // false, LENGTH_SHORT is used.
            ToastUtils.makeToast(context, title, isHtml, txtColor, longToast != null && longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }
}
