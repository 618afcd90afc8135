// Plain stand-in for Meizu's push status SubTagsStatus (outside code that no registry serves); the
// project only receives it.
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {
}
