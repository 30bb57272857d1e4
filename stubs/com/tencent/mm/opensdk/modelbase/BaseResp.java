// Stand-in for WeChat's SDK (see IWXAPI): an answer, 0 when paid.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;
}
