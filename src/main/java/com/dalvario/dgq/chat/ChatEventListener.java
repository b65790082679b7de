/*
 * Callback contract for connection lifecycle events, plus accessors for a numeric value and a
 * session id.
 */
package com.dalvario.dgq.chat;

public abstract interface ChatEventListener {
	public abstract void onConnect();

	public abstract void onDisconnect();

	public abstract void onReconnect();

	public abstract void onError();

	public abstract double getValue();

	public abstract String getSessionId();
}
