/*
 * Builds a custom dialog from an inflated layout with an optional title, an optional message and
 * up to two buttons. builder() must run first, because it creates the views and the Dialog that
 * every setter and show() dereference. Setters only fill views and raise show flags. show() turns
 * those flags into visibility and adds a default title and a default positive button when none
 * were given. Each button runs its listener and then dismisses the dialog.
 */
package com.mibezo.uniapp.ccdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框：标题、内容，确定和取消按钮。按钮点击时先执行监听再关闭提示框。
 */
public class Alert {
    private final Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private View v_line;
    /**
     * Raised by the setters and read in setLayout(); every part stays GONE until show().
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public Alert(Context context) {
        this.context = context;
    }

    public Alert builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alert, null);
        lLayout_bg = view.findViewById(R.id.lLayout_bg);
        txt_title = view.findViewById(R.id.txt_title);
        txt_title.setVisibility(View.GONE);
        txt_msg = view.findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);
        btn_neg = view.findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos = view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);
        v_line = view.findViewById(R.id.v_line);
        v_line.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // 宽度为屏幕宽度的85%
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
        // On a 1080-pixel-wide screen this gives 918 pixels; the height follows the content.
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public Alert setTitle(String title) {
        showTitle = true;
        txt_title.setText(title);
        return this;
    }

    public Alert setMsg(String msg) {
        showMsg = true;
        txt_msg.setText(msg);
        return this;
    }

    public Alert setMsgGravity(int gravity) {
        txt_msg.setGravity(gravity);
        return this;
    }

    public Alert setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * @param color 按钮文字颜色，如"#FF0000"；为null时使用默认颜色
     */
    public Alert setPositiveButton(String text, String color, final View.OnClickListener listener) {
        showPosBtn = true;
        setButton(btn_pos, text, color, R.color.alertdialog_pos_blue, listener);
        return this;
    }

    public Alert setNegativeButton(String text, String color, final View.OnClickListener listener) {
        showNegBtn = true;
        setButton(btn_neg, text, color, R.color.alertdialog_neg_red, listener);
        return this;
    }

    /**
     * Shared by both buttons: text, colour and a click handler that always ends by dismissing.
     */
    private void setButton(Button button, String text, String color, int defaultColor, View.OnClickListener listener) {
        button.setText(text);
        try {
            // A null colour takes the default resource; a string that Color.parseColor rejects
            // throws IllegalArgumentException and also ends up with the default.
            button.setTextColor(color != null ? Color.parseColor(color) : context.getResources().getColor(defaultColor));
        } catch (IllegalArgumentException e) {
            // 无法识别的颜色使用默认颜色
            button.setTextColor(context.getResources().getColor(defaultColor));
        }
        // The listener runs before dismiss, so it still sees the open dialog; a null listener just
        // closes it.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dialog.dismiss();
        });
    }

    /**
     * Runs on every show(), so flags raised since the last call are applied.
     */
    private void setLayout() {
        // With neither a title nor a message, a default title is shown so the dialog is never
        // blank.
        if (!showTitle && !showMsg) {
            txt_title.setText("提示");
            txt_title.setVisibility(View.VISIBLE);
        }
        if (showTitle) {
            txt_title.setVisibility(View.VISIBLE);
        }
        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }
        if (!showPosBtn && !showNegBtn) {
            // This call raises showPosBtn, which is why the line below then shows the default
            // button.
            setPositiveButton("确定", null, null);
        }
        btn_pos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
        btn_neg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
        // The divider only separates two buttons, so it appears only when both are set.
        v_line.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
    }

    public void show() {
        setLayout();
        dialog.show();
    }

    public void dissmiss() {
        // Guards against a call made before builder() created the dialog.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
