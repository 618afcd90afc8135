// Stand-in for the toast helper behind w1 (outside code that no registry serves): a small working
// replacement on android.widget.Toast. Config's gravity and offsets, once applied, hold for the
// toasts that follow; each toast's view is a TextView in the given colour.
package w1;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {
    private static int gravity = Gravity.BOTTOM;
    private static int xOffset = 0;
    private static int yOffset = 0;

    public static Toast makeToast(Context context, CharSequence text, boolean isHtml, int textColor, int duration) {
        TextView view = new TextView(context);
        view.setText(isHtml ? Html.fromHtml(text.toString(), Html.FROM_HTML_MODE_LEGACY) : text);
        view.setTextColor(textColor);
        view.setBackgroundColor(0xCC000000);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(duration);
        toast.setGravity(gravity, xOffset, yOffset);
        return toast;
    }

    public static class Config {
        private static final Config INSTANCE = new Config();
        private int gravity = ToastUtils.gravity;
        private int xOffset = ToastUtils.xOffset;
        private int yOffset = ToastUtils.yOffset;

        public static Config getInstance() {
            return INSTANCE;
        }

        public Config setGravity(int gravity, int xOffset, int yOffset) {
            this.gravity = gravity;
            this.xOffset = xOffset;
            this.yOffset = yOffset;
            return this;
        }

        public void apply() {
            ToastUtils.gravity = gravity;
            ToastUtils.xOffset = xOffset;
            ToastUtils.yOffset = yOffset;
        }
    }
}
