// Stand-in for the Meizu push SDK's UnRegisterStatus (vendor library, not on Maven Central); only passed on.
package com.meizu.cloud.pushsdk.platform.message;

/**
 * A push status the receiver hands on unread.
 */
public class UnRegisterStatus {
}
