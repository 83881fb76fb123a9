// Stand-in for the WeChat open SDK's BaseReq (com.tencent.mm.opensdk.modelbase): base of requests sent to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
