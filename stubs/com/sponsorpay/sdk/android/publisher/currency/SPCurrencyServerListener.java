/*
 * Stand-in for the SponsorPay SDK (outside code that can't be had here): the
 * listener that a request for new coins answers.
 */
package com.sponsorpay.sdk.android.publisher.currency;

public interface SPCurrencyServerListener {

	void onSPCurrencyDeltaReceived(CurrencyServerDeltaOfCoinsResponse response);

	void onSPCurrencyServerError(CurrencyServerAbstractResponse response);
}
