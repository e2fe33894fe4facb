package com.bridetra.platform.single.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Stores the SDK's strings in the app's default SharedPreferences.
 */
public class ae
{
  private static ae instance;
  private SharedPreferences preferences;
  
  private ae(Context context)
  {
    this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
  }
  
  public static synchronized ae a(Context context)
  {
    if (instance == null) {
      instance = new ae(context.getApplicationContext());
    }
    return instance;
  }
  
  public void a(String key, String value)
  {
    this.preferences.edit().putString(key, value).apply();
  }
}
