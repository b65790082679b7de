// Easemob replacement (a local chat store, no network): a chat call that failed, e.g. a missing message attribute.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
    public EaseMobException(String message) {
        super(message);
    }
}
