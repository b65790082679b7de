// Easemob replacement (a local chat store, no network): told of chat events.
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
