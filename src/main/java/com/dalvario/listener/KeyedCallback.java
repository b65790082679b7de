/*
 * Adds put and update notifications keyed by string to result callbacks.
 */
package com.dalvario.listener;

public interface KeyedCallback<T> extends ResultCallback<T> {
  public void onPut(String key, T value);

  public void onUpdate(String key, T value);
}
