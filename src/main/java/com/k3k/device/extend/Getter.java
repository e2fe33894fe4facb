/*
 * Answers numbered requests with device and app facts as strings, using "false" (or "" for system
 * properties) when a value cannot be obtained. handleRequest dispatches each type code to a
 * private getter. The UDID and UUID getters share a hidden directory on external storage:
 * writeUDID stores a supplied UDID there, getUDID prefers that stored value over the telephony
 * device id, and getUUID creates and saves a random UUID the first time it finds none. Other
 * answers come from Build, the PackageManager, the context's cache directory or system properties
 * read by reflection.
 */
package com.k3k.device.extend;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.k3k.lib.base.Utils;
import com.k3k.lib.responder.Responder;

import java.io.File;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.UUID;

import org.json.JSONObject;

public class Getter extends Responder
{
  private static final String RESPONDER_NAME = "Getter";
  private static final String TEMP_DIRECTORY = "zhuoyi/";
  private static final String ZHUOYI_DIRECTORY = ".com.zhuoyi";
  private static final String UDID_FILE_NAME = ".udid";
  private static final String UUID_FILE_NAME = ".uuid";
  private static final String KEY_WRITEUDID = "udid";
  private static final int REQUEST_TYPE_UDID = 101;
  private static final int REQUEST_TYPE_UUID = 102;
  private static final int REQUEST_TYPE_APP_VERSION = 103;
  private static final int REQUEST_TYPE_SDK_VERSION = 104;
  private static final int REQUEST_TYPE_OS_VERSION = 105;
  private static final int REQUEST_TYPE_MODEL = 106;
  private static final int REQUEST_TYPE_CACHE_DIR = 107;
  private static final int REQUEST_TYPE_TEMP_DIR = 108;
  private static final int REQUEST_TYPE_BASEBAND_VERSION = 109;
  private static final int REQUEST_TYPE_SERIAL_NO = 110;
  private static final int REQUEST_TYPE_WIFI_INTERFACE = 111;
  private static final int REQUEST_TYPE_WRITEUDID = 112;
  private static final String TAG = "Getter";

  protected String getName()
  {
    return RESPONDER_NAME;
  }

  /**
   * Any type code outside 101 to 112 falls through to "false".
   */
  public String handleRequest(int type, JSONObject param)
  {
    switch (type) {
    case REQUEST_TYPE_UDID:
      return getUDID();
    case REQUEST_TYPE_UUID:
      return getUUID();
    case REQUEST_TYPE_APP_VERSION:
      return getAppVersion();
    case REQUEST_TYPE_SDK_VERSION:
      return getSDKVersion();
    case REQUEST_TYPE_OS_VERSION:
      return getOSVersion();
    case REQUEST_TYPE_MODEL:
      return getModel();
    case REQUEST_TYPE_CACHE_DIR:
      return getCacheDir();
    case REQUEST_TYPE_TEMP_DIR:
      return getTempDir();
    case REQUEST_TYPE_BASEBAND_VERSION:
      return getBasebandVersion();
    case REQUEST_TYPE_SERIAL_NO:
      return getSerialNo();
    case REQUEST_TYPE_WIFI_INTERFACE:
      return getWifiInterface();
    case REQUEST_TYPE_WRITEUDID:
      return writeUDID(param);
    }return "false";
  }

  private String getUDID()
  {
    String udid = readFile(UDID_FILE_NAME);
    if ((udid != null) && (!udid.equals(""))) {
      return udid;
    }
    // From API 23 on, without READ_PHONE_STATE granted, the value read from the file is returned
    // as it is, null or empty, instead of the device id.
    int check;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    {
      check = ActivityCompat.checkSelfPermission(this.mContext, "android.permission.READ_PHONE_STATE");
      if (check != PackageManager.PERMISSION_GRANTED) {
        return udid;
      }
    }
    return ((TelephonyManager)this.mContext.getSystemService("phone")).getDeviceId();
  }

  private String writeUDID(JSONObject param)
  {
    // A null param or a missing "udid" key throws inside the try and gives "false"; an empty udid
    // is not written, yet the call still reports "true".
    try {
      String udid = param.getString(KEY_WRITEUDID);
      if (!udid.equals("")) {
        writeFile(UDID_FILE_NAME, udid.getBytes());
      }
      return "true";
    } catch (Exception e) {
    }
    return "false";
  }

