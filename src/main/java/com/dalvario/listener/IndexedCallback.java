package com.dalvario.listener;

import java.util.List;

public abstract interface IndexedCallback<T> {
  public abstract void onPageLoaded(int code, List<T> items, int page);

  public abstract void onError(int code, String message);
}
