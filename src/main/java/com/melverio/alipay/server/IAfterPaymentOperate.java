package com.melverio.alipay.server;

/*
 * Called when the server reports a trade as paid; returning true
 * marks the trade as handled so it is confirmed with the server.
 */
public interface IAfterPaymentOperate {
	public boolean onPurchaseSuccess(String itemId);

}
