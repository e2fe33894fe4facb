/*
 * Tests ChannelIdReader on small zip files built in a temporary folder. A META-INF entry named
 * keyword_ plus an id gives that id. The id is returned, set in DKSingleSDKSettings.SDK_CHANNELID
 * and saved as sdk_channel. Otherwise the result is an empty string and nothing is set.
 */
package com.bridetra.platform.single.gameplus.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.preference.PreferenceManager;

import com.bridetra.platform.single.setting.DKSingleSDKSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelIdReaderTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  private Context context;

  @Before
  public void setUp()
  {
    context = RuntimeEnvironment.getApplication();
    // The static field lives on between tests in the same JVM. Resetting it keeps the assertNull
    // checks from seeing an earlier test's id.
    DKSingleSDKSettings.SDK_CHANNELID = null;
  }

  @Test
  public void readsStoresAndReturnsTheFirstMatchingChannelId() throws Exception
  {
    // Entries are written in this order, so expecting abc_1 shows that the first match wins. The
    // id is the name after "META-INF/channel_".
    String apk = apk("classes.dex", "META-INF/MANIFEST.MF", "META-INF/channel_abc_1", "META-INF/channel_xyz_2");

    assertEquals("abc_1", read(apk, "channel"));
    assertEquals("abc_1", DKSingleSDKSettings.SDK_CHANNELID);
    assertEquals("abc_1", PreferenceManager.getDefaultSharedPreferences(context).getString("sdk_channel", null));
  }

  @Test
  public void noMatchingEntryGivesEmptyIdAndSetsNothing() throws Exception
  {
    // An entry outside META-INF is ignored, even when it holds the keyword.
    assertEquals("", read(apk("assets/channel_abc_1", "META-INF/CERT.SF"), "channel"));
    // A bare META-INF/channel placed first gives an empty id, even though a matching entry follows
    // it.
    assertEquals("", read(apk("META-INF/channel", "META-INF/channel_abc_1"), "channel"));
    assertNull(DKSingleSDKSettings.SDK_CHANNELID);
  }

  @Test
  public void missingApkGivesEmptyIdAndSetsNothing() throws Exception
  {
    assertEquals("", read(new File(folder.getRoot(), "missing.apk").getPath(), "channel"));
    assertNull(DKSingleSDKSettings.SDK_CHANNELID);
  }

  private String apk(String... entries) throws Exception
  {
    File file = folder.newFile();
    // Entries have no content; the reader's result depends only on their names and order.
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
      for (String entry : entries) {
        zip.putNextEntry(new ZipEntry(entry));
        zip.closeEntry();
      }
    }
    return file.getPath();
  }

  private String read(String apkPath, String keyword) throws Exception
  {
    // A new executor per call, shut down in finally, keeps worker threads from outliving the test
    // even when get() throws.
    ExecutorService executor = Executors.newSingleThreadExecutor();
    try {
      return (String) executor.submit(new ChannelIdReader(apkPath, keyword, context)).get();
    } finally {
      executor.shutdown();
    }
  }
}
