/*
 * Raw-typed ResultCallback, so data arrives as Object without a type argument.
 */
package com.dalvario.listener;

public interface SimpleResultCallback extends ResultCallback {
}
