/*
 * Single-method sink for any object; BaseApp.postEvent forwards non-null events here.
 */
package com.dalvario.listener;

public interface ObjectCallback
{
  public void onObject(Object object);
}
