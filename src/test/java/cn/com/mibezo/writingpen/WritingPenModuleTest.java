/*
 * Robolectric tests for the handwriting pad. Before each test, showPad opens the pad through
 * WritingPenModule and finds its DrawPenView. stroke() draws by sending raw touch events, and
 * buttons are clicked with the main looper drained afterwards. Saving answers with a base64 PNG
 * data URI, which decode() turns back into a bitmap. Native graphics mode renders real pixels, so
 * ink can be told apart from blank by alpha. Clearing and closing ask through a confirmation alert
 * only when something has been drawn.
 */
package cn.com.mibezo.writingpen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.mibezo.writingpen.ui.DrawPenView;

import com.alibaba.fastjson.JSONObject;

import host.UniHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WritingPenModuleTest {
    private static final String PREFIX = "data:image/png;base64,";
    /**
     * Collects every payload the module answers with; last() returns the latest one.
     */
    private final UniHost.Callback callback = new UniHost.Callback();
    private Dialog pad;
    private DrawPenView pen;

    @Before
    public void showPad() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UniHost.create(WritingPenModule.class, activity).showWritingPad(new JSONObject(), callback);
        ShadowLooper.idleMainLooper();
        // Right after showing, the pad is the latest dialog, since no confirmation alert has
        // opened yet.
        pad = ShadowDialog.getLatestDialog();
        pen = pad.findViewById(R.id.view_handwriting);
    }

    @Test
    public void savedStrokeIsAPngCroppedWithA10pxMargin() {
        // The ink runs from (50,40) to (150,90), a box of 100 by 50. Adding 10 px on each side
        // gives the 120 by 70 PNG, with the crop starting at (40,30).
        stroke(50, 40, 150, 90);
        click(pad, R.id.btn_save);

        Bitmap png = decode(callback.last());
        assertEquals(120, png.getWidth());
        assertEquals(70, png.getHeight());
        // (10,10) is the stroke's start at (50,40), and (60,35) is its midpoint at (100,65), each
        // shifted by the crop origin.
        assertTrue(Color.alpha(png.getPixel(10, 10)) > 0);
        assertTrue(Color.alpha(png.getPixel(60, 35)) > 0);
        // Checks that the outermost 6 px along every side hold no ink at all.
        assertMarginIsBlank(png, 6);
        assertFalse(pad.isShowing());
    }

    @Test
    public void strokeOverTheEdgeIsCroppedAtThePad() {
        // The crop box is clamped to the pad. Horizontally, the left side 3 - 10 becomes 0 and the
        // right side stops at width - 1, giving width - 1. Vertically, the top 5 - 10 becomes 0
        // and the bottom is 30 + 10 = 40, giving height 40.
        stroke(3, 5, pen.getWidth() + 40, 30);
        click(pad, R.id.btn_save);

        Bitmap png = decode(callback.last());
        assertEquals(pen.getWidth() - 1, png.getWidth());
        assertEquals(40, png.getHeight());
    }

    @Test
    public void saveWithNothingDrawnGivesEmptyBase64() {
        click(pad, R.id.btn_save);

        // With no ink, the answer's base64 is an empty string without the data-URI prefix, and the
        // pad still closes.
        assertEquals("", ((JSONObject) callback.last()).getString("base64"));
        assertFalse(pad.isShowing());
    }

    @Test
    public void clearAndCloseAskOnlyWhenSomethingIsDrawn() {
        click(pad, R.id.btn_clear);
        // With nothing drawn, clear opens no alert, so the latest dialog is still the pad.
        assertSame(pad, ShadowDialog.getLatestDialog());

        stroke(50, 40, 150, 90);
        assertTrue(inkAt(100, 65));
        click(pad, R.id.btn_clear);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotSame(pad, ask);
        // Confirming the alert clears both the drawn flag and the ink but leaves the pad open for
        // a new signature.
        assertEquals("清空", clickButton(ask, "是否清空签名"));
        assertFalse(pen.getHasDraw());
        assertFalse(inkAt(100, 65));
        assertTrue(pad.isShowing());

        stroke(50, 40, 150, 90);
        click(pad, R.id.btn_close);
        // Confirming close dismisses the pad without sending any payload.
        assertEquals("关闭", clickButton(ShadowDialog.getLatestDialog(), "是否关闭签名"));
        assertFalse(pad.isShowing());
        assertTrue(callback.payloads.isEmpty());
    }

    @Test
    public void closeWithNothingDrawnClosesAtOnce() {
        click(pad, R.id.btn_close);

        // No alert is shown: the pad is still the latest dialog and has already closed.
        assertSame(pad, ShadowDialog.getLatestDialog());
        assertFalse(pad.isShowing());
    }

    private void stroke(float x0, float y0, float x1, float y1) {
        // Makes one gesture: a down at the start, nine moves at each tenth of the way 10 ms apart,
        // and an up at the end point.
        long t = SystemClock.uptimeMillis();
        pen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i < 10; i++) {
            pen.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        pen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private boolean inkAt(int x, int y) {
        // Renders the view into a fresh bitmap the size of the pen; any non-zero alpha at the
        // point counts as ink.
        Bitmap shot = Bitmap.createBitmap(pen.getWidth(), pen.getHeight(), Bitmap.Config.ARGB_8888);
        pen.draw(new Canvas(shot));
        return Color.alpha(shot.getPixel(x, y)) > 0;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Checks the Alert's message, presses its positive button and returns that button's text. */
    private static String clickButton(Dialog alert, String message) {
        // The alert uses the dialog module's layout, so its message and buttons are found with
        // that module's ids.
        assertEquals(message, ((TextView) alert.findViewById(com.mibezo.uniapp.ccdialog.R.id.txt_msg)).getText());
        View positive = alert.findViewById(com.mibezo.uniapp.ccdialog.R.id.btn_pos);
        positive.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(alert.isShowing());
        return ((TextView) positive).getText().toString();
    }

    private static Bitmap decode(Object payload) {
        String base64 = ((JSONObject) payload).getString("base64");
        // Fails unless the payload is a PNG data URI; the prefix is cut off before base64
        // decoding.
        assertTrue(base64.startsWith(PREFIX));
        byte[] png = Base64.decode(base64.substring(PREFIX.length()), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    private static void assertMarginIsBlank(Bitmap png, int margin) {
        for (int y = 0; y < png.getHeight(); y++) {
            for (int x = 0; x < png.getWidth(); x++) {
                // A pixel is in the margin when it lies within margin pixels of any edge.
                boolean inMargin = x < margin || y < margin
                        || x >= png.getWidth() - margin || y >= png.getHeight() - margin;
                if (inMargin) {
                    assertEquals(x + "," + y, 0, Color.alpha(png.getPixel(x, y)));
                }
            }
        }
    }
}
