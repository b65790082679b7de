package com.dalvario.listener;

import java.util.List;

public abstract interface ListCallback<T> extends IndexedCallback<T> {
  public abstract void onLoadedPage(List<T> items, int page);

  public abstract void onLoaded(List<T> items);
}
