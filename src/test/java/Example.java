/*
 * Prepares a simulated device, then runs ChannelIdReader on a worker thread and waits for it. Next
 * it prints the returned id, the static field and the sdk_channel preference. Because get() blocks
 * until the reader finishes, those reads see whatever it stored. Last, it sends each listed
 * request type to one Getter with the same JSON parameters and prints every answer.
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.bridetra.platform.single.gameplus.e.ChannelIdReader;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.k3k.device.extend.Getter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

/**
 * The SDK's start: plays the app that uses it, with Robolectric as the host. The device values
 * set here are Robolectric's stand-in for a phone. Input comes from -D properties:
 * apk, keyword, requests (a comma list of request types) and param (one JSON object).
 */
@RunWith(RobolectricTestRunner.class)
public class Example
{
  @Test
  public void run() throws Exception
  {
    Application app = RuntimeEnvironment.getApplication();
    ShadowLog.stream = System.out;
    // Without the mounted state, Utils.getExternalStorageDirectory returns null and request 108
    // answers "false".
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // Without this permission, and with no UDID stored, request 101 answers null, as GetterTest
    // shows.
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
    ReflectionHelpers.setStaticField(Build.class, "SERIAL", "R58M12ABCDE");
    ShadowSystemProperties.override("gsm.version.baseband", "G973FXXU9FUCD");
    ShadowSystemProperties.override("wifi.interface", "wlan0");
    // Request 103 answers this versionName.
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.0";

    ExecutorService executor = Executors.newSingleThreadExecutor();
    // Any exception thrown by the reader comes back from get() as an ExecutionException and ends
    // the run.
    Object channelId = executor.submit(
        new ChannelIdReader(System.getProperty("apk"), System.getProperty("keyword"), app)).get();
    executor.shutdown();
    System.out.println("channel id: " + channelId);
    System.out.println("SDK_CHANNELID: " + DKSingleSDKSettings.SDK_CHANNELID);
    System.out.println("sdk_channel: "
        + PreferenceManager.getDefaultSharedPreferences(app).getString("sdk_channel", null));

    Getter getter = new Getter();
    getter.setContext(app);
    // Missing param means an empty object. The same instance goes to every request.
    JSONObject param = new JSONObject(System.getProperty("param", "{}"));
    // Without -Drequests the split gives one empty string, and parseInt then throws. Each part is
    // trimmed, so "101, 104" sends 101 and then 104.
    for (String type : System.getProperty("requests", "").split(",")) {
      System.out.println(type + ": " + getter.handleRequest(Integer.parseInt(type.trim()), param));
    }
  }
}
