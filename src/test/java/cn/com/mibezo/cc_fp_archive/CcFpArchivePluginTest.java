/*
 * Calls the archive plugin's decompress method through an in-process host under Robolectric. Zip
 * and RAR archives are built in temporary folders. The tests then check the reply's result path,
 * the extracted contents and the error codes: 100 for a missing filePath, 101 for a file that does
 * not exist, and 102 for encrypted, corrupt or unsupported archives.
 */
package cn.com.mibezo.cc_fp_archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import host.FlutterHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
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

    /**
     * One host per test instance wraps the plugin; the second argument, where the other plugin
     * test passes an activity, is null here.
     */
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

        // call returns at once, and await() blocks until the plugin answers.
        FlutterHost.Reply reply = host.call("cc_fp_archive", "decompress", args);

        // The reply records the thread it was answered on, which must differ from the test thread.
        assertNotSame("extracts off the platform thread", Thread.currentThread(), reply.await().thread);
        // The error message serves as the assertion text, so a failure shows the plugin's reason.
        assertNull(reply.errorMessage, reply.errorCode);
        assertEquals(outPath, reply.success);
        assertEquals("top", new String(Files.readAllBytes(new File(outPath, "top.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("inner", new String(Files.readAllBytes(new File(outPath, "dir/inner.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void decompressWithoutFilePathIsError100() throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("outPath", tmp.getRoot().getPath());

        // Only outPath is given, so the reply must be error 100.
        assertEquals("100", host.call("cc_fp_archive", "decompress", args).await().errorCode);
    }

    @Test
    public void decompressRarExtractsFilesAndFolders() throws Exception {
        // Backslash separators in the RAR entry name must still produce a nested dir folder.
        File rar = rar("a.rar", 0, "top.txt", "top", "dir\\inner.txt", "inner");
        String outPath = new File(tmp.getRoot(), "out").getPath();

        FlutterHost.Reply reply = decompress(rar.getPath(), outPath);

        assertNull(reply.errorMessage, reply.errorCode);
        assertEquals(outPath, reply.success);
        assertEquals("top", new String(Files.readAllBytes(new File(outPath, "top.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("inner", new String(Files.readAllBytes(new File(outPath, "dir/inner.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void decompressFailures() throws Exception {
        String out = new File(tmp.getRoot(), "out").getPath();
        // fileFlags 4 marks the entry encrypted, which must be refused with code 102 and a fixed
        // message.
        FlutterHost.Reply encrypted = decompress(rar("e.rar", 4, "a.txt", "secret").getPath(), out);
        assertEquals("102", encrypted.errorCode);
        assertEquals("文件已加密，无法打开", encrypted.errorMessage);
        File badRar = tmp.newFile("bad.rar");
        File badZip = tmp.newFile("bad.zip");
        // Files that begin like an archive but are not one must also fail with 102.
        Files.write(badRar.toPath(), "Rar!not really".getBytes(StandardCharsets.UTF_8));
        Files.write(badZip.toPath(), "PK not a zip".getBytes(StandardCharsets.UTF_8));
        assertEquals("102", decompress(badRar.getPath(), out).errorCode);
        assertEquals("102", decompress(badZip.getPath(), out).errorCode);
        // An empty file with an unhandled extension is 102 as well, while a path that does not
        // exist is 101.
        assertEquals("102", decompress(tmp.newFile("a.7z").getPath(), out).errorCode);
        assertEquals("101", decompress(new File(tmp.getRoot(), "none.zip").getPath(), out).errorCode);
    }

    /**
     * Returns the finished reply, so callers read codes without awaiting themselves.
     */
    private FlutterHost.Reply decompress(String filePath, String outPath) throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("filePath", filePath);
        args.put("outPath", outPath);
        return host.call("cc_fp_archive", "decompress", args).await();
    }

    /** A RAR 4.x archive of stored entries (name, text, ...); fileFlags 4 marks each entry encrypted. */
    private File rar(String fileName, int fileFlags, String... entries) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Seven fixed leading bytes, then a block of type 0x73 with a six-byte zero body.
        out.write(new byte[]{0x52, 0x61, 0x72, 0x21, 0x1a, 0x07, 0x00});
        block(out, 0x73, 0, new byte[6]);
        // entries alternates name and text, so an odd count fails at entries[i + 1].
        for (int i = 0; i < entries.length; i += 2) {
            byte[] name = entries[i].getBytes(StandardCharsets.UTF_8);
            byte[] data = entries[i + 1].getBytes(StandardCharsets.UTF_8);
            CRC32 crc = new CRC32();
            crc.update(data);
            // File header body of 25 + name-length bytes: the text length written twice (packed
            // and unpacked, since entries are stored), a byte 3, the data CRC, fixed fields, the
            // name length and the name. 0x8000 is OR-ed with fileFlags into the block flags.
            block(out, 0x74, 0x8000 | fileFlags, ByteBuffer.allocate(25 + name.length).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(data.length).putInt(data.length).put((byte) 3).putInt((int) crc.getValue())
                    .putInt(0x5a210000).put((byte) 29).put((byte) 0x30).putShort((short) name.length).putInt(0x81a4)
                    .put(name).array());
            // The raw text follows its header unchanged.
            out.write(data);
        }
        File file = tmp.newFile(fileName);
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    /**
     * Writes a 7-byte header before the body: a CRC slot, the type, the flags and the total size 7
     * + body length, which is 13 for the six-byte body above.
     */
    private static void block(ByteArrayOutputStream out, int type, int flags, byte[] body) {
        ByteBuffer b = ByteBuffer.allocate(7 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) 0).put((byte) type).putShort((short) flags).putShort((short) (7 + body.length)).put(body);
        CRC32 crc = new CRC32();
        // The CRC covers everything after its own two bytes; casting to short keeps its low 16
        // bits, which are written back at offset 0.
        crc.update(b.array(), 2, b.capacity() - 2);
        b.putShort(0, (short) crc.getValue());
        out.write(b.array(), 0, b.capacity());
    }
}
