/*
 * Registers the "cc_fp_archive" method channel and serves one method, "decompress", which extracts
 * a zip or rar file into an output directory and replies with that directory path. Both paths come
 * from call arguments; an optional nameLen is passed through to CommonTools to shorten entry
 * names. Errors use code 100 for a missing path argument, 101 for an absent source and 102 for an
 * unsupported extension or an extraction failure. Any other method name gets notImplemented.
 */
package cn.com.mibezo.cc_fp_archive;

import cn.com.mibezo.cc_fp_archive.utils.CommonTools;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import java.io.File;

public class CcFpArchivePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
  private MethodChannel channel;
  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    // Extraction can take long, so calls run on a background task queue, off the platform thread.
    BinaryMessenger messenger = flutterPluginBinding.getBinaryMessenger();
    channel = new MethodChannel(messenger, "cc_fp_archive", StandardMethodCodec.INSTANCE, messenger.makeBackgroundTaskQueue());
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result rawResult) {
    if (call.method.equals("decompress")) {
      //执行解压操作
      String message = "";
      // Checked before the File objects are built, since new File(null) throws
      // NullPointerException.
      if (call.argument("filePath") == null || call.argument("outPath") == null) {
        rawResult.error("100", "文件路径为空", null);
        return;
      }

      String filePath = call.argument("filePath");
      String outPath = call.argument("outPath");
      int nameLen=0;
      if (call.hasArgument("nameLen")) {
        // Without this argument nameLen stays 0, which getLimitFileName treats as no shortening
        // because it only acts above 10.
        nameLen=call.argument("nameLen");
      }
      File file = new File(filePath);
      File outFile = new File(outPath);
      // The output directory is created before the source is checked, so it exists even when the
      // call then fails with 101.
      if (!outFile.exists()) {
        outFile.mkdirs();
      }
      if (file.exists()) {
        String errMsg = null;
        // The format is chosen by the lowercased extension alone, so "A.ZIP" goes to unzip
        // whatever the file's content is.
        if (file.getName().toLowerCase().endsWith(".zip")) {
          //使用zip解压
          errMsg=CommonTools.unzip(file, outFile.getAbsolutePath(),nameLen);
        } else if(file.getName().toLowerCase().endsWith(".rar")) {
          //使用rar解压
          errMsg=CommonTools.unRar(file, outFile.getAbsolutePath(),nameLen);
        } else {
          message = "文件不是RAR或者zip格式的压缩文件，无法打开文件";
          rawResult.error("102", message, null);
          return;
        }
        // CommonTools returns null on success; the reply is the outPath argument as given, not its
        // absolute form.
        if(errMsg==null) {
          rawResult.success(outPath);
        } else {
          rawResult.error("102", errMsg, null);
        }


      } else {
        message = "源文件不存在";
        rawResult.error("101", message, null);
        return;
      }

    }
     else {
      rawResult.notImplemented();
    }
  }
}
