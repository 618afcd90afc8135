/*
 * Walks the CommonTools helpers in one test: MD5 of a string and of a file, file and folder
 * copies, folder size, age-based and full deletion, name shortening, tar extraction, and refusal
 * of a zip entry that climbs out of the target folder.
 */
package cn.com.mibezo.cc_fp_archive.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommonToolsTest {
    /**
     * Hex MD5 of "abc", a standard test vector; the file written below holds the same three bytes.
     */
    private static final String ABC_MD5 = "900150983cd24fb0d6963f7d28e17f72";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void helpersFollowTheirRules() throws Exception {
        assertEquals(ABC_MD5, CommonTools.String2MD5("abc"));
        File x = tmp.newFolder("a", "x");
        File f = new File(x, "y/f.txt");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        assertEquals(ABC_MD5, CommonTools.getFileMd5Code(f));

        File b = new File(tmp.getRoot(), "b");
        File copy = new File(b, "c/f.txt");
        CommonTools.copyFile(f, copy);
        // Copies folder x into b as b/x, keeping y/f.txt beneath it.
        CommonTools.copyFolder(x, b);
        assertEquals(ABC_MD5, CommonTools.getFileMd5Code(copy));
        assertEquals(ABC_MD5, CommonTools.getFileMd5Code(new File(b, "x/y/f.txt")));
        // Two 3-byte copies, c/f.txt and x/y/f.txt, add up to 6.
        assertEquals(6, CommonTools.getFolderSize(b));

        // Three days back in milliseconds, older than the limit passed next.
        copy.setLastModified(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        // Expected result: the file dated three days back is deleted and the fresh one under x
        // stays.
        CommonTools.deleteDir(b, 1);
        assertFalse(copy.exists());
        assertTrue(new File(b, "x/y/f.txt").exists());
        CommonTools.deleteDir(b);
        assertFalse(b.exists());

        // Thirty characters cut to 20: the first 10, "...", and the last 7.
        assertEquals("abcdefghij...xyz0123", CommonTools.getLimitFileName("abcdefghijklmnopqrstuvwxyz0123", 20));

        File tar = tmp.newFile("a.tar");
        try (TarArchiveOutputStream out = new TarArchiveOutputStream(new FileOutputStream(tar))) {
            TarArchiveEntry entry = new TarArchiveEntry("d/t.txt");
            entry.setSize(3);
            out.putArchiveEntry(entry);
            out.write("tar".getBytes(StandardCharsets.UTF_8));
            out.closeArchiveEntry();
        }
        File out = new File(tmp.getRoot(), "out/in");
        // The target folder out/in does not exist yet and has to be created.
        CommonTools.untarZip(tar, out.getPath(), 0);
        assertEquals("tar", new String(Files.readAllBytes(new File(out, "d/t.txt").toPath()), StandardCharsets.UTF_8));

        File zip = tmp.newFile("slip.zip");
        try (ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(zip))) {
            zout.putNextEntry(new ZipEntry("../evil.txt"));
            zout.write("evil".getBytes(StandardCharsets.UTF_8));
        }
        // An entry named ../evil.txt makes unzip return null and write nothing beside the target
        // folder.
        assertNull(CommonTools.unzip(zip, out.getPath(), 0));
        assertFalse(new File(out.getParentFile(), "evil.txt").exists());
    }
}
