// Stand-in for the WeChat open SDK's BaseResp (com.tencent.mm.opensdk.modelbase): the answer WeChat returns
// (errCode 0 = paid, -2 = cancelled).
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;
}
