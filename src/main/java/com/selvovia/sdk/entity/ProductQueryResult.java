package com.selvovia.sdk.entity;

/**
 * A product of the channel's product query, handed to QCInitListener.onProductQueryResult.
 */
public class ProductQueryResult {
}
