package com.dalvario.listener;

public abstract interface KeyedCallback<T> extends ResultCallback<T> {
  public abstract void onPut(String key, T value);

  public abstract void onUpdate(String key, T value);
}
