/*
 * Keeps one process-wide wrapper around the app's default SharedPreferences, built lazily on the
 * first call, and writes string values through it.
 */
package com.bridetra.platform.single.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Stores the SDK's strings in the app's default SharedPreferences.
 */
public class PreferencesUtil
{
  private static PreferencesUtil instance;
  private SharedPreferences preferences;
  
  private PreferencesUtil(Context context)
  {
    this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
  }
  
  public static synchronized PreferencesUtil getInstance(Context context)
  {
    if (instance == null) {
      // Keeping the application context stops the static instance from holding on to an Activity.
      // Later calls ignore their context argument.
      instance = new PreferencesUtil(context.getApplicationContext());
    }
    return instance;
  }
  
  public void putString(String key, String value)
  {
    // apply() updates memory at once and writes to disk in the background, so a read made right
    // after already sees the value.
    this.preferences.edit().putString(key, value).apply();
  }
}
