/*
 * An empty final class with no fields, methods or behavior.
 */
package cn.com.mibezo.fplugin.cc_fp_mobile_push;

public final class EmptyMarker {
}
