/*
 * Stand-in for the SponsorPay SDK and its currency server (outside code and a
 * server that can't be had here). It keeps the coins that offers credited and
 * hands each request the delta since the last request. Nothing is credited
 * unless a test's own call to credit() does it.
 */
package com.sponsorpay.sdk.android.publisher;

import android.content.Context;

import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse;
import com.sponsorpay.sdk.android.publisher.currency.SPCurrencyServerListener;

public class SponsorPayPublisher {

	private static int _credited, _handedOut, _transactions;

	// an offer completed by the user: for tests only
	public static synchronized void credit(int coins) {
		_credited += coins;
		_transactions++;
	}

	public static void requestNewCoins(Context context,
			SPCurrencyServerListener listener) {
		int delta;
		String transactionId;
		synchronized (SponsorPayPublisher.class) {
			delta = _credited - _handedOut;
			_handedOut = _credited;
			transactionId = _transactions == 0 ? null : "transaction-" + _transactions;
		}
		listener.onSPCurrencyDeltaReceived(new CurrencyServerDeltaOfCoinsResponse(
				delta, transactionId));
	}
}
