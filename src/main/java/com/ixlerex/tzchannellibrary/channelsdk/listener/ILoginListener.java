/*
 * Login result handed to the game: account identifiers on success, a message and code on failure.
 */
package com.ixlerex.tzchannellibrary.channelsdk.listener;

public interface ILoginListener {
    void LoginSuccess(String uid, String token, String userData);

    void LoginFail(String msg, int code);
}
