package com.selvovia.sdk.verify;

/**
 * An order of the channel's own pay, handed to QCInitListener.onSinglePayResult.
 */
public class QCOrder {
}
