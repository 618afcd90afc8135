/*
 * Holds string constants for working with another app: broadcast action names, package and launch
 * activity names, open-mode values and extra keys. copyFile is a standalone helper that copies one
 * file byte for byte and reports success as a boolean.
 */
package cn.com.mibezo.cc_fp_uniapp.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class WpsModel {

    public static final String BC_CLOSE = "cn.wps.moffice.broadcast.AfterClosed";
    public static final String BC_AFTER_SAVE = "cn.wps.moffice.broadcast.AfterSaved";
    /**
     * The nested classes are non-static inner classes used only as namespaces. Their constants are
     * compile-time constants, read as WpsModel.Reciver.ACTION_CLOSE and so on without any
     * instance.
     */
    public class Reciver {
        //广播类型
        public static final String ACTION_CLOSE = "cn.wps.moffice.file.close";
        public static final String ACTION_HOME = "com.kingsoft.writer.home.key.down";
        public static final String ACTION_BACK = "com.kingsoft.writer.back.key.down";
        public static final String ACTION_SAVE = "cn.wps.moffice.file.save";
    }
    public class PackageName {
        public static final String NORMAL        = "cn.wps.moffice_eng";
        public static final String PRO           = "com.kingsoft.moffice_pro";
    }
    public class ClassName {
        public static final String NORMAL        = "cn.wps.moffice.documentmanager.PreStartActivity2";
    }

    public class OpenMode {
        public static final String NORMAL = "Normal"; // 仅打开
        public static final String READ_MODE = "ReadMode"; // 只读打开并进入阅读模式
        public static final String EDIT_MODE = "EditMode"; // 可编辑
        public static final String SAVE_ONLY = "SaveOnly"; // 打开并保存
        public static final String READ_ONLY = "ReadOnly"; // 保持默认
    }

    public static final String SEND_SAVE_BROAD = "SendSaveBroad";       // 返回结果时是否需要保存，不需要复制
    public static final String THIRD_PACKAGE = "ThirdPackage";          // 第三方包名
    public static final String CLEAR_TRACE = "ClearTrace";              // 清除使用记录
    public static final String CLEAR_FILE = "ClearFile";                // 关闭后删除打开的文件
    public static final String USER_NAME = "UserName";                  // 用户名
    public static final String CLEAR_BUFFER = "ClearBuffer";            // 清除编辑数据
    public static final String OPEN_MODE = "OpenMode";                  // 打开模式
    public static final String ENTER_REVISE_MODE = "EnterReviseMode";  // 进入修订模式
    public static final String SAVE_PATH = "SavePath";                  // 文件保存路径
    public static final String SEND_CLOSE_BROAD = "SendCloseBroad";     // 关闭后是否发送广播
    public static final String HOMEKEY_DOWN = "HomeKeyDown";            // Home键广播是否有效
    public static final String BACKKEY_DOWN = "BackKeyDown";            // Back键广播是否有效
    public static final String VIEW_PROGRESS = "ViewProgress";          // 开始查看时的定位
    public static final String VIEW_SCALE = "ViewScale";                // 启动后加载的显示比例(0-400)
    public static final String AUTO_JUMP = "AutoJump";                  // 自动翻页，如果true，右上角的启动后自动翻页按钮将显示为暂停，如果false，将显示为启动后自动翻页
    public static final String VIEW_SCALE_X = "ViewScrollX";            // 查看时网页的横坐标位置
    public static final String VIEW_SCALE_Y = "ViewScrollY";            // 查看时网页的纵坐标位置
    public static final String CACHE_FILE_INVISIBLE = "CacheFileInvisible"; // 隐藏掉缓存文件

    /**
     * Returns false without touching newPath when oldPath is missing, is not a regular file or is
     * unreadable. Otherwise newPath is created or truncated and filled with the source bytes.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        FileInputStream fileInput = null;
        FileOutputStream fileOutput = null;
        try {
            //如果原文件不存在
            if (!(new File(oldPath).exists())) {
                return false;
            }
            //如果原文件不是文件
            if (!(new File(oldPath).isFile())) {
                return false;
            }
            //如果原文件不可读
            if (!(new File(oldPath).canRead())) {
                return false;
            }

            fileInput = new FileInputStream(oldPath);//读入原文件
            fileOutput = new FileOutputStream(newPath);
            // Copies in 1024-byte chunks and writes only the count actually read. A 2500-byte file
            // goes as 1024, 1024 and 452 bytes before read returns -1.
            byte[] bufer = new byte[1024];
            int byteread = 0;
            while ((byteread = fileInput.read(bufer)) != -1) {
                fileOutput.write(bufer, 0, byteread);
            }
            // On success the streams are closed here and again in finally, where the second close
            // has no effect. When a read or write throws, finally is what releases them.
            fileInput.close();
            fileOutput.flush();
            fileOutput.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;

        } finally {
            try {
                if (fileInput != null) {
                    fileInput.close();
                }
                if (fileOutput != null) {
                    fileOutput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
