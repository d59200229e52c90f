/*
 * Payment outcomes reported to the game, each given the game's order id.
 */
package com.ixlerex.tzchannellibrary.channelsdk.listener;

public interface IPayListener {
    void PaySuccess(String OrderId);

    void PayFail(String OrderId);

    void PayCancel(String OrderId);

    void CallCarrierPay(String OrderId);
}
