/*
 * Exposes file operations to the app's JavaScript side: copying a file into the app's storage,
 * opening a file with the default viewer, a chosen package or an external office editor, writing
 * text to a file under the public Downloads folder and opening it, previewing, and picking files.
 * Picking runs in stages: pickFileFunc stores the callback and options, gets storage permission,
 * and the activity and permission result hooks then call openPicker and deliver the picker's JSON
 * result. Opening in the office editor registers a broadcast receiver once; it keeps reporting
 * save and close events through the callback that openFileFunc stored last. File URIs handed to
 * other apps are built by FileProvider under the authority "<package name>.provider".
 */
package com.mibezo.uniapp.ccfile;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.mibezo.uniapp.ccdialog.Alert;
import com.mibezo.uniapp.ccfile.picker.FilePickerActivity;
import com.mibezo.uniapp.ccfile.picker.PickerManager;
import cn.com.mibezo.cc_fp_uniapp.utils.AppUtils;
import com.mibezo.uniapp.ccfile.utils.CcFileUtils;
import com.taobao.weex.annotation.JSMethod;

import io.dcloud.common.core.permission.PermissionControler;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Callbacks and pick options live in fields because results arrive later in lifecycle hooks, not
 * in the method that started the request; each new call replaces the stored callback.
 */
public class CcFileModule extends UniModule {
  public static String TAG = CcFileModule.class.getName();
  /**
   * Set by openFileFunc and also used by wpsOpenFile and the receiver, so editor events go to the
   * callback of the latest openFileFunc call.
   */
  public UniJSCallback uniJSCallback;
  // 文件选择器的回调，不占用wps广播的回调
  public UniJSCallback pickCallback;
  /**
   * Stays null until the first successful office-editor open, then is reused for later opens and
   * unregistered on activity destroy.
   */
  public WpsBroadcastReceiver broadcastReceiver;
  /**
   * Absolute path resolved by the last openFileFunc call.
   */
  private String newPath = "";
  // 请求读取文件权限
  public static int REQUEST_PERMISSIONS = 101;
  // 请求打开filePicker
  public static int REQUEST_FILE_PICKER = 201;
  // 设置
  public JSONObject pickOptions;

  @UniJSMethod(uiThread = true)
  public void moveFileToFunc(JSONObject options, UniJSCallback callback) {
    Log.i(TAG, "--moveFileToFunc:" + options);
    String savePath;
    // A null or empty options object skips the copy and reports code "07" when a callback is
    // given.
    if (options != null && !TextUtils.isEmpty(options.toString())) {
      String fromPath = options.getString("fromPath"); // 文件复制位置
      String toPath = options.getString("toPath"); //文件复制的路径
      String fileName = options.getString("fileName"); // 修改后的文件名
      // 如果fileName为空并且toPath不是文件夹路径，则用toPath位置的文件名作为fileName
      if (TextUtils.isEmpty(fileName) && !toPath.endsWith("/")) {
        fileName = toPath.substring(toPath.lastIndexOf("/") + 1);
        if (TextUtils.isEmpty(fileName) || !fileName.contains(".")) {
          fileName = "";
        } else {
          // toPath只寻找其父级文件即可,移除toPath内部的文件名
          toPath = toPath.replace(fileName, "");
        }
      }
      // Falls back to the source file's own name, e.g. fromPath "/x/b.doc" gives "b.doc".
      if (TextUtils.isEmpty(fileName)) {
        fileName = fromPath.substring(fromPath.lastIndexOf(File.separator) + 1);
      }

      if (CcFileUtils.isAbsPath(toPath)) {
        savePath = toPath;
      } else {
        // 从相对路径获取文件保存的绝对路径
        savePath = CcFileUtils.getFilesPath(mUniSDKInstance.getContext()) + toPath;
      }

      Log.i(TAG, "文件保存路径:" + savePath);
      if (fromPath.startsWith("file://")) {
        fromPath = fromPath.replace("file://", "");
      }
      JSONObject res =
          CcFileUtils.copyFile(fromPath, savePath, fileName); // fromPath 是 App 中的源文件路径 ；savePath 是 App 中想要保存到的目标路径
      // Code "99" carries copyFile's own error message; a null result means no details are known,
      // so code "04" is sent.
      if (res == null || res.getBoolean("error")) {
        if (res != null) {
          JSONObject json = new JSONObject();
          json.put("code", "99");
          json.put("codeMsg", res.getString("message"));
          callback.invoke(json);
        } else {
          JSONObject json = new JSONObject();
          json.put("code", "04");
          json.put("codeMsg", "存储文件失败");
          callback.invoke(json);
        }
      } else {
        Log.i(TAG, "复制成功");
        JSONObject result = new JSONObject();
        result.put("code", "00");
        // "path" returns toPath as the caller gave it, after any file-name removal, while
        // "fullPath" is the path copyFile reports.
        result.put("path", toPath);
        result.put("name", fileName);
        result.put("fullPath", res.getString("path"));
        callback.invoke(result);
      }
    } else {
      if (callback != null) {
        JSONObject json = new JSONObject();
        json.put("code", "07");
        json.put("codeMsg", "路径为空");
        callback.invoke(json);
      }
    }
  }

