/*
 * An immutable pair of a channel account's token and uid. QCSDK builds one from a switch-account
 * result and hands it to the listener.
 */
package com.selvovia.sdk.verify;

/**
 * A channel account's token and uid.
 */
public class QCToken {

    private final String token;
    private final String uid;

    public QCToken(String token, String uid) {
        this.token = token;
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
