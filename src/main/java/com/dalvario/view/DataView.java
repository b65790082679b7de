/*
 * View contract: holds typed items, shows them, refreshes, reports state, shows empty.
 */
package com.dalvario.view;

import java.util.List;

public interface DataView<T> {
  public List<T> getItems();

  public int getCount();

  public void refresh2();

  public void showData(List<T> items);

  public void setState(boolean state, int code);

  public void showEmpty();
}