  @Override
  public void onActivityCreate() {
    super.onActivityCreate();
  }

  @Override
  public void onActivityDestroy() {
    super.onActivityDestroy();
    Log.i(TAG, "onActivityDestroy");
    // Only unregisters when a receiver was registered, since unregistering one that was never
    // registered throws IllegalArgumentException.
    if (broadcastReceiver != null) {
      mWXSDKInstance.getContext().unregisterReceiver(broadcastReceiver);
    }
  }

  /**
   * Inner class so it can reach the module's uniJSCallback; invokeAndKeepAlive lets one JS
   * callback get the open result plus any number of later save and close events.
   */
  class WpsBroadcastReceiver extends BroadcastReceiver {
    public String TAG = WpsBroadcastReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      JSONObject result = new JSONObject();
      try {
        // Save events are forwarded without checking which app opened the file.
        if ("cn.wps.moffice.broadcast.AfterSaved".equals(action)) {
          String filePath = intent.getStringExtra("CurrentPath");
          boolean saveAs = intent.getBooleanExtra("SaveAs", false);
          Log.i(TAG, "BC_AFTER_SAVE:filePath:" + filePath + "---saveAs:" + saveAs);
          result.put("code", "00");
          result.put("msg", "编辑保存成功");
          result.put("hasModify", true);
          result.put("saveAs", saveAs);
          result.put("actionType", "afterSave");
          result.put("wpsSavePath", filePath);
          uniJSCallback.invokeAndKeepAlive(result);
        } else if ("cn.wps.moffice.broadcast.AfterClosed".equals(action)) {
          String filePath = intent.getStringExtra("CurrentPath");
          String packageName = intent.getStringExtra("ThirdPartyPackage");
          boolean saveAs = intent.getBooleanExtra("SaveAs", false);
          Log.i(
              TAG,
              "BC_CLOSE:filePath:"
                  + filePath
                  + "---packageName:"
                  + packageName
                  + "---saveAs:"
                  + saveAs);
          // Close events are forwarded only when the extra "ThirdPartyPackage" matches this app's
          // package, so closes of files opened by other apps are ignored.
          if (context.getPackageName().equals(packageName)) {
            result.put("code", "00");
            result.put("msg", "关闭wps");
            result.put("saveAs", saveAs);
            result.put("actionType", "onClose");
            result.put("hasModify", true);
            result.put("wpsSavePath", filePath);
            uniJSCallback.invokeAndKeepAlive(result);
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Log.i(TAG, "--onActivityResult:" + requestCode + "--" + resultCode);
    if (requestCode == REQUEST_PERMISSIONS) {
      // 所有文件访问权限的设置页总是返回取消，按实际的授权状态判断
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
        openPicker();
      }
    } else if (requestCode == REQUEST_FILE_PICKER) {
      // A canceled picker sends nothing to pickCallback, so the JS side gets no reply in that
      // case.
      if (resultCode == Activity.RESULT_OK && data != null) { // 返回按钮不带数据
        Bundle bundle = data.getExtras();
        // The picker returns its selection as a JSON string under "data"; JSON.parse turns it into
        // an object or array for the JS side, delivered once with invoke.
        String fileJson = bundle.getString("data");
        Log.i(TAG, "--onActivityResult:" + fileJson);
        if (pickCallback != null) {
          pickCallback.invoke(JSON.parse(fileJson));
        }
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {

    // pickFileFunc asks for READ_EXTERNAL_STORAGE only, so normally one entry is checked; every
    // denied or unrelated entry shows the toast instead of opening the picker.
    if (requestCode == REQUEST_PERMISSIONS) {
      for (int i = 0; i < permissions.length; i++) {
        String permission = permissions[i];
        int grant_result = grantResults[i];
        boolean isPermissionGranted = Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission);
        Log.d(
            "filePicker permission",
            isPermissionGranted + ":" + permissions[i] + ":" + grantResults[i]);

        if (isPermissionGranted && grant_result == PackageManager.PERMISSION_GRANTED) {
          openPicker();
        } else {
          Toast.makeText(
                  mUniSDKInstance.getContext(), "您已禁止读取文件。如果想获取请在手机设置中授权", Toast.LENGTH_SHORT)
              .show();
        }
      }
    }
    // The parent call runs for every request code, including ones this module did not start.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @JSMethod(uiThread = true)
  // 指定应用包名打开文件
  public void openFileByPackage(JSONObject options, UniJSCallback callback) {
    // filePath is required; a missing one throws at the contains call below.
    String filePath = options.getString("filePath");
    String packageName = options.getString("packageName");
    String mineType = options.getString("mineType");
    File file;
    Intent intent = new Intent(Intent.ACTION_VIEW);
    MimeTypeMap mime = MimeTypeMap.getSingleton();
    if (TextUtils.isEmpty(mineType)) {
      // Example: "/a/Report.PDF" gives ".PDF", lowercased to ".pdf", then "pdf", which MimeTypeMap
      // maps to "application/pdf".
      String extension =
          filePath.contains(".")
              ? filePath.substring(filePath.lastIndexOf('.')).toLowerCase(Locale.US).substring(1)
              : "";
      mineType = mime.getMimeTypeFromExtension(extension);
    }
    if (TextUtils.isEmpty(mineType)) {
      mineType = "*/*";
    }

    filePath = filePath.replace("file://", "");
    file = new File(filePath);
    // A missing file is reported as a string, while launch results are booleans, so the JS side
    // has to check the type.
    if (file.exists()) {
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 授予相关uri读写权限
      intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // 适配Android 7.0文件权限，通过FileProvider创建一个content类型的Uri
      String authority = mWXSDKInstance.getContext().getPackageName() + ".provider";
      // getUriForFile throws IllegalArgumentException when the file lies outside the paths
      // configured for this FileProvider authority.
      Uri uri = FileProvider.getUriForFile(mWXSDKInstance.getContext(), authority, file);
      intent.setData(uri);
      // Restricting to packageName means only that app may handle the intent; if it has no
      // matching activity, ActivityNotFoundException is caught and false is returned.
      intent.setPackage(packageName);
      intent.setDataAndType(uri, mineType);
      try {
        mWXSDKInstance.getContext().startActivity(intent);
        callback.invoke(true);
      } catch (ActivityNotFoundException e) {
        callback.invoke(false);
      }
    } else {
      callback.invoke("文件不存在");
    }
  }

  /**
   * <br>
   * 描述:打开当前位置的文件
   *
   * @param options 打开文件的参数
   * @param uniJSCallback 回调
   */
  @UniJSMethod(uiThread = true)
  public void openFileFunc(JSONObject options, UniJSCallback uniJSCallback) {
    // Stored before anything else because wpsOpenFile and the broadcast receiver read this field
    // rather than taking the callback as an argument.
    this.uniJSCallback = uniJSCallback;
    Log.i(TAG, "--openFileFunc" + options);
    if (options != null) {
      String path = options.getString("filePath");
      String mineType = options.getString("mineType");
      // getBoolean returns null for a missing key, hence the null checks below.
      Boolean byWps = options.getBoolean("byWps");
      Boolean byWpsPro = options.getBoolean("byWpsPro");
      if (CcFileUtils.isAbsPath(path)) {
        // 原文件uri格式： /storage/xxxx.doc, file:///storage/xxxx.doc
        newPath = path.replace("file:///", "/");
      } else {
        // 从相对路径获取文件打开的绝对路径
        newPath = CcFileUtils.getFilesPath(mUniSDKInstance.getContext()) + path;
      }
      Log.i(TAG, "打开文档的路径:" + newPath);
      File file = new File(newPath);
      if (!TextUtils.isEmpty(newPath) && file.exists()) {
        // Either flag routes to the office editor; wpsOpenFile then picks the package by checking
        // "byWps" first.
        if ((byWps != null && byWps) || (byWpsPro != null && byWpsPro)) {
          // 打开wps
          Log.i(TAG, "打开wps");
          boolean wpsResult = wpsOpenFile(mUniSDKInstance.getContext(), options, newPath);
          JSONObject jsonObject = new JSONObject();
          if (wpsResult) {
            jsonObject.put("code", "00");
            jsonObject.put("hasModify", false);
          } else {
            jsonObject.put("code", "04");
          }

          // Kept alive so later save and close broadcasts can reuse this callback; when no editor
          // is installed, wpsOpenFile has already sent code "06" before this "04".
          uniJSCallback.invokeAndKeepAlive(jsonObject);
        } else {
          JSONObject fileResult = new JSONObject();
          boolean isOpen = CcFileUtils.openFile(mUniSDKInstance.getContext(), newPath, mineType);
          if (isOpen) {
            // 打开成功
            fileResult.put("code", "00");
          } else {
            // 打开失败
            fileResult.put("code", "99");
            fileResult.put("message", "无法使用默认应用打开文件");
          }
          // Plain invoke here, as the default viewer sends no further events.
          uniJSCallback.invoke(fileResult);
        }
      } else {
        if (uniJSCallback != null) {
          JSONObject fileResult = new JSONObject();
          fileResult.put("code", "04");
          fileResult.put("codeMsg", "文件不存在");
          // Also kept alive, so the callback stays usable if this same instance later triggers
          // other calls.
          uniJSCallback.invokeAndKeepAlive(fileResult);
        }
      }
    } else {
      Log.i(TAG, "options为空:");
    }
  }

  // 打开文件选择器
  public void openPicker() {
    // Sets up file types on the shared PickerManager before each launch.
    PickerManager.getInstance().addCommonTypes(); // 设置文件类型
    Intent intent = new Intent(mUniSDKInstance.getContext(), FilePickerActivity.class);
    intent.putExtra("methods", "async");
    // maxCount is passed only when the key is present, so the picker uses its own default
    // otherwise.
    if (pickOptions != null) {
      if (pickOptions.containsKey("maxCount")) {
        int maxCount = pickOptions.getIntValue("maxCount");
        intent.putExtra("maxCount", maxCount);
      }
    }
    ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, REQUEST_FILE_PICKER);
  }

  @UniJSMethod(uiThread = true)
  public void pickFileFunc(JSONObject options, UniJSCallback uniJSCallback) {
    Log.i(TAG, "--pickFileFunc:" + 11 + options);
    // With a non-Activity context the call does nothing and the callback is never invoked.
    if (mWXSDKInstance.getContext() instanceof Activity) {
      // 获取权限后才能打开文件选择器
      this.pickCallback = uniJSCallback;
      pickOptions = options;
      Activity activity = (Activity) mUniSDKInstance.getContext();
      int sdkInt = Build.VERSION.SDK_INT;
      Log.d("filePicker permission", "" + sdkInt);
      // From Android 11 the picker needs all-files access, granted only on a system settings
      // screen, not through a runtime dialog.
      if (sdkInt >= Build.VERSION_CODES.R) { // Android 11 动态权限申请
        // 获取所有文件的读写权限
        if (Environment.isExternalStorageManager()) {
          // 确认权限成功回调
          openPicker();
        } else {
          // Choosing cancel closes the dialog without calling the callback.
          new Alert(activity)
              .builder()
              .setMsg("应用读取文件需要您的授权，请允许应用访问所有文件权限")
              .setNegativeButton("取消", null, v -> {})
              .setPositiveButton(
                  "去授权",
                  null,
                  v -> {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    // 设置 Uri让未授权打开设置中对应app权限列表
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    // The result comes back to onActivityResult under REQUEST_PERMISSIONS, where
                    // the real grant state is checked again.
                    activity.startActivityForResult(intent, REQUEST_PERMISSIONS);
                  })
              .show();
        }
      } else {
        // 低版本sdk 申请文件读取权限
        PermissionControler.requestPermissions(
            activity,
            new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
            REQUEST_PERMISSIONS);
      }
    }
  }

  /**
   * <br>
   * 描述:预览文件
   *
   * @param options 打开文件的参数
   * @param callback 回调
   */
  @UniJSMethod(uiThread = true)
  public void previewFile(JSONObject options, final UniJSCallback callback) {
    // Both settings are forwarded as JSON strings; true is returned right away, not after the
    // preview opens.
    CcFileUtils.openFileActivity(
        mUniSDKInstance.getContext(),
        options.getString("fileJsonData"),
        options.getString("configJson"));
    callback.invoke(true);
  }

  /**
   * 保存内容到下载目录下的print文件夹，并打开
   *
   * @param args
   *     <p>fileName; 文件名称 content; 文件内容 packageName; 打开指定App的包名
   */
  @UniJSMethod(uiThread = true)
  public void saveToFileAndOpen(JSONObject args, UniJSCallback callback) {
    File file;
    String content = args.getString("content"); //文件内容
    String packageName = args.getString("packageName"); // 打开文件的包名
    String fileName = args.getString("fileName");
    String mineType = args.getString("mineType");
    Intent intent = new Intent(Intent.ACTION_VIEW);
    MimeTypeMap mime = MimeTypeMap.getSingleton();
    // Same type lookup as openFileByPackage, but based on fileName; e.g. "label.txt" gives "txt"
    // and "text/plain".
    if (TextUtils.isEmpty(mineType)) {
      String extension =
          fileName.contains(".")
              ? fileName.substring(fileName.lastIndexOf('.')).toLowerCase(Locale.US).substring(1)
              : "";
      mineType = mime.getMimeTypeFromExtension(extension);
    }
    if (TextUtils.isEmpty(mineType)) {
      mineType = "*/*";
    }
    // 创建存储文件的目录路径及文件
    File changePoint =
        new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            "print");
    if (!changePoint.exists()) {
      boolean hasMakDir = changePoint.mkdirs();
      // mkdirs failing sends an error string with the folder path and stops before any write.
      if (!hasMakDir) {
        callback.invoke("文件创建失败,路径：" + changePoint.getAbsolutePath());
        return;
      }
    }
    file = new File(changePoint, fileName);
    // 文件不存在时才写入，已存在的文件保持不变
    try {
      // Write errors are rethrown as RuntimeException, so the callback is not called in that case.
      if (!file.exists() || file.createNewFile()) {
        //写入文件
        try (FileOutputStream fos = new FileOutputStream(file)) {
          fos.write(content.getBytes(StandardCharsets.UTF_8));
        } catch(IOException e) {
          throw  new RuntimeException(e);
        }
      }
    } catch (IOException e) {
      throw  new RuntimeException(e);
    }
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 授予相关uri读写权限
    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // 适配Android 7.0文件权限，通过FileProvider创建一个content类型的Uri
    String authority = mWXSDKInstance.getContext().getPackageName() + ".provider";
    // The authority must match the FileProvider's, and the Downloads path must be in its
    // configured paths or getUriForFile throws.
    Uri uri = FileProvider.getUriForFile(mWXSDKInstance.getContext(), authority, file);
    intent.setData(uri);
    intent.setPackage(packageName);
    intent.setDataAndType(uri, mineType);
    try {
      mWXSDKInstance.getContext().startActivity(intent);
      // Reports only whether an activity was started, not whether the file was new or already
      // existed.
      callback.invoke(true);
    } catch (ActivityNotFoundException e) {
      callback.invoke(false);
    }
  }

  /**
   * 打开wps或wps pro
   *
   * @param context
   * @param options
   * @param path
   * @return
   */
  public boolean wpsOpenFile(Context context, JSONObject options, String path)
      throws JSONException {

    Boolean byWps = options.getBoolean("byWps");
    Boolean byWpsPro = options.getBoolean("byWpsPro");
    JSONObject wpsOpts = options.getJSONObject("wpsOpts");
    // An empty object makes every option below null, giving "ReadOnly" mode, no user name and no
    // revise mode.
    if (wpsOpts == null) {
      // 没有wps参数时按默认参数打开
      wpsOpts = new JSONObject();
    }
    String userName = wpsOpts.getString("userName");
    Boolean editEnable = wpsOpts.getBoolean("editEnable");
    Boolean openInEditMode = wpsOpts.getBoolean("openInEditMode");
    // Only an explicit true for "editEnable" gives "EditMode"; false or missing gives "ReadOnly".
    String openMode = editEnable != null && editEnable ? "EditMode" : "ReadOnly";
    // 检测安装wps或wps pro
    boolean wpsValid = AppUtils.checkPackage(context, "cn.wps.moffice_eng");
    boolean wpsProValid = AppUtils.checkPackage(context, "com.kingsoft.moffice_pro");
    // Reports code "06" through the shared callback and returns false; either installed package is
    // enough to go on.
    if (!wpsValid && !wpsProValid) {
      Log.i(TAG, "没有安装wps，请先下载安装");
      JSONObject result = new JSONObject();
      result.put("code", "06");
      result.put("msg", "没有安装wps，请先下载安装");
      uniJSCallback.invokeAndKeepAlive(result);
      return false;
    } else {
      // Registered only once per module instance, so repeated opens don't add duplicate receivers
      // that would report each event twice.
      if (broadcastReceiver == null) {
        broadcastReceiver = new WpsBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("cn.wps.moffice.broadcast.AfterSaved");
        intentFilter.addAction("cn.wps.moffice.broadcast.AfterSaved");
        intentFilter.addAction("cn.wps.moffice.broadcast.AfterClosed");
        mWXSDKInstance.getContext().registerReceiver(broadcastReceiver, intentFilter);
      }

      File docFile = new File(path);
      String thirdPackageName = context.getPackageName();

      Intent intent = new Intent();
      Bundle bundle = new Bundle();

      bundle.putString("OpenMode", openMode); // 打开模式，至少要传入此模式
      bundle.putString("UserName", userName); // 传入批注用户名字
      // Both broadcast flags must be true, or the receiver registered above would never get save
      // or close events.
      bundle.putBoolean("SendCloseBroad", true); // true，关闭广播
      bundle.putBoolean("SendSaveBroad", true); // true，文件保存广播
      // The editor echoes this package back in close broadcasts, which the receiver compares with
      // its own package.
      bundle.putString("ThirdPackage", thirdPackageName); //第三方应用的包名，
      bundle.putBoolean("ClearTrace", true); // 关闭后删除记录文件
      bundle.putBoolean("ClearBuffer", true); // 关闭后删除当前编辑文件（不支持续编辑）

      boolean enterReviseMode =
          openInEditMode != null
              ? openInEditMode.booleanValue()
              : false; // 打开后进入编辑模式（特指打开后由阅读模式切换到编辑模式）

      bundle.putBoolean("EnterReviseMode", enterReviseMode);

      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // FLAG_ACTIVITY_NEW_TASK 标记
      intent.setAction(Intent.ACTION_VIEW);

      // "byWps" wins when both flags are set; if only the other package is installed, the launch
      // fails with ActivityNotFoundException and false is returned.
      if (byWps != null && byWps) {
        intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");

      } else if (byWpsPro != null && byWpsPro) {
        intent.setClassName("com.kingsoft.moffice_pro", "cn.wps.moffice.documentmanager.PreStartActivity2"); // 客户端包名和activity名，必须这样设置
      }
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 授予相关uri读写权限
      intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
      // 适配android 7.0文件权限
      Uri uri =
          FileProvider.getUriForFile(
              mUniSDKInstance.getContext(), thirdPackageName + ".provider", docFile);
      intent.setData(uri);
      intent.putExtras(bundle);
      try {
        context.startActivity(intent);
      } catch (ActivityNotFoundException e) {
        Log.i(TAG, "ActivityNotFoundException:" + e);
        e.printStackTrace();
        return false;
      }
      // True means only that the editor activity was started; edits and closes arrive later
      // through the receiver.
      return true;
    }
  }
}
