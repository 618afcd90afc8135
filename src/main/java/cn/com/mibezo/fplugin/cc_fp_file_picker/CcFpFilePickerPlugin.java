/*
 * Bridges a Flutter app to a native file-picker screen. A "pickFile" call on the method channel
 * stores a pickKey, resets and configures the shared PickerManager, and starts FilePickerActivity
 * for a result. onActivityResult later reads the selection back from PickerManager and pushes one
 * JSON string of pickKey and attachList to the event channel listener. The picked files arrive as
 * an event, not as the method call's result, and are not delivered while no Dart listener is
 * active. An activity must be attached before pickFile runs, since it launches from mActivity.
 */
package cn.com.mibezo.fplugin.cc_fp_file_picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.mibezo.uniapp.ccfile.picker.FilePickerActivity;
import com.mibezo.uniapp.ccfile.picker.PickerManager;
import com.mibezo.uniapp.ccfile.picker.model.FileEntity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.EventChannel.EventSink;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** CcFpFilePickerPlugin */
public class CcFpFilePickerPlugin implements FlutterPlugin, MethodCallHandler, PluginRegistry.ActivityResultListener, ActivityAware {

  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private MethodChannel channel;
  private EventChannel eventChannel;
  /**
   * Set by onListen and cleared by onCancel. While it is null, results are built but never sent.
   */
  private EventChannel.EventSink eventSink;
  private Activity mActivity;
  private Context mContext;
  /**
   * Written by each pickFile call and echoed in the next result event. A second call before the
   * first pick returns overwrites the key that the first result is tagged with.
   */
  private String pickKey;
  public final static int REQ_CODE = 1001;
  /**
   * Only RESULT_OK sends an event, so a cancelled pick sends none.
   */
  public final static int RESULT_CODE = Activity.RESULT_OK;

  // 打开文件选择页面
  private void pickFile(Integer maxCount, String pickType) {
    // Clears the singleton's earlier selection so the result lists only files from this pick.
    if (PickerManager.getInstance().files != null) {
      PickerManager.getInstance().files.clear();
    }
    PickerManager.getInstance().setMaxCount(maxCount);
    // Only "doc" and "image" narrow the types. The default "all" and any other value fall to the
    // common type set.
    if ("doc".equals(pickType)) {
      PickerManager.getInstance().addOnlyDocType();
    } else if ("image".equals(pickType)) {
      PickerManager.getInstance().addOnlyImageType();
    } else {
      PickerManager.getInstance().addCommonTypes();
    }
    Intent intent = new Intent(mActivity, FilePickerActivity.class);
    // maxCount is never null here because onMethodCall defaults it to 3, so the unboxing cannot
    // throw.
    intent.putExtra("maxCount", (int) maxCount);
    mActivity.startActivityForResult(intent, REQ_CODE);
  }

  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    // Other request codes and any non-OK result code fall through and send nothing.
    if (requestCode == REQ_CODE && resultCode == RESULT_CODE) {
      JSONArray attachArr = new JSONArray();
      JSONObject result = new JSONObject();
      try {
        List<FileEntity> files = PickerManager.getInstance().files;
        if (files != null && files.size() > 0) {
          for (FileEntity entry : files) {
            JSONObject entryObject = new JSONObject();
            if (entry.getName() != null) {
              entryObject.put("fileName", entry.getName());
            }
            if (entry.getPath() != null) {
              entryObject.put("filePath", entry.getPath());
              // When the entry has no name, the part after the last "/" of the path is used. For
              // example, "/sdcard/docs/Report.PDF" gives "Report.PDF".
              if (entryObject.optString("fileName").isEmpty()) {
                int index = entry.getPath().lastIndexOf("/");
                if (index != -1) {
                  entryObject.put("fileName", entry.getPath().substring(index + 1));
                }
              }
              // The suffix from the last "." is stored lowercased as filePostfix. It is appended
              // to fileName when missing, compared case-insensitively. For the path above,
              // filePostfix is ".pdf", and a name of "Report" becomes "Report.PDF".
              int index = entry.getPath().lastIndexOf(".");
              if (index != -1) {
                String postfix = entry.getPath().substring(index);
                entryObject.put("filePostfix", postfix.toLowerCase());
                if (!entryObject.optString("fileName").toLowerCase().endsWith(postfix.toLowerCase())) {
                  entryObject.put("fileName", entryObject.optString("fileName") + postfix);
                }
              }
            }
            if (entry.getSize() != null) {
              entryObject.put("fileSize", entry.getSize());
            }
            if (entry.getMimeType() != null) {
              entryObject.put("mimeType", entry.getMimeType());
            }
            attachArr.put(entryObject);
          }
        }
        // The event always carries pickKey and attachList; attachList is an empty array when
        // PickerManager holds no files.
        result.put("pickKey", pickKey);
        result.put("attachList", attachArr);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      if (eventSink != null) {
        eventSink.success(result.toString());
      }
    }
    // Returning false leaves the result unconsumed, so other activity-result listeners still
    // receive it.
    return false;
  }

  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    // The listener is registered once per activity. A new activity is taken once the old one has
    // detached.
    if (mActivity == null) {
      binding.addActivityResultListener(this);
      mActivity = binding.getActivity();
    }
  }

  @Override
  public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    channel =
        new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "cc_fp_file_picker");
    channel.setMethodCallHandler(this);
    mContext = flutterPluginBinding.getApplicationContext();
    //回传文件信息给flutter
    eventChannel =
            new EventChannel(flutterPluginBinding.getBinaryMessenger(), "cc_fp_file_picker_event_channel");
    eventChannel.setStreamHandler(
            new EventChannel.StreamHandler() {

              @Override
              public void onCancel(Object arguments) {
                eventSink = null;
              }

              @Override
              public void onListen(Object arguments, EventSink events) {
                eventSink = events;
              }
            }
    );
  }

  @Override
  public void onDetachedFromActivity() {
    // Clearing mActivity lets the next onAttachedToActivity register the listener again and take
    // the new activity.
    mActivity = null;
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    // Treated as a full detach, so onReattachedToActivityForConfigChanges goes through the same
    // attach path.
    onDetachedFromActivity();
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
    eventChannel.setStreamHandler(null);
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
    if (call.method.equals("pickFile")) {
      // Missing or null arguments default to maxCount 3, pickType "all" and pickKey "attach".
      Integer maxCount = 3;
      String pickType = "all";
      if (call.argument("maxCount") != null) {
        maxCount = call.argument("maxCount");
      }
      if (maxCount == null) {
        maxCount = 3;
      }
      if (call.argument("pickType") != null) {
        pickType = call.argument("pickType");
      }
      if (call.argument("pickKey") != null) {
        pickKey = call.argument("pickKey");
      } else {
        pickKey = "attach";
      }
      pickFile(maxCount, pickType);
    } else {
      result.notImplemented();
    }
  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    onAttachedToActivity(binding);
  }
}
