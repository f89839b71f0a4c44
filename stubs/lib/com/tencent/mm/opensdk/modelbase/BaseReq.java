// Stand-in for WeChat's open SDK, a service that is not rebuilt here: a request to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
