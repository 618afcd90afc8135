/*
 * Builds a non-cancelable handwriting signature dialog around a DrawPenView. builder() must run
 * before show(), since the Dialog is only created in initView; an exception during setup is logged
 * and builder still returns. On displays whose short side is small enough, the host activity is
 * forced to landscape while the dialog is open and gets back its earlier requested orientation on
 * dismiss. The save button asks the pad for its signature with a 10 px margin, encodes it as
 * Base64 and passes it to the listener, or passes an empty string when there is none.
 */
package cn.com.mibezo.writingpen.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.mibezo.writingpen.R;
import cn.com.mibezo.writingpen.model.SignBitmapData;
import cn.com.mibezo.writingpen.utils.ImageTools;
import cn.com.mibezo.writingpen.utils.ScreenUtil;

import com.mibezo.uniapp.ccdialog.Alert;

/**
 * 手写板Dialog
 */
public class WritingDialog {

    private Context mContext;
    private Activity activity;
    private Dialog dialog;
    private OnClickItemListener onClickItemListener;
    private DrawPenView penView;
    /**
     * Threshold on the display's short side: at or below it the pad is laid out landscape.
     */
    private int maxWidth = 1600;
    private int maxHeight = 960;
    /**
     * Set only when this dialog requested landscape; with requestedOrientation it lets the dismiss
     * listener restore the activity's earlier request.
     */
    private boolean rotateScreen = false;
    private int requestedOrientation;

    public WritingDialog(Context context) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        this.mContext = context;
        // Allocated once here and refilled each time initView calls getDisplayMetrics.
        displayMetrics = new DisplayMetrics();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_writing_pad, null);
        dialog = new Dialog(mContext, R.style.WritingPadDialogStyle);

        // The metrics are read before the orientation request below, so the landscape branch
        // builds its size from the larger and smaller sides instead of rereading them.
        getDisplayMetrics();

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        int fullWidth = Math.max(width, height);
        int fullHeight = Math.min(width, height);
        rotateScreen = false;
        // When the short side is at most maxWidth, the pad is laid out landscape. For example,
        // 1080×2340 becomes 2340×1080. Only an Activity can be rotated, so without one the pad
        // keeps the current orientation's size.
        if (fullHeight <= maxWidth) {
            if (activity != null) {
                rotateScreen = true;
                requestedOrientation = activity.getRequestedOrientation();
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                width = fullWidth;
                height = fullHeight;
            }
        }

        // Only on devices ScreenUtil reports as pads is the navigation bar height taken off the
        // drawing area; elsewhere it stays 0.
        int navigationBarHeight = 0;
        if (ScreenUtil.isPad(mContext)) {
            navigationBarHeight = ScreenUtil.getNavigationBarHeightIfRoom(mContext);
        }

        LinearLayout wlayout = view.findViewById(R.id.writing_layout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        wlayout.setLayoutParams(layoutParams);
        penView = view.findViewById(R.id.view_handwriting);
        int btnHeight = 80;
        // The pen view gets the full width and whatever height is left after the 80 dp button row
        // and the bar; at height 1080, density 3 and no bar that is 1080 - 240 = 840 px.
        LinearLayout.LayoutParams penLayoutParams = new LinearLayout.LayoutParams(width, height - dp2px(btnHeight) - navigationBarHeight);
        penView.setLayoutParams(penLayoutParams);
        penView.initCanvas();
        dialog.setContentView(view);
        // Back presses and outside taps cannot close the dialog, so it closes only through its
        // buttons or a dismiss call in code.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        //确认
        Button smbtOk = view.findViewById(R.id.btn_save);
        smbtOk.setOnClickListener(v -> {
            // A set listener is always called, with an empty string if the pad gave no bitmap; the
            // dialog is dismissed whether or not a listener exists.
            if (onClickItemListener != null) {
                SignBitmapData signBitmapData = penView.getBitmapWithBlank(10);
                String base64 = "";
                if (signBitmapData != null && signBitmapData.getSignBitmap() != null) {
                    base64 = ImageTools.bitmapToBase64(signBitmapData.getSignBitmap());
                }
                onClickItemListener.getSignBase64(base64);
            }
            dialog.dismiss();
        });

        //清除
        Button smbtCls = view.findViewById(R.id.btn_clear);
        smbtCls.setOnClickListener(v -> {
            // Confirmation is asked only after something was drawn; an untouched pad is cleared at
            // once.
            if (penView.getHasDraw()) {
                new Alert(mContext).builder()
                        .setMsg("是否清空签名").setNegativeButton("取消", null, alertDialog -> {
                })
                        .setPositiveButton("清空", null, alertDialog -> penView.clearView()).show();
            } else {
                penView.clearView();
            }
        });

        //关闭
        Button smbtRtn = view.findViewById(R.id.btn_close);
        smbtRtn.setOnClickListener(v -> {
            // Same rule as clear: a drawn pad needs confirmation before the dialog closes.
            if (penView.getHasDraw()) {
                new Alert(mContext).builder()
                        .setMsg("是否关闭签名").setNegativeButton("取消", null, alertDialog -> {

                })
                        .setPositiveButton("关闭", null, alertDialog -> dialog.dismiss()).show();
            } else {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(d -> {
            Log.d("WritingDialog", "onDismiss");
            // Undoes only a rotation this dialog requested. The activity gets back the orientation
            // it requested before.
            if (activity != null && rotateScreen) {
                activity.setRequestedOrientation(requestedOrientation);
            }
        });
    }

    DisplayMetrics displayMetrics;

    /**
     * Uses the window service rather than an Activity, so the metrics can be read for any Context.
     */
    private void getDisplayMetrics() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * Rounds to the nearest pixel: 25 dp at density 1.5 is 37.5, plus 0.5 gives 38 after
     * truncation.
     */
    public int dp2px(final float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Exceptions from initView are only logged, and show() depends on initView having created the
     * Dialog.
     */
    public WritingDialog builder() {
        try {
            initView();
        } catch (Exception e) {
            Log.w("WritingDialog", e);
        }
        return this;
    }

    public void show() {
        dialog.show();
    }

    public interface OnClickItemListener {
        void getSignBase64(String base64String);
    }
    /**
     * Returns this so it can be chained with builder() and show().
     */
    public WritingDialog setOnClickItemListener(OnClickItemListener listener) {
        onClickItemListener = listener;
        return this;
    }
}
