// WeChat SDK stand-in: a request to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
