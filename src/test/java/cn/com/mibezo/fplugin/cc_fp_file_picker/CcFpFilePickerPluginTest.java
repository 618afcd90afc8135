/*
 * Robolectric tests follow the file-picker plugin from a Dart-side call to its answer. A
 * FlutterHost calls pickFile on the method channel, and pick() catches the activity the plugin
 * starts for result and builds the FilePickerActivity from that intent. tap() and finish() work
 * the picker's rows and buttons, and finish() hands the picker's result back through the host's
 * activity binding under REQ_CODE. The answer is read as the first event on the listened event
 * channel and compared as parsed JSON, so key order and spacing don't matter. pickFile must be
 * called before tap or finish.
 */
package cn.com.mibezo.fplugin.cc_fp_file_picker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.mibezo.uniapp.ccfile.R;
import com.mibezo.uniapp.ccfile.picker.FilePickerActivity;

import host.FlutterHost;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CcFpFilePickerPluginTest {
    private final Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final CcFpFilePickerPlugin plugin = new CcFpFilePickerPlugin();
    /**
     * Every event the plugin sends on this channel lands in host.events, which the tests read at
     * index 0.
     */
    private final FlutterHost host = new FlutterHost(RuntimeEnvironment.getApplication(), activity, plugin)
            .listen("cc_fp_file_picker_event_channel");

    /** Opens the picker as Android would; returns it with the names of the rows it shows. */
    private FilePickerActivity pick(int maxCount, String pickType, List<String> rows) throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Fixture shared by both picker tests: a 2048-byte PDF, a DOCX with an upper-case
        // extension, a PNG, and a folder holding a text file. Together they let pickType
        // filtering, folder rows and file sizes be checked.
        Files.write(new File(root, "a.pdf").toPath(), new byte[2048]);
        Files.write(new File(root, "b.DOCX").toPath(), new byte[10]);
        Files.write(new File(root, "c.png").toPath(), new byte[10]);
        new File(root, "dir").mkdir();
        Files.write(new File(root, "dir/d.txt").toPath(), new byte[10]);
        Map<String, Object> args = new HashMap<>();
        args.put("maxCount", maxCount);
        args.put("pickType", pickType);
        // pickKey comes back unchanged as the answer's pickKey, which ties the expected JSON to
        // this call.
        args.put("pickKey", "k");
        host.call("cc_fp_file_picker", "pickFile", args);
        // This is the intent the plugin passed to startActivityForResult on the host activity; if
        // pickFile started nothing it is null and the next line throws.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Building the picker from the captured intent gives it exactly the extras the plugin set,
        // such as maxCount and pickType.
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, started.intent).setup().get();
        ViewGroup list = picker.findViewById(R.id.file_list_view);
        // Row names are read in display order from each list child's tv_name, so index i here is
        // the row that tap(picker, i) clicks.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return picker;
    }

    private static void tap(FilePickerActivity picker, int row) {
        ((ViewGroup) picker.findViewById(R.id.file_list_view)).getChildAt(row).performClick();
        // Clicks may post list and counter updates; draining the main looper makes them visible
        // before the next assertion.
        ShadowLooper.idleMainLooper();
    }

    private void finish(FilePickerActivity picker, int button) {
        picker.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        // Robolectric does not deliver the picker's result to the caller, so it is passed to the
        // host's binding by hand with the plugin's request code.
        host.activityBinding.onActivityResult(CcFpFilePickerPlugin.REQ_CODE, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    @Test
    public void pickFileShowsDocumentsAndSendsTheConfirmedFiles() throws Exception {
        List<String> rows = new ArrayList<>();
        FilePickerActivity picker = pick(2, "doc", rows);
        // With pickType doc the folder comes first, the PDF and the DOCX are kept (the extension
        // match ignores case) and the PNG is hidden.
        assertEquals(List.of("dir", "a.pdf", "b.DOCX"), rows);

        tap(picker, 1);
        tap(picker, 2);
        assertEquals("确定(2/2)", ((TextView) picker.findViewById(R.id.tv_confirm)).getText().toString());
        // Rows 1 and 2 are a.pdf and b.DOCX, which fill maxCount 2, so the counter reads 2/2
        // before confirming.
        finish(picker, R.id.tv_confirm);

        String root = Environment.getExternalStorageDirectory().getPath();
        // filePostfix is lower-cased (.DOCX becomes .docx), fileSize is the written byte count and
        // mimeType follows the extension.
        assertEquals(JSON.parse("{pickKey:'k',attachList:["
                        + "{fileName:'a.pdf',filePath:'" + root + "/a.pdf',filePostfix:'.pdf',fileSize:2048,mimeType:'application/pdf'},"
                        + "{fileName:'b.DOCX',filePath:'" + root + "/b.DOCX',filePostfix:'.docx',fileSize:10,mimeType:"
                        + "'application/vnd.openxmlformats-officedocument.wordprocessingml.document'}]}"),
                JSON.parse(host.events.get(0)));
    }

    @Test
    public void foldersOpenAndCloseMaxCountHoldsAndBackSendsAnEmptyAttachList() throws Exception {
        List<String> rows = new ArrayList<>();
        FilePickerActivity picker = pick(1, "all", rows);
        assertEquals(List.of("dir", "a.pdf", "b.DOCX", "c.png"), rows);

        // Row 0 is the folder, so tapping it lists its contents and the first name shown is d.txt.
        // Tapping row 0 again picks d.txt, which uses up maxCount 1.
        tap(picker, 0);
        assertEquals("d.txt", ((TextView) picker.findViewById(R.id.tv_name)).getText().toString());
        tap(picker, 0);
        // tv_back leaves the folder and the four root rows return, while the pick made inside the
        // folder still counts.
        picker.findViewById(R.id.tv_back).performClick();
        ShadowLooper.idleMainLooper();
        // Trying a.pdf leaves the list as it is, shows the limit toast and keeps the counter at
        // 1/1.
        tap(picker, 1);
        assertEquals(4, ((ViewGroup) picker.findViewById(R.id.file_list_view)).getChildCount());
        assertEquals("最多只能选择1个文件", ShadowToast.getTextOfLatestToast());
        assertEquals("确定(1/1)", ((TextView) picker.findViewById(R.id.tv_confirm)).getText().toString());
        // Leaving with btn_back discards the selection, so the answer still carries pickKey but an
        // empty attachList.
        finish(picker, R.id.btn_back);

        assertEquals(JSON.parse("{pickKey:'k',attachList:[]}"), JSON.parse(host.events.get(0)));
    }

    @Test
    public void aNewActivityTakesThePickerOnceTheOldOneDetached() throws Exception {
        // Detaching and then attaching a new binding moves the plugin to a new activity, and the
        // later pickFile must start the picker there.
        plugin.onDetachedFromActivity();
        Activity next = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityPluginBinding binding = new ActivityPluginBinding(next);
        plugin.onAttachedToActivity(binding);

        // Only pickKey is given, so maxCount and pickType are left to the plugin's own defaults.
        host.call("cc_fp_file_picker", "pickFile", Map.of("pickKey", "n"));
        assertEquals(CcFpFilePickerPlugin.REQ_CODE, shadowOf(next).getNextStartedActivityForResult().requestCode);
        // RESULT_OK with no intent still yields an event, one with an empty attachList.
        binding.onActivityResult(CcFpFilePickerPlugin.REQ_CODE, Activity.RESULT_OK, null);
        assertEquals(JSON.parse("{pickKey:'n',attachList:[]}"), JSON.parse(host.events.get(0)));
    }
}
