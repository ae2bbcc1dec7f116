package com.melverio.alipay.server;

import java.io.IOException;
import java.net.MalformedURLException;

public abstract class AbstractPostRequest {

	// sends the request and returns the answer's body
	public abstract String sendRequest() throws MalformedURLException,
			IOException;
}
