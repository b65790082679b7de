// Easemob replacement (a local chat store, no network): the content of a message.
package com.easemob.chat;

public abstract class MessageBody {
}
