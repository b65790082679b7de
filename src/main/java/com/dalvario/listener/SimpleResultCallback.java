package com.dalvario.listener;

public abstract interface SimpleResultCallback extends ResultCallback {
}
