package cn.com.mibezo.cc_fp_archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import host.FlutterHost;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CcFpArchivePluginTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final FlutterHost host = new FlutterHost(RuntimeEnvironment.getApplication(), null, new CcFpArchivePlugin());

    @Test
    public void decompressZipExtractsFilesAndFolders() throws Exception {
        File zip = tmp.newFile("a.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("top.txt"));
            out.write("top".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("dir/inner.txt"));
            out.write("inner".getBytes(StandardCharsets.UTF_8));
        }
        String outPath = new File(tmp.getRoot(), "out").getPath();
        Map<String, Object> args = new HashMap<>();
        args.put("filePath", zip.getPath());
        args.put("outPath", outPath);

        FlutterHost.Reply reply = host.call("cc_fp_archive", "decompress", args);

        assertNull(reply.errorMessage, reply.errorCode);
        assertEquals(outPath, reply.success);
        assertEquals("top", new String(Files.readAllBytes(new File(outPath, "top.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("inner", new String(Files.readAllBytes(new File(outPath, "dir/inner.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void decompressWithoutFilePathIsError100() {
        Map<String, Object> args = new HashMap<>();
        args.put("outPath", tmp.getRoot().getPath());

        assertEquals("100", host.call("cc_fp_archive", "decompress", args).errorCode);
    }
}
