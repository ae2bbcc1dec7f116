/*
 * Stand-in for the SponsorPay SDK (outside code that can't be had here): an
 * answer of the currency server.
 */
package com.sponsorpay.sdk.android.publisher.currency;

public abstract class CurrencyServerAbstractResponse {
}
