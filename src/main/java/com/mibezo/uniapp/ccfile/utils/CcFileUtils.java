/*
 * Static helpers for file handling on Android: checking and describing files, copying them,
 * choosing a storage folder, and starting activities that show a file or the app's settings page.
 * Results go back as booleans or as fastjson data with an "error" flag plus either "path" or
 * "message". copyFile2 turns copyFile's result into a string. openFile works out a MIME type and
 * sends an ACTION_VIEW intent with a FileProvider URI. openFileActivity passes JSON data on to
 * PdfViewerActivity.
 */
package com.mibezo.uniapp.ccfile.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mibezo.uniapp.ccfile.ui.PdfViewerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CcFileUtils {

    /**
     * Log tag for every message here, the fully qualified class name.
     */
    public static String TAG = CcFileUtils.class.getName();

    /**
     * @description: 检测文件是否存在
     * @param: filePath 文件路径
     * @return: Boolean
     */
    public static boolean checkFileExist(String filePath){
        File f = new File(filePath);
        // exists() is true for directories as well, so a folder path also gives true.
        if (f.exists()){
            return true;
        }else{
            return false;
        }
    }

    /**
     *  复制文件
     * @param oldFilePath
     * @param newPath
     * @return
     */
    public static JSONObject copyFile(String oldFilePath, String newPath, String newFileName){
        // The checks run in order (exists, is a file, readable), so the first one that fails sets
        // the message. On success the JSON has error=false and the new path.
        JSONObject resp = new JSONObject();
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;

        try {
            File oldFile = new File(oldFilePath);
            // 校验原文件
            if (!oldFile.exists()) {
                Log.e(TAG, "copyFile:  oldFile not exist.");
                resp.put("error",Boolean.TRUE);
                resp.put("message","原文件不存在");
                return resp;
            } else if (!oldFile.isFile()) {
                Log.e(TAG, "copyFile:  oldFile not file.");
                resp.put("error",Boolean.TRUE);
                resp.put("message","原文件不是文件");
                return resp;
            } else if (!oldFile.canRead()) {
                Log.e(TAG, "copyFile:  oldFile cannot read.");
                resp.put("error",Boolean.TRUE);
                resp.put("message","原文件不可读取");
                return resp;
            }

            // 生成新文件
            String newFilePath = newPath + newFileName;
            // The two parts are joined as they are, so newPath must end with a separator: "/a/b"
            // with "c.txt" gives "/a/bc.txt".
            File newFile = new File(newFilePath);
            File dirFile = new File(newPath);
            // The result of mkdirs is ignored. If the folder can't be made, the FileOutputStream
            // constructor throws and the IOException branch reports it.
            dirFile.mkdirs();

            fileInputStream = new FileInputStream(oldFilePath);    //读入原文件
            fileOutputStream = new FileOutputStream(newFile);
            // read returns how many bytes it filled, so the last partial chunk is written with its
            // exact length. A return of -1 ends the loop.
            byte[] buffer = new byte[1024];
            int byteRead = 0;
            while ((byteRead = fileInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, byteRead);
            }
            fileInputStream.close();
            fileOutputStream.close();
            resp.put("error",Boolean.FALSE);
            resp.put("path",newFilePath);
        }
        catch (IOException e) {
            Log.i(TAG,"IOException:"+e);
            e.printStackTrace();
            resp.put("error",Boolean.TRUE);
            resp.put("message", "复制文件异常"+e);
        }
        catch (Exception e) {
            Log.i(TAG,"Exception:"+e);
            e.printStackTrace();
            resp.put("error",Boolean.TRUE);
            resp.put("message", "复制文件异常"+e);
        }
        finally {
            // After an error the streams are still open; closing a closed stream does nothing.
            try {
                if (fileInputStream != null) fileInputStream.close();
                if (fileOutputStream != null) fileOutputStream.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        return resp;
    }


    /**
     *  同步复制文件
     * @param oldFilePath
     * @param newPath
     * @return
     */
    public static String copyFile2(String oldFilePath, String newPath, String newFileName){

        // Gives callers that need text the same result as a JSON string.
        JSONObject resp =  CcFileUtils.copyFile( oldFilePath, newPath, newFileName);
        if (resp != null){
            return resp.toJSONString();
        }
        return  new JSONObject().toJSONString();
    }



    /**
     * @Function: getFileInfo
     * @param: path
     * @param: isCreated
     * @return: String
     * @Description: 获取文件详细信息
     */
    public static String getFileInfo(String path, boolean isCreated)
    {
        // With isCreated set, a missing file is created together with its parent folders. "exists"
        // shows the state after that. The other keys are filled only when the file exists.
        Map<String, Object> result = new HashMap<>();
        File file = new File(path);
        boolean bExist = file.exists();
        if(bExist==false && isCreated)
        {
            File dir = file.getParentFile();
            if(dir != null)
            {
                boolean mkdirs = dir.mkdirs();
                // 目录已存在时同样创建文件
                if(mkdirs || dir.isDirectory())
                {
                    try
                    {
                        // createNewFile gives false if the file already appeared. An IOException
                        // leaves bExist false, so "exists" is reported as false.
                        bExist = file.createNewFile();
                    }
                    catch (IOException e)
                    {
                    }
                }
            }
        }
        if(bExist)
        {
            result.put("isFile", file.isFile());
            // length() is in bytes, and lastModified is in milliseconds since the epoch.
            result.put("fileSize", file.length());
            result.put("fileName", file.getName());
            result.put("lastModified", file.lastModified());
        }
        result.put("exists", bExist);
        return JSON.toJSONString(result);
    }


    /**
     * 获取手机SD卡路径
     * @param context 上下文
     * @return 手机SD卡路径
     */
    public static String getFilesPath(Context context) {
        // 判断是否挂载了SD卡
        String savePath = null;
        String storageState = Environment.getExternalStorageState();
        // Falls back to internal storage only when external storage is both unmounted and
        // removable. Otherwise it uses the app-specific external folder.
        if (!Environment.MEDIA_MOUNTED.equals(storageState) && Environment.isExternalStorageRemovable()) {
            savePath = context.getFilesDir().getPath();
            Log.i(TAG,"外部存储不可用:"+savePath);
        }
        else {
            File savedir = context.getExternalFilesDir(null);
            savePath = savedir.getPath();
        }
        // The result always ends with "/download/", so it can be passed straight to copyFile as
        // newPath. The folder itself is not created here.
        return savePath+"/download/";
    }


    /**
     * 判断是否是绝对路径
     */
    public static boolean isAbsPath(String path) {
        return (path.startsWith("/")) || path.startsWith("file://");
    }



    /**
     * 打开文件(根据手机中的软件优先顺序进行打开)
     *
     * @param absFilePath 文件的路径
     * @return
     */
    public static boolean openFile(Context context, String absFilePath, String mimeType)
    {
        File file = new File(absFilePath);
        // Returns false for a missing file, and also when any later step throws.
        if (!file.exists()) return false;
        /* 取得扩展名 */
        // A path without a dot has no extension: end is then "." and the MIME type unknown.
        String end = absFilePath.contains(".") ? absFilePath.substring(absFilePath.lastIndexOf('.')).toLowerCase(Locale.US) : ".";
        StrictMode.VmPolicy old = null;
        try
        {
            // The VM policy is swapped for an empty one while the intent is built and started. The
            // finally block puts the old policy back.
            old = StrictMode.getVmPolicy();
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            if(mimeType==null || TextUtils.isEmpty(mimeType))
            {
                mimeType = myMime.getMimeTypeFromExtension(end.substring(1));
            }
            if (TextUtils.isEmpty(mimeType))
            {
                mimeType = "*/*";
            }
            Intent intent = new Intent();
            // 设置intent的Action属性
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The authority must match a provider declared as the package name plus ".provider".
            // Otherwise getUriForFile throws, and the method returns false.
            Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            intent.setDataAndType(fileUri, mimeType);
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.i(TAG,"无法打开后缀名为." + end + "的文件！");
            return false;
        }
        finally
        {
            StrictMode.setVmPolicy(old);
        }
        // true means the intent was started. It does not mean a viewer showed the file.
        return true;
    }


    /**
     * 在PdfViewerActivity中打开文件
     *
     * @param context
     */
    public static void openFileActivity(Context context, String fileJsonData, String paramJson)
    {
        // fileJsonData is passed on unparsed. From paramJson, four keys are copied as strings, and
        // a missing key gives a null extra. Malformed paramJson makes parseObject throw out of
        // this method.
        Intent intent = new Intent(context, PdfViewerActivity.class);
        // NEW_TASK is required when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 设置intent的Action属性
        intent.setAction(android.content.Intent.ACTION_VIEW);

        intent.putExtra("fileJsonData", fileJsonData);
        if (paramJson != null && !TextUtils.isEmpty(paramJson)){
            JSONObject obj = JSON.parseObject(paramJson);

            intent.putExtra("tokenKey", obj.getString("tokenKey"));
            intent.putExtra("tokenValue", obj.getString("tokenValue"));
            intent.putExtra("needMsec", obj.getString("needMsec"));
            intent.putExtra("currentIndex", obj.getString("currentIndex"));
        }

        context.startActivity(intent);
    }

    /**
     * 转到应用配置界面
     */
    public static void toSettingPage(Context context)
    {
        // 创建一个Intent
        Intent intent = new Intent();
        // 打开设置页面的动作
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // 设置数据为应用的包名
        intent.setData(Uri.fromParts("package", context.getPackageName(),null));
        // NEW_TASK lets this start from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


}
