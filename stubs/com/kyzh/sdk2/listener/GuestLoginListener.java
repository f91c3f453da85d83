/*
 * Stand-in for a listener of the KyzhLib channel SDK, which can't be had here (see init/KyzhLib).
 */
package com.kyzh.sdk2.listener;

public interface GuestLoginListener {

    void success();

    void error(String userName);
}
