/*
 * Robolectric tests for the dialog module. Each test calls alert, confirm or toast with fastjson
 * options, finds the result as Robolectric's latest dialog or toast, and checks what each option
 * changes. Button presses answer the callback with true or false, while toasts and destroy answer
 * nothing.
 */
package com.mibezo.uniapp.ccdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import host.UniHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CcDialogModuleTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final CcDialogModule module = UniHost.create(CcDialogModule.class, activity);
    /**
     * Collects every value the module answers with, in call order.
     */
    private final UniHost.Callback callback = new UniHost.Callback();

    private static TextView view(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    @Test
    public void alertShowsOptionsAndConfirmGivesTrue() {
        // confirmColor tints the confirm button, and cancelable false makes the dialog ignore
        // cancelling.
        module.alert(JSON.parseObject("{title:'标题',content:'内容',confirmColor:'#FF0000',cancelable:false}"), callback);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("标题", view(dialog, R.id.txt_title).getText().toString());
        assertEquals("内容", view(dialog, R.id.txt_msg).getText().toString());
        TextView pos = view(dialog, R.id.btn_pos);
        assertEquals("确定", pos.getText().toString());
        assertEquals(Color.RED, pos.getCurrentTextColor());
        // An alert hides the negative button and keeps the default confirm text 确定.
        assertEquals(View.GONE, view(dialog, R.id.btn_neg).getVisibility());

        pos.performClick();

        // Pressing confirm answers true and dismisses the dialog.
        assertEquals(true, callback.last());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmGivesTrueOrFalseWithDefaultTexts() {
        module.confirm(JSON.parseObject("{content:'删除？'}"), callback);
        Dialog first = ShadowDialog.getLatestDialog();
        // Without a title the title view is hidden, and confirm defaults to being cancelable with
        // the cancel text 取消.
        assertEquals(View.GONE, view(first, R.id.txt_title).getVisibility());
        assertEquals("取消", view(first, R.id.btn_neg).getText().toString());
        assertTrue(shadowOf(first).isCancelable());
        view(first, R.id.btn_neg).performClick();
        // Cancel answers false and dismisses the dialog.
        assertEquals(false, callback.last());
        assertFalse(first.isShowing());

        // cancelText and confirmText replace the default button texts.
        module.confirm(JSON.parseObject("{title:'删除',cancelText:'不要',confirmText:'好'}"), callback);
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals("不要", view(second, R.id.btn_neg).getText().toString());
        view(second, R.id.btn_pos).performClick();
        assertEquals(true, callback.last());
        // There is one answer per dialog: false from the first and true from the second.
        assertEquals(2, callback.payloads.size());
    }

    @Test
    public void destroyDismissesTheLastDialog() {
        module.confirm(JSON.parseObject("{content:'x'}"), callback);
        Dialog dialog = ShadowDialog.getLatestDialog();

        // destroy dismisses the open dialog without answering the callback.
        module.destroy();

        assertFalse(dialog.isShowing());
        assertTrue(callback.payloads.isEmpty());
    }

    private Toast toast(String options) {
        module.toast(JSON.parseObject(options), callback);
        // Returns null when the module showed no toast.
        return ShadowToast.getLatestToast();
    }

    @Test
    public void toastPositionOffsetsAndDuration() {
        // Defaults are the top of the screen, offsets 0 and 140, short duration and the
        // toastTextColor resource.
        Toast top = toast("{title:'好了'}");
        assertEquals(Gravity.TOP, top.getGravity());
        assertEquals(0, top.getXOffset());
        assertEquals(140, top.getYOffset());
        assertEquals(Toast.LENGTH_SHORT, top.getDuration());
        TextView text = (TextView) top.getView();
        assertEquals("好了", text.getText().toString());
        assertEquals(activity.getColor(R.color.toastTextColor), text.getCurrentTextColor());

        // isHtml renders the title as HTML, so the tags drop out of the text; position, offsets,
        // longToast and textColor override the defaults.
        Toast bottom = toast("{title:'<b>粗</b>体',isHtml:true,textColor:'#00FF00',position:'bottom',xOffset:5,yOffset:6,longToast:true}");
        assertEquals(Gravity.BOTTOM, bottom.getGravity());
        assertEquals(5, bottom.getXOffset());
        assertEquals(6, bottom.getYOffset());
        assertEquals(Toast.LENGTH_LONG, bottom.getDuration());
        assertEquals("粗体", ((TextView) bottom.getView()).getText().toString());
        assertEquals(Color.GREEN, ((TextView) bottom.getView()).getCurrentTextColor());

        // position middle centres the toast. Three toasts were shown in all, and none of them
        // answered the callback.
        assertEquals(Gravity.CENTER, toast("{title:'中',position:'middle'}").getGravity());
        assertEquals(3, ShadowToast.shownToastCount());
        assertTrue(callback.payloads.isEmpty());
    }

    @Test
    public void toastWithoutTitleShowsNothingAndBadColourGetsTheDefault() {
        // Without a title no toast is shown, whatever other options are given.
        assertNull(toast("{textColor:'#FF0000'}"));
        assertEquals(0, ShadowToast.shownToastCount());
        // A colour string that cannot be parsed falls back to the default text colour.
        TextView text = (TextView) toast("{title:'x',textColor:'red00'}").getView();
        assertEquals(activity.getColor(R.color.toastTextColor), text.getCurrentTextColor());
    }
}
