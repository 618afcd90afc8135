/*
 * Registers the "cc_fp_mobile_push" method channel on engine attach. Its calls go to a
 * MyMethodHandler built with the channel, the plugin binding and the vendor from
 * Constant.getPhoneProducer(). Detaching only removes that handler.
 */
package cn.com.mibezo.fplugin.cc_fp_mobile_push;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.MethodChannel;

/** CcFpMobilePushPlugin */
public class CcFpMobilePushPlugin implements FlutterPlugin {
  private MethodChannel channel;
  /**
   * Static and replaced on every engine attach, so it refers to the handler from the most recent
   * attach.
   */
  public static MyMethodHandler handler;
  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {

    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "cc_fp_mobile_push");
    String phoneProducer = Constant.getPhoneProducer();
    handler = new MyMethodHandler(channel, flutterPluginBinding, phoneProducer);
    channel.setMethodCallHandler(handler);
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
  }
}
