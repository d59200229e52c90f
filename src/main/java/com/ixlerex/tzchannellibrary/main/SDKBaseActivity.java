/*
 * A base Activity that connects itself to the shared IXLEREX object. On creation it initialises
 * the SDK, registers itself as the ISDKListener and starts login. Every lifecycle callback
 * forwards its event to IXLEREX, which passes it on to XwSDK. The listener methods are empty
 * except exit, which closes the activity, so subclasses override them to react to login and
 * payment results.
 */
package com.ixlerex.tzchannellibrary.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixlerex.tzchannellibrary.ixlerex.listener.ISDKListener;

public class SDKBaseActivity extends Activity implements ISDKListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the SDK is initialised first, then this activity is set as the
        // listener, and only then is Login called, so the login result reaches this activity.
        IXLEREX.getInstance().onCreate(this);
        IXLEREX.getInstance().setListener(this);
        IXLEREX.getInstance().Login(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IXLEREX.getInstance().onStart(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        IXLEREX.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IXLEREX.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        IXLEREX.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        IXLEREX.getInstance().onRestart(this);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back closes the activity only through the exit
        // callback.
        IXLEREX.getInstance().onBackPressed(this);
    }

    @Override
    protected void onDestroy() {
        // The SDK is notified before the activity's own teardown.
        IXLEREX.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        IXLEREX.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IXLEREX.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        IXLEREX.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void exitanCancel() {

    }

    @Override
    public void exit() {
        // Reached from IXLEREX.onBackPressed through the exit listener.
        finish();
    }



    @Override
    public void LoginSuccess(String uid, String token, String userData) {

    }

    @Override
    public void PaySuccess(String OrderId) {

    }

    @Override
    public void PayCancel() {

    }

    @Override
    public void PayFail(String OrderId, int code) {

    }

    @Override
    public void LoginFail(String msg, int code) {

    }

    @Override
    public void ReLoginSuccess(String uid, String token) {

    }

    @Override
    public void CallCarrierPay() {

    }

    @Override
    public void goodsLssue(String goodsCode, String state, String extraInfo) {

    }



}
