/*
 * Base type for request handlers: a subclass names itself and maps an integer request type plus
 * JSON parameters to a string answer.
 */
package com.k3k.lib.responder;

import android.content.Context;

import org.json.JSONObject;

/**
 * Answers numbered requests; the caller hands in the app's Context before the first request.
 */
public abstract class Responder
{
  /**
   * Null until setContext is called.
   */
  protected Context mContext;

  public void setContext(Context context)
  {
    this.mContext = context;
  }

  protected abstract String getName();

  public abstract String handleRequest(int type, JSONObject param);
}
