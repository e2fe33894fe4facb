/*
 * Checks Getter's answer for each request type on a Robolectric application with external storage
 * mounted. Answers are always strings: "true" for successful writes, "false" for failures and
 * unknown types, and null for a UDID that cannot be found.
 */
package com.k3k.device.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GetterTest
{
  private Application app;
  private Getter getter;

  @Before
  public void setUp()
  {
    app = RuntimeEnvironment.getApplication();
    // Each test starts mounted; tempDirWithoutExternalStorageIsFalse switches this off for itself.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    getter = new Getter();
    getter.setContext(app);
  }

  @Test
  public void identityRequests() throws Exception
  {
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
    // With no UDID stored, 101 falls back to the telephony device id.
    assertEquals("358240051111110", request(101, "{}"));

    // Once 112 stores a UDID, 101 returns it instead of the device id, so the stored value takes
    // precedence.
    assertEquals("true", request(112, "{\"udid\":\"udid-1\"}"));
    assertEquals("udid-1", request(101, "{}"));

    String uuid = request(102, "{}");
    // Asking twice gives the same value, so 102's result is kept once made rather than made anew
    // per call.
    assertEquals(uuid, request(102, "{}"));
  }

  @Test
  public void appAndPlatformRequests() throws Exception
  {
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.3.1";
    ShadowBuild.setVersionRelease("15");
    ShadowBuild.setModel("Pixel 9");
    assertEquals("2.3.1", request(103, "{}"));
    // 104 does not answer the release set above; the test expects "35" under this setup.
    assertEquals("35", request(104, "{}"));
    assertEquals("15", request(105, "{}"));
    assertEquals("Pixel 9", request(106, "{}"));
  }

  @Test
  public void directoryRequests() throws Exception
  {
    // 107 answers the cache directory with a separator appended.
    assertEquals(app.getCacheDir().getAbsolutePath() + File.separator, request(107, "{}"));
    String temp = request(108, "{}");
    // 108 creates the directory on external storage as well as returning its path with a trailing
    // slash.
    assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/zhuoyi/", temp);
    assertTrue(new File(temp).isDirectory());
  }

  @Test
  public void systemFactRequests() throws Exception
  {
    ShadowSystemProperties.override("gsm.version.baseband", "G973FXXU9FUCD");
    ShadowSystemProperties.override("wifi.interface", "wlan0");
    ReflectionHelpers.setStaticField(Build.class, "SERIAL", "R58M12ABCDE");
    assertEquals("G973FXXU9FUCD", request(109, "{}"));
    assertEquals("wlan0", request(111, "{}"));
    assertEquals("R58M12ABCDE", request(110, "{}"));
  }

  @Test
  public void writeUdidWithEmptyOrMissingValue() throws Exception
  {
    // An empty udid answers "true" but writes no file. A missing udid key answers "false".
    assertEquals("true", request(112, "{\"udid\":\"\"}"));
    assertFalse(new File(Environment.getExternalStorageDirectory(), ".com.zhuoyi/.udid").exists());
    assertEquals("false", request(112, "{}"));
  }

  @Test
  public void udidWithNothingStoredAndNoPermissionIsNull() throws Exception
  {
    // This failure gives null rather than "false", unlike the other requests.
    assertNull(request(101, "{}"));
  }

  @Test
  public void tempDirWithoutExternalStorageIsFalse() throws Exception
  {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
    assertEquals("false", request(108, "{}"));
  }

  @Test
  public void unknownSerialIsFalse() throws Exception
  {
    ReflectionHelpers.setStaticField(Build.class, "SERIAL", "unknown");
    // A serial of "unknown" counts as failure.
    assertEquals("false", request(110, "{}"));
  }

  @Test
  public void unknownTypeIsFalse() throws Exception
  {
    // 113 lies outside the handled types, so the answer is "false".
    assertEquals("false", request(113, "{}"));
  }

  private String request(int type, String param) throws Exception
  {
    return getter.handleRequest(type, new JSONObject(param));
  }
}
