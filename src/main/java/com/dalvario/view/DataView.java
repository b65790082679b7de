package com.dalvario.view;

import java.util.List;

public abstract interface DataView<T> {
  public abstract List<T> getItems();

  public abstract int getCount();

  public abstract void refresh2();

  public abstract void showData(List<T> items);

  public abstract void setState(boolean state, int code);

  public abstract void showEmpty();
}
