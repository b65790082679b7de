/*
 * Reports status code and note, with typed data on success only.
 */
package com.dalvario.listener;

public interface ResultCallback<T>{
	public void onResult(int statusCode, String statusNote, T data);
	
	public void onFailure(int statusCode, String statusNote);
}
