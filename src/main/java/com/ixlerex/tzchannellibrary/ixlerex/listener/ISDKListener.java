/*
 * Callbacks from the channel layer to the game: exit or cancelled exit, login and relogin, payment
 * outcomes, carrier pay and the state of goods delivery.
 */
package com.ixlerex.tzchannellibrary.ixlerex.listener;

public interface ISDKListener {
    void exitanCancel();

    void exit();

    void LoginSuccess(String uid, String token, String userData);

    void PaySuccess(String OrderId);

    void PayCancel();

    void PayFail(String OrderId, int code);

    void LoginFail(String msg, int code);

    void ReLoginSuccess(String uid, String token);

    void CallCarrierPay();

    void goodsLssue(String goodsCode, String state, String extraInfo);
}
