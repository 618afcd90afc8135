/*
 * Robolectric tests of PdfViewerActivity that start it with the exact intent
 * CcFileUtils.openFileActivity builds and serve its downloads from a local JDK HttpServer. The
 * server answers 200 with the bytes stored in files under the request path, or 404, and logs each
 * path with its Authorization header and whether X-Msec was sent, so tests can count downloads and
 * check headers. Downloads finish on other threads, so checks wait in await, which idles the main
 * looper between short sleeps until the on-screen text matches.
 */
package com.mibezo.uniapp.ccfile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.mibezo.uniapp.ccfile.R;
import com.mibezo.uniapp.ccfile.utils.CcFileUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PdfViewerActivityTest {
    /**
     * A minimal PDF whose page tree has two pages (Count 2), shown as "of 2 pages". It is encoded
     * as ISO-8859-1, one byte per char, so PDF.length() equals the byte length of the saved file.
     */
    private static final String PDF = "%PDF-1.4\n1 0 obj<</Type /Pages /Kids [2 0 R 3 0 R] /Count 2>>endobj\n"
            + "2 0 obj<</Type /Page /Parent 1 0 R>>endobj\n3 0 obj<</Type /Page /Parent 1 0 R>>endobj\n%%EOF\n";

    /**
     * Request path to response body; the server thread reads it while a test may replace an entry,
     * hence a concurrent map.
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * Filled on the server thread and read by the test thread, hence copy-on-write.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String base;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the first app's folders in a static cache; each test has its own app.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path + " token=" + exchange.getRequestHeaders().getFirst("Authorization")
                    + " msec=" + (exchange.getRequestHeaders().getFirst("X-Msec") != null));
            byte[] body = files.get(path);
            // A length of -1 tells HttpServer there is no body, which is used for the 404.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // As on a phone, the app's external files folder lies inside the external storage.
        ShadowEnvironment.setExternalStorageDirectory(host.getExternalFilesDir(null).toPath().getParent().getParent().getParent());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Starts the preview with the intent that CcFileUtils builds for previewFile, as Android would. */
    private PdfViewerActivity preview(String fileJsonData, String configJson) {
        CcFileUtils.openFileActivity(host, fileJsonData, configJson);
        // Takes the intent CcFileUtils started from host and builds the viewer from it through
        // setup, so onCreate reads those same extras.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(PdfViewerActivity.class, intent).setup().get();
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper each round so posted
     * download callbacks run; the final assert fails the test if the condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void previewFileDownloadsShowsAndMovesBetweenFiles() throws Exception {
        // The second body is served as b.png and is shown as one page.
        files.put("/a.pdf", PDF.getBytes(StandardCharsets.ISO_8859_1));
        files.put("/b.png", Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC"));
        // The first savePath starts with a slash; the check below finds the file under docs/ in
        // the files root, so it is still placed inside that root.
        String list = "[{downloadUrl:'" + base + "/a.pdf',savePath:'/docs/a.pdf',trueName:'甲.pdf',remark:'说明'},"
                + "{downloadUrl:'" + base + "/b.png',savePath:'docs/b.png',trueName:'乙.png'}]";
        // Sends the token under the named header and adds X-Msec because needMsec is '1';
        // currentIndex picks the first file.
        PdfViewerActivity a = preview(list,
                "{tokenKey:'Authorization',tokenValue:'t1',needMsec:'1',currentIndex:'0'}");
        Button pre = a.findViewById(R.id.btn_pre);
        Button next = a.findViewById(R.id.btn_next);

        // The info line reads page 1 of 2, file 1 of 2.
        await(() -> text(a, R.id.txt_file_info).equals("第1页，共2页(1/2个)"));
        assertEquals("/a.pdf token=t1 msec=true", requests.get(0));
        File pdf = new File(CcFileUtils.getFilesPath(a) + "docs/a.pdf");
        assertEquals(PDF.length(), pdf.length());
        // At the first file only the next button is enabled.
        assertFalse(pre.isEnabled());
        assertTrue(next.isEnabled());

        // The second file shows one page, its title comes from trueName, and at the last file only
        // the previous button is enabled.
        next.performClick();
        await(() -> text(a, R.id.txt_file_info).equals("第1页，共1页(2/2个)"));
        assertEquals("乙.png", text(a, R.id.tv_title));
        assertTrue(pre.isEnabled());
        assertFalse(next.isEnabled());

        pre.performClick();
        await(() -> text(a, R.id.txt_file_info).equals("第1页，共2页(1/2个)"));
        // Still two requests after going back, so the already-downloaded a.pdf is shown without a
        // new download.
        assertEquals(2, requests.size());

        // The other button shows a dialog with the file's name and remark; its positive button
        // opens the current file in another app by ACTION_VIEW with the file's type.
        a.findViewById(R.id.btn_other).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("文件名称：甲.pdf\n文件说明：说明",
                ((TextView) info.findViewById(com.mibezo.uniapp.ccdialog.R.id.txt_msg)).getText().toString());
        info.findViewById(com.mibezo.uniapp.ccdialog.R.id.btn_pos).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void brokenPdfIsDeletedAndOffersDownloadAgain() throws Exception {
        // A body that is not a PDF: the viewer deletes the saved file and turns the open button
        // into a download button.
        files.put("/bad.pdf", "not a pdf".getBytes(StandardCharsets.UTF_8));
        PdfViewerActivity a = preview("[{downloadUrl:'" + base + "/bad.pdf',savePath:'bad.pdf'}]", null);

        await(() -> text(a, R.id.txt_msg).equals("文件打开错误，可重新下载"));
        assertFalse(new File(CcFileUtils.getFilesPath(a) + "bad.pdf").exists());
        Button open = a.findViewById(R.id.btn_open);
        assertEquals("下 载", open.getText().toString());

        // With a valid body now served, the click downloads again; with no config this second
        // request carries no token and no X-Msec.
        files.put("/bad.pdf", PDF.getBytes(StandardCharsets.ISO_8859_1));
        open.performClick();
        await(() -> text(a, R.id.txt_file_info).equals("第1页，共2页(1/1个)"));
        assertEquals("/bad.pdf token=null msec=false", requests.get(1));
    }

    @Test
    public void pathOutsideFilesMissingUrlAndHttpFailureAreReported() throws Exception {
        // Three faulty entries: a savePath that leaves the files root, no downloadUrl, and a URL
        // that answers 404.
        PdfViewerActivity a = preview("[{downloadUrl:'" + base + "/x.pdf',savePath:'../x.pdf'},"
                + "{savePath:'y.pdf'},{downloadUrl:'" + base + "/none.pdf',savePath:'z.pdf'}]", "{currentIndex:'0'}");
        Button next = a.findViewById(R.id.btn_next);

        // Checked without await: the path error (101) is shown at once, before any request.
        assertEquals("打开失败了，可联系管理员(101)", text(a, R.id.txt_msg));
        next.performClick();
        assertEquals("打开失败了，可联系管理员(102)", text(a, R.id.txt_msg));
        next.performClick();
        // The 404 gives error 201 and leaves no file behind; the single logged request shows the
        // first two entries never reached the server.
        await(() -> text(a, R.id.txt_msg).equals("文件下载失败了，可联系管理员(201)"));
        assertFalse(new File(CcFileUtils.getFilesPath(a) + "z.pdf").exists());
        assertEquals(1, requests.size());

        // An empty list: clicks on every button do nothing harmful, and the message stays the
        // parameter error.
        PdfViewerActivity empty = preview("[]", null);
        for (int id : new int[] {R.id.btn_open, R.id.btn_pre, R.id.btn_next, R.id.btn_other}) {
            empty.findViewById(id).performClick();
        }
        assertEquals("文件预览参数错误，可联系管理员", text(empty, R.id.txt_msg));
    }
}
