/*
 * Receives one page of items with its number and status code, or an error.
 */
package com.dalvario.listener;

import java.util.List;

public interface IndexedCallback<T> {
  public void onPageLoaded(int code, List<T> items, int page);

  public void onError(int code, String message);
}
