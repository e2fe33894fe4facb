/*
 * Static file helpers, mostly for external storage, that report failure as null or false instead
 * of throwing. That lets a caller turn any problem into a plain answer.
 */
package com.k3k.lib.base;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

public class Utils
{
  /** The external storage's absolute path, or null when it is not mounted. */
  public static String getExternalStorageDirectory()
  {
    // Any state other than mounted, such as unmounted or read-only mounted, gives null. The Getter
    // tests show request 108 then answering "false".
    if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      return null;
    }
    return Environment.getExternalStorageDirectory().getAbsolutePath();
  }

  /** The file's bytes, or null when it cannot be read. */
  public static byte[] readFile(String path)
  {
    try {
      return Files.readAllBytes(new File(path).toPath());
    } catch (Exception e) {
      return null;
    }
  }

  /** Writes data to dir/fileName, making dir as needed; false on failure. */
  public static boolean writeFile(String dir, String fileName, byte[] data)
  {
    try {
      // The result of creating the directory is ignored here. If the directory is missing, the
      // write throws and the method returns false.
      createDirectory(dir);
      Files.write(new File(dir, fileName).toPath(), data);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /** True when the directory exists or was made. */
  public static boolean createDirectory(String path)
  {
    File dir = new File(path);
    // isDirectory is checked first because mkdirs returns false when the directory already exists.
    return dir.isDirectory() || dir.mkdirs();
  }
}
