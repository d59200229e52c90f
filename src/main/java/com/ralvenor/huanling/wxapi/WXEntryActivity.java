package com.ralvenor.huanling.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tallerel.sdk.config.WeChatLoginHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The activity WeChat answers to (WeChat starts the app's package + ".wxapi.WXEntryActivity"): it
 * hands WeChat's intent to WeChatLoginHelper, which passes the login answer on and closes it.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatLoginHelper.getInstance().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WeChatLoginHelper.getInstance().notifyLoginResult(this, resp);
    }
}
