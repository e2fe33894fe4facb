/*
 * Scans an APK file as a zip archive for the first entry under META-INF/ whose name contains the
 * keyword, and takes the text after the first underscore of that entry's name as the channel id.
 * readChannelId stores a found id in DKSingleSDKSettings.SDK_CHANNELID and in the "sdk_channel"
 * preference, while call lets the reader run as a Callable and returns the same string.
 */
package com.bridetra.platform.single.gameplus.e;

import android.content.Context;
import android.util.Log;

import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.util.PreferencesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ChannelIdReader implements Callable
{
  private String apkPath;
  private String keyword;
  private Context context;
  
  public ChannelIdReader(String apkPath, String keyword, Context context)
  {
    this.apkPath = apkPath;
    this.keyword = keyword;
    this.context = context;
  }
  
  public String readChannelId()
  {
    String fileName = "";
    ZipInputStream zipStream = null;
    try
    {
      File apkFile = new File(this.apkPath);
      zipStream = new ZipInputStream(new FileInputStream(apkFile));
      for (;;)
      {
        ZipEntry entry = zipStream.getNextEntry();
        if (entry == null) {
          break;
        }
        String entryName = entry.getName();
        // Both tests must pass, so a matching name outside META-INF/ is skipped, and the scan
        // stops at the first entry that passes.
        if (entryName.contains(this.keyword))
        {
          if (entryName.startsWith("META-INF/"))
          {
            fileName = entryName.replace("META-INF/", "");
            break;
          }
        }
      }
      
    }
    catch (Exception e)
    {
      // Read errors are only printed; fileName stays empty, so the method returns "" and stores
      // nothing.
      e.printStackTrace();
    }
    finally
    {
      if (zipStream != null) {
        try
        {
          zipStream.close();
        }
        catch (Exception closeException)
        {
          closeException.printStackTrace();
        }
      }
    }
    // The channel id is the part of the marker file name after the first underscore
    String[] parts = fileName.split("_");
    String channelId = "";
    // A name with no underscore, or only a trailing one such as "abc_", splits into fewer than two
    // parts and yields an empty id.
    if ((parts != null) && (parts.length >= 2))
    {
    	// For "abc_12_x", parts[0] is "abc", so the substring starts at index 4 and gives "12_x",
    	// which keeps any later underscores.
    	channelId = fileName.substring(1 + parts[0].length());
      DKSingleSDKSettings.SDK_CHANNELID = channelId;
      Log.e("BDSDK", "channel id : " + channelId);
      PreferencesUtil.getInstance(this.context).putString("sdk_channel", channelId);
    }
    return channelId;
  }
  
  public Object call()
  {
    return readChannelId();
  }
}
