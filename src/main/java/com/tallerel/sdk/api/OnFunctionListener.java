package com.tallerel.sdk.api;

import org.json.JSONObject;

public interface OnFunctionListener {
    /**
     * json may be null, as in the uninitialized case in BaseTalleRelSDK.function.
     */
    void onResult(boolean success, String msg, JSONObject json);
}
