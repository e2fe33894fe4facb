/*
 * Holds the channel id in one static field, shared across the process.
 */
package com.bridetra.platform.single.setting;

public class DKSingleSDKSettings
{
  /** Set by ChannelIdReader once a channel id is found in the APK. */
  public static String SDK_CHANNELID;
}
