/*
 * Adds page and whole-list deliveries without status codes to paged callbacks.
 */
package com.dalvario.listener;

import java.util.List;

public interface ListCallback<T> extends IndexedCallback<T> {
  public void onLoadedPage(List<T> items, int page);

  public void onLoaded(List<T> items);
}