  private String getUUID()
  {
    // The UUID lasts only as long as the file does; whenever it cannot be read, a new random UUID
    // is made and written on that call.
    String uuid = readFile(UUID_FILE_NAME);
    if ((uuid == null) || (uuid.equals(""))) {
      uuid = UUID.randomUUID().toString();
      writeFile(UUID_FILE_NAME, uuid.getBytes());
    }
    return uuid;
  }

  private String getAppVersion()
  {
    String appVersion = null;
    try {
    	Context context = this.mContext;
      PackageManager manager = context.getPackageManager();
      String name = this.mContext.getPackageName();
      
      PackageInfo info = manager.getPackageInfo(name, 0);
      if (info != null) {
        appVersion = info.versionName;
      }
    } catch (PackageManager.NameNotFoundException e) {
      Log.e(TAG, e.toString());
    }
    // A null versionName or an unknown package name both end as "false".
    if (appVersion == null) {
      appVersion = "false";
    }
    return appVersion;
  }

  private String getSDKVersion()
  {
    return String.valueOf(Build.VERSION.SDK_INT);
  }

  private String getOSVersion()
  {
    return Build.VERSION.RELEASE;
  }

  private String getModel()
  {
    return Build.MODEL;
  }

  private String getCacheDir()
  {
    String path = this.mContext.getCacheDir().getAbsolutePath();

    if ((path == null) || (path.isEmpty())) {
      return "false";
    }
    // The trailing separator lets callers append file names directly, for example ".../cache/"
    // followed by a name.
    path = path + File.separator;
    return path;
  }

  private String getTempDir()
  {
    String path = Utils.getExternalStorageDirectory();

    if ((path == null) || (path.isEmpty())) {
      return "false";
    }
    // Gives the storage root followed by "/zhuoyi/", or "false" when Utils.createDirectory reports
    // failure.
    path = path + File.separator + TEMP_DIRECTORY;

    if (!Utils.createDirectory(path)) {
      path = "false";
    }
    return path;
  }

  private String getBasebandVersion()
  {
    return getSystemProperties("gsm.version.baseband");
  }

  private String getSerialNo()
  {
    String serialNo = Build.SERIAL;
    // An empty serial and the platform placeholder "unknown" both map to "false".
    if ((serialNo.equals("")) || (serialNo.equals("unknown"))) {
      return "false";
    }
    return serialNo;
  }

  private String getWifiInterface()
  {
    return getSystemProperties("wifi.interface");
  }

  /**
   * Returns null when no external storage path is available or the file yields no bytes; the bytes
   * are decoded with the platform default charset.
   */
  private static String readFile(String fileName)
  {
    String path = Utils.getExternalStorageDirectory();
    if (path == null) {
      return null;
    }

    path = path + File.separator + ZHUOYI_DIRECTORY;
    byte[] fileData = Utils.readFile(path + File.separator + fileName);

    String data = null;
    if (fileData != null) {
      data = new String(fileData);
    }
    return data;
  }

  /**
   * Writes into the hidden directory under the external storage root and returns false for null
   * data or when no storage path exists.
   */
  private static boolean writeFile(String fileName, byte[] data)
  {
    if (data == null) {
      return false;
    }
    String path = Utils.getExternalStorageDirectory();
    if (path == null) {
      return false;
    }

    return Utils.writeFile(path + File.separator + ZHUOYI_DIRECTORY, fileName, data);
  }

  private static String getMacAddress()
  {
    String macAddress = "";
    try {
      NetworkInterface nw = NetworkInterface.getByName("wlan0");
      byte[] bytes = nw.getHardwareAddress();
      StringBuilder sb = new StringBuilder();
      // Each byte becomes two lowercase hex digits joined by colons, so bytes 0x0A and 0xFF give
      // "0a:ff"; a missing wlan0 interface throws and leaves "".
      for (byte data : bytes) {
        if (sb.length() > 0) {
          sb.append(":");
        }
        sb.append(String.format("%02x", data));
      }
      macAddress = sb.toString();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return macAddress;
  }

  private static String getSystemProperties(String key)
  {
    if ((key == null) || (key.equals("")))
      return "";
    try
    {
      // android.os.SystemProperties is hidden, so it is reached through reflection
      Class<?> clazz = Class.forName("android.os.SystemProperties");
      Method method = clazz.getMethod("get", String.class, String.class);
      // Passing "" as the default makes an unset property come back as "", the same result as a
      // reflection failure or an empty key.
      return (String)method.invoke(null, key, "");
    }
    catch (Exception e) {
    }
    return "";
  }
}
