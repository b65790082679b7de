package com.dalvario.listener;

public abstract interface ObjectCallback
{
  public abstract void onObject(Object object);
}
