package com.selvovia.sdk.verify;

/**
 * The channel's real-name check result, handed to QCInitListener.onRealnameResult.
 */
public class QCRealNameInfo {
}
