/*
 * File utilities centred on extracting archives into a target directory: zip through
 * org.apache.tools.zip, rar through junrar and tar through Commons Compress. The three extractors
 * shorten each entry name with getLimitFileName and skip any entry whose canonical path falls
 * outside the output directory, checked by isInsideDir. The charset-taking unzip throws
 * UnsupportedEncodingException when an entry name does not survive a round trip through its
 * charset, and the three-argument unzip catches that to retry with UTF-8. The rest covers copying,
 * recursive deletion (optionally by age), folder size and MD5 hex digests of strings and files,
 * which share bufferToHex.
 */
package cn.com.mibezo.cc_fp_archive.utils;

import com.github.junrar.Archive;
import com.github.junrar.exception.RarException;
import com.github.junrar.rarfile.FileHeader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class CommonTools {
    /**
     * Size of the copy buffer used by copyFile, untarZip and the charset-taking unzip.
     */
    private static final int BUFF_SIZE = 1024;

    /**
     * Returns the MD5 of the string's bytes in the platform default charset as hex, two lowercase
     * chars per byte. Null input gives "".
     */
    public static String String2MD5(String orgStr) {
        // Stays "" for null input or when the MD5 algorithm is unavailable.
        String dst = "";
        if (orgStr != null) {
            byte[] btInput = orgStr.getBytes();
            try {
                dst = bufferToHex(MessageDigest.getInstance("MD5").digest(btInput));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return dst;
    }

    private static void appendHexPair(byte bt, StringBuffer stringbuffer) {
        char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        // Masking before the shift drops the sign extension of a negative byte: bt = -1 (0xFF)
        // gives index 15 for both nibbles, so "ff".
        char c0 = hexDigits[(bt & 240) >> 4];
        char c1 = hexDigits[bt & 15];
        stringbuffer.append(c0);
        stringbuffer.append(c1);
    }

    private static String bufferToHex(byte[] bytes) {
        // Exact capacity of two chars per byte, so a 16-byte MD5 digest becomes 32 chars.
        StringBuffer stringbuffer = new StringBuffer(2 * bytes.length);
        int l = bytes.length;
        for (int i = 0; i < l; ++i) {
            appendHexPair(bytes[i], stringbuffer);
        }
        return stringbuffer.toString();
    }

    /**
     * 拷贝文件
     *
     * @param file_org 源文件
     * @param file_out 目标文件
     */
    public static void copyFile(File file_org, File file_out) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            // A missing source or null target makes the method return without copying or reporting
            // anything.
            if (file_org != null && file_org.exists() && file_out != null) {
                if (!file_out.getParentFile().exists()) {
                    file_out.getParentFile().mkdirs();
                }
                if (!file_out.exists()) {
                    file_out.createNewFile();
                }
                in = new FileInputStream(file_org);
                out = new FileOutputStream(file_out);
                byte[] buf = new byte[BUFF_SIZE];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                // These closes serve the normal path; the finally block closes again to cover an
                // exception thrown mid-copy.
                in.close();
                out.flush();
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 拷贝文件夹
     *
     * @param file_org 源文件夹
     * @param file_out 目标文件夹
     */
    public static void copyFolder(File file_org, File file_out) {
        try {
            if (file_org != null && file_org.exists() && file_out != null) {
                if (!file_out.exists()) {
                    file_out.mkdirs();
                }
                // The copy lands in a subfolder named after the source, so copyFolder(/a/docs, /b)
                // writes /b/docs/..., and each nested folder recurses with file_new as its new
                // parent.
                File file_new = new File(file_out, file_org.getName());
                if (!file_new.exists()) {
                    file_new.mkdirs();
                }
                for (int i = 0; i < file_org.listFiles().length; i++) {
                    File file = file_org.listFiles()[i];
                    if (file.isDirectory()) {
                        copyFolder(file, file_new);
                    } else {
                        copyFile(file, new File(file_new, file.getName()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除目录(包括下面的所有文件)
     *
     * @param fileDirObj
     */
    public static void deleteDir(File fileDirObj) {
        String[] tempFile;
        // Children are deleted first, depth first, because File.delete fails on a non-empty
        // directory.
        if (fileDirObj != null && fileDirObj.isDirectory()) { //是目录
            tempFile = fileDirObj.list();
            if (tempFile != null) {
                for (int i = 0; i < tempFile.length; i++) {
                    deleteDir(new File(fileDirObj, tempFile[i]));
                }
            }
        }
        if (fileDirObj != null) {
            // The delete result is ignored, so anything that could not be removed stays without
            // notice.
            fileDirObj.delete();
        }
    }

    /**
     * 判断输入文件的MD5值
     *
     * @param file
     * @return
     */
    public static String getFileMd5Code(File file) {
        String value = "";
        FileInputStream in = null;
        FileChannel ch = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            ch = in.getChannel();
            // The whole file is mapped read-only and digested in one update; on an I/O or
            // algorithm failure the result stays "". Closing in also closes the channel from
            // getChannel.
            MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            messageDigest.update(byteBuffer);
            value = bufferToHex(messageDigest.digest());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    /**
     * Sums file lengths recursively; a plain file gives its own length, a missing path gives 0,
     * and directories add nothing of their own.
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        File[] fileList;
        try {
            if (file.exists()) {
                if (file.isDirectory()) {
                    fileList = file.listFiles();
                    if (fileList != null) {
                        for (File aFileList : fileList) {
                            if (aFileList.isDirectory()) {
                                size = size + getFolderSize(aFileList);
                            } else {
                                size = size + aFileList.length();
                            }
                        }
                    }
                } else {
                    size = size + file.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Canonical paths resolve ".." and symlinks, so base /data/out and target /data/out/../x
     * become /data/x, which is rejected.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String base = baseDir.getCanonicalPath();
        String path = target.getCanonicalPath();
        // The trailing separator keeps a sibling such as /data/out2 from matching base /data/out
        // by prefix.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * Only shortens when nameLen > 10 and the name is longer. For nameLen 20 and a 30-char name:
     * start = 10, the first 10 chars + "..." + the last 7 chars = 20 chars. Callers pass whole
     * entry paths, so the cut can remove directory parts.
     */
    public static String getLimitFileName(String filename, int nameLen) {
        String retStr = filename;
        if (filename != null) {
            if (nameLen > 10) {
                if (filename.length() > nameLen) {
                    int start = nameLen / 2;
                    // The tail keeps nameLen - start - 3 chars, so the result is exactly nameLen
                    // long: nameLen 21 gives start 10, a 10-char head, "..." and an 8-char tail.
                    retStr = filename.substring(0, start) + "..." + filename.substring(filename.length() - nameLen + start + 3);
                }
            }
        }
        return retStr;
    }

    /**
     * Rar文件夹解压
     * @param zipfile
     * @param targetDir
     */
    public static String unRar(File zipfile, String targetDir, int nameLen) {
        // Returns a message for a missing source, an encrypted archive (its headers or any entry) or
        // a failed extraction; success ends in null.
        if (zipfile != null && zipfile.exists()) {
            FileOutputStream fosfile = null;
            Archive rarfile = null;
            try {
                // The password check happens right after opening, before any header is read, and
                // the archive is closed before the early return.
                rarfile = new Archive(zipfile);
                if (rarfile.isPasswordProtected()) {
                    rarfile.close();
                    return "文件已加密，无法打开";
                }
                FileHeader theFileHeader = rarfile.nextFileHeader();
                String entrypath;
                while (theFileHeader != null) {
                    // Directory headers are skipped without writing anything.
                    if (theFileHeader.isDirectory()) {
                        // The next header must be fetched before continue, or the loop would spin
                        // on the same header.
                        theFileHeader = rarfile.nextFileHeader();
                        continue;
                    }
                    String rarname = theFileHeader.getFileNameW();
                    // An empty unicode name falls back to the plain one.
                    if (rarname.isEmpty()) {
                        rarname = theFileHeader.getFileNameString();
                    }
                    //截断文件名
                    entrypath = getLimitFileName(rarname.replace('\\', '/'),nameLen);
                    entrypath = targetDir + "/" + entrypath;
                    File tmp = new File(targetDir);
                    // The target directory is created on the first file entry if missing, so
                    // isInsideDir can resolve it.
                    if (!tmp.exists() || !tmp.isDirectory()) {
                        tmp.mkdirs();
                    }
                    File entryFile = new File(entrypath);
                    // An entry resolving outside the target is skipped silently and does not count
                    // as an error.
                    if (!isInsideDir(tmp, entryFile)) {
                        theFileHeader = rarfile.nextFileHeader();
                        continue;
                    }
                    // Creates the entry's nested parent folders, since the archive's directory
                    // headers are skipped.
                    entryFile.getParentFile().mkdirs();
                    fosfile = new FileOutputStream(entryFile);
                    rarfile.extractFile(theFileHeader, fosfile);
                    // Closed per entry; fosfile keeps the last stream, which the finally block
                    // closes again.
                    fosfile.close();
                    theFileHeader = rarfile.nextFileHeader();
                }
                rarfile.close();
            } catch (RarException e) {
                e.printStackTrace();
                // Both exception types collapse to the same failure message for the caller.
                return "文件解压失败";
            } catch (IOException e) {
                e.printStackTrace();
                return "文件解压失败";
            } finally {
                if (fosfile != null) {
                    try {
                        fosfile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (rarfile != null) {
                    try {
                        rarfile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            return "源文件不存在";
        }
        return null;
    }

    /**
     * Extracts a tar file; failures are printed and swallowed, and nothing reports whether
     * extraction succeeded. Entry names are used without separator conversion.
     */
    public static void untarZip(File zipFile, String outFileDir, int nameLen) {
        if (zipFile != null && zipFile.exists()) {
            File outDir = new File(outFileDir);
            if (!outDir.exists() || !outDir.isDirectory()) {
                outDir.mkdirs();
            }
            byte[] buf = new byte[BUFF_SIZE];
            int len;
            FileInputStream is = null;
            TarArchiveInputStream zis = null;
            FileOutputStream os = null;
            try {
                is = new FileInputStream(zipFile);
                zis = new TarArchiveInputStream(is);
                TarArchiveEntry entry;
                while ((entry = zis.getNextTarEntry()) != null) {
                    String name = getLimitFileName(entry.getName(), nameLen);
                    File targetFile = new File(outFileDir + File.separator + name);
                    // The containment check runs before the directory and file branches, so an
                    // escaping entry of either kind is skipped.
                    if (!isInsideDir(outDir, targetFile)) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        targetFile.mkdirs();
                    } else {
                        File baseDir = targetFile.getParentFile();
                        if (!baseDir.exists()) {
                            baseDir.mkdirs();
                        }
                        os = new FileOutputStream(targetFile);
                        // The tar stream returns -1 at the end of the current entry's data, not
                        // the whole archive, so each file receives only its own bytes.
                        while ((len = zis.read(buf)) != -1) {
                            os.write(buf, 0, len);
                        }
                        os.flush();
                        // Closed per entry; os keeps the last stream, which the finally block
                        // closes again.
                        os.close();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (zis != null) {
                        zis.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 使用指定的charset（默认“GBK”）来进行解压缩
     *
     * @param zipFile
     * @param outFileDir,output目录名
     */
    public static void unzip(File zipFile, String outFileDir, String charset, int nameLen) throws IOException {
        if (charset == null) {
            // A null charset falls back to GBK.
            charset = "GBK";
        }
        ZipFile zf = null;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            // The ZipFile decodes entry names with the given charset, which is what the round-trip
            // check below tests.
            zf = new ZipFile(zipFile, charset);
            Enumeration<ZipEntry> entries = zf.getEntries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                //处理中文文件名乱码的情形
                String entryName = entry.getName();
                // A name holding characters the charset cannot encode, such as replacement chars
                // left by a failed decode, changes on the round trip; the exception aborts the
                // whole run, and files already written stay on disk for the retry to overwrite.
                if (!entryName.equals(new String(entryName.getBytes(charset), charset))) {
                    throw new UnsupportedEncodingException();
                }
                //截断文件名
                entryName =getLimitFileName(entryName, nameLen);
                // The name is shortened before the join, so the path length is counted on the
                // shortened name.
                String outPath = (outFileDir + "/" + entryName);
                if (!isInsideDir(new File(outFileDir), new File(outPath))) {
                    continue;
                }
                if (entry.isDirectory()) {
                    File f = new File(outPath);
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    continue;
                }
                // outPath always contains the "/" added by the join, so lastIndexOf never returns
                // -1 here.
                String fileDir = outPath.substring(0, outPath.lastIndexOf("/"));
                File fileDirFile = new File(fileDir);
                if (!fileDirFile.exists()) {
                    fileDirFile.mkdirs();
                }
                // One stream pair per entry, closed at the end of each pass; the finally block
                // closes the last pair again.
                out = new BufferedOutputStream(new FileOutputStream(outPath));
                in = new BufferedInputStream(zf.getInputStream(entry));
                int count;
                byte data[] = new byte[BUFF_SIZE];
                while ((count = in.read(data)) != -1) {
                    out.write(data, 0, count);
                }
                out.close();
                in.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown so the three-argument unzip can tell an encoding failure from other I/O
            // errors.
            throw e;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除目录(包括下面的所有文件),只删除超过 howOldDays 的文件
     *
     * @param fileDirObj
     */
    public static void deleteDir(File fileDirObj, int howOldDays) {
        String[] tempFile;
        if (fileDirObj != null && fileDirObj.isDirectory()) { //是目录
            tempFile = fileDirObj.list();
            if (tempFile != null) {
                for (int i = 0; i < tempFile.length; i++) {
                    deleteDir(new File(fileDirObj, tempFile[i]), howOldDays);
                }
            }
        }
        if (fileDirObj != null) {
            // Age counts whole days by integer division: a file modified 47 hours ago is 1 day old
            // and survives howOldDays 1, which needs 2 days. A directory holding younger files
            // stays, since delete fails while it is non-empty.
            long nowDate = System.currentTimeMillis();
            nowDate = nowDate - fileDirObj.lastModified();
            int howDatsAgo = (int) (nowDate / 1000 / 60 / 60 / 24);
            if (howDatsAgo > howOldDays) {
                fileDirObj.delete();
            }
        }
    }

    /**
     * 使用公用的，默认的charset “GBK”来进行解压缩，如果失败
     * 会使用 “UTF8”
     *
     * @param zipFile
     * @param outFileDir,output目录名
     */
    public static String unzip(File zipFile, String outFileDir, int nameLen) {
        // Tries GBK first and retries with UTF-8 only on UnsupportedEncodingException. Any other
        // failure, or a failed retry, returns the failure message; otherwise the result is null.
        try {
            unzip(zipFile, outFileDir, "GBK", nameLen);
        } catch (IOException e) {
            if (e instanceof UnsupportedEncodingException) {
                try {
                    unzip(zipFile, outFileDir, "UTF-8", nameLen);
                } catch (IOException ex) {
                    ex.printStackTrace();
                    return "文件解压失败";
                }
            } else {
                // Any other IOException, such as an unreadable archive, fails at once without a
                // UTF-8 retry.
                return "文件解压失败";
            }
        }
        return null;
    }

}
