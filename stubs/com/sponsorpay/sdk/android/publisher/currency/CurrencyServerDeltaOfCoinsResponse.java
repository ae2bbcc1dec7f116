/*
 * Stand-in for the SponsorPay SDK (outside code that can't be had here): the
 * coins earned since the last transaction that was handed out.
 */
package com.sponsorpay.sdk.android.publisher.currency;

public class CurrencyServerDeltaOfCoinsResponse extends CurrencyServerAbstractResponse {

	private double _deltaOfCoins;
	private String _latestTransactionId;

	public CurrencyServerDeltaOfCoinsResponse(double deltaOfCoins,
			String latestTransactionId) {
		_deltaOfCoins = deltaOfCoins;
		_latestTransactionId = latestTransactionId;
	}

	public double getDeltaOfCoins() {
		return _deltaOfCoins;
	}

	public String getLatestTransactionId() {
		return _latestTransactionId;
	}
}
