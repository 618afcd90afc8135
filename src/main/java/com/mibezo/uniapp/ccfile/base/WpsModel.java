/*
 * Gathers string constants used as intent extra keys, open-mode values, broadcast and action
 * names, and package and class names, grouped in nested classes, next to a static helper that
 * copies one file to another path. The constants hold no state and are not read by anything in
 * this class. The copy helper stands apart from them and reports its outcome only as a boolean.
 */
package com.mibezo.uniapp.ccfile.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class WpsModel {
    public static final String THIRD_PACKAGE = "ThirdPackage";
    public static final String SAVE_PATH = "SavePath";
    public static final String USER_NAME = "UserName";
    public static final String OPEN_MODE = "OpenMode";
    public static final String SEND_SAVE_BROAD = "SendSaveBroad";
    public static final String SEND_CLOSE_BROAD = "SendCloseBroad";
    public static final String CACHE_FILE_INVISIBLE = "CacheFileInvisible";
    public static final String ENTER_REVISE_MODE = "EnterReviseMode";
    public static final String CLEAR_TRACE = "ClearTrace";
    public static final String CLEAR_FILE = "ClearFile";
    public static final String CLEAR_BUFFER = "ClearBuffer";
    public static final String VIEW_PROGRESS = "ViewProgress";
    public static final String HOMEKEY_DOWN = "HomeKeyDown";
    public static final String BACKKEY_DOWN = "BackKeyDown";
    public static final String AUTO_JUMP = "AutoJump";
    /**
     *文档今次阅读的缩放比例
     */
    public static final String VIEW_SCALE="ViewScale";
    /**
     * 文档今次阅读的位置水平方向的像素值
     */
    public static final String VIEW_SCALE_X="ViewScrollX";
    /**
     * 文档今次阅读的位置竖直方向的像素值
     */
    public static final String VIEW_SCALE_Y="ViewScrollY";
    /**
     * WPS保存文档之后发出的广播
     */

    public static final String BC_AFTER_SAVE ="cn.wps.moffice.broadcast.AfterSaved";
    /**
     * WPS退出时发出的广播
     */
    public static final String BC_CLOSE="cn.wps.moffice.broadcast.AfterClosed";


    /**
     * Action strings for save, close, back-key and home-key events.
     */
    public class Reciver {
        /**
         * WPS Action : 保存、返回和Home键监听
         */
        public static final String ACTION_SAVE = "cn.wps.moffice.file.save";
        public static final String ACTION_CLOSE = "cn.wps.moffice.file.close";
        public static final String ACTION_BACK = "com.kingsoft.writer.back.key.down";
        public static final String ACTION_HOME = "com.kingsoft.writer.home.key.down";
    }
    public class PackageName{
        public static final String PRO="com.kingsoft.moffice_pro";
        public static final String NORMAL="cn.wps.moffice_eng";
    }
    public class ClassName{
        public static final String NORMAL="cn.wps.moffice.documentmanager.PreStartActivity2";
    }
    public class OpenMode{
        /** 阅读模式 **/
        public static final String  READ_ONLY     = "ReadOnly";
        public static final String  NORMAL        = "Normal";
        /** 编辑模式 **/
        public static final String  EDIT_MODE     = "EditMode";
        public static final String  READ_MODE     = "ReadMode";
        public static final String  SAVE_ONLY     = "SaveOnly";
    }
    /**
     * Copies fileFrom to fileTo byte for byte and returns true only when the whole copy and the
     * closing of both streams finish; a missing source, a directory, an unreadable source or any
     * exception gives false, and the exception is printed rather than thrown.
     */
    public static boolean copyFile(String fileFrom, String fileTo) {
        FileInputStream fs = null;
        FileOutputStream fos = null;
        try{
            File oldFile = new File(fileFrom);
            // These checks run before the target is opened, so a rejected source leaves fileTo
            // untouched.
            if (!oldFile.exists()) {  //文件不存在时
                return false;
            } else if (!oldFile.isFile()) {  //不是文件
                return false;
            } else if (!oldFile.canRead()) { //不能读取
                return false;
            }
            fs = new FileInputStream(fileFrom);
            // Opening the output stream creates fileTo or truncates an existing file, so a failure
            // later in the loop can leave it partly written.
            fos = new FileOutputStream(fileTo);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 only at end of stream; each write uses the count just read, so a
            // 2500-byte file goes out as 1024, 1024 and 452 bytes and no stale buffer bytes are
            // written.
            while ((length = fs.read(buffer))!= -1) { //读取文件写到另一个文件里
                fos.write(buffer,0, length);
            }
            // Closing inside the try means a failing close still reaches the catch and makes the
            // method return false.
            fs.close();
            fos.flush();
            fos.close();
            return true;
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }finally {
            // After an error the streams are still open; closing a closed stream does nothing.
            try {
                if (fs != null) fs.close();
                if (fos != null) fos.close();
            }catch (Exception e) {
                // An error while closing in the finally block is only printed and does not change
                // the value already being returned.
                e.printStackTrace();
            }
        }
    }
}
