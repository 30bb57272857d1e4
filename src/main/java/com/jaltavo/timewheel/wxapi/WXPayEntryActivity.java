package com.jaltavo.timewheel.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.jaltavo.timewheel.bean.Item;
import com.jaltavo.timewheel.util.SdkProvider;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import de.greenrobot.event.EventBus;

/**
 * Takes WeChat's answer to a pay request and posts it as an Item (value: WeChat's result code,
 * 0 when paid; text: its message).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent passes WeChat's answer in this intent to onResp below.
        SdkProvider.getSdkClient(this).handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        Item item = new Item();
        item.setValue(resp.errCode);
        item.setText(resp.errStr);
        // Goes to every subscriber on the default bus; with none, the item is not delivered.
        EventBus.getDefault().post(item);
        // Finishes on every answer, so this screen never stays open.
        finish();
    }
}
