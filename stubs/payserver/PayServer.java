/*
 * Stand-in for the game's pay server behind
 * http://payserver.example/alipay/main/Command.php (a server that can't be had
 * here), on 127.0.0.1. start() points the JVM's http.proxyHost/http.proxyPort
 * at it, so the app's URL stays as it is. It keeps the books of the trades:
 * a trade becomes paid only by markPaid(), which stands for Alipay's notice;
 * getTradeList answers the paid, unconfirmed trades of a game and device,
 * confirmTradeState confirms paid trades; a bad request gets errorCode 1 and tips.
 */
package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayServer implements HttpHandler {

	// trade number -> confirmed
	private final Map<String, Boolean> _paid = new HashMap<String, Boolean>();
	private HttpServer _server;

	public static PayServer start() throws IOException {
		PayServer payServer = new PayServer();
		payServer._server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		payServer._server.createContext("/alipay/main/Command.php", payServer);
		payServer._server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort",
				String.valueOf(payServer._server.getAddress().getPort()));
		return payServer;
	}

	public void stop() {
		_server.stop(0);
	}

	// Alipay's notice that a trade was paid
	public synchronized void markPaid(String outTradeNo) {
		_paid.put(outTradeNo, false);
	}

	public void handle(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : (scanner.hasNext() ? scanner.next() : "").split("&")) {
			String[] keyValue = pair.split("=", 2);
			if (keyValue.length == 2)
				params.put(URLDecoder.decode(keyValue[0], "UTF-8"),
						URLDecoder.decode(keyValue[1], "UTF-8"));
		}
		byte[] answer = answer(params).toString().getBytes("UTF-8");
		exchange.sendResponseHeaders(200, answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	private synchronized JSONObject answer(Map<String, String> params) {
		JSONObject answer = new JSONObject();
		String function = params.get("function");
		String gameId = params.get("gameId");
		String deviceId = params.get("deviceId");
		try {
			if (gameId == null || deviceId == null) {
				return answer.put("errorCode", "1").put("tips", "gameId and deviceId are needed");
			}
			if ("getTradeList".equals(function)) {
				JSONArray trades = new JSONArray();
				for (Map.Entry<String, Boolean> trade : _paid.entrySet()) {
					if (!trade.getValue()
							&& trade.getKey().startsWith(gameId + "_" + deviceId + "_"))
						trades.put(trade.getKey());
				}
				return answer.put("errorCode", "0").put("outTradeNos", trades);
			}
			if ("confirmTradeState".equals(function) && params.get("outTradeNos") != null) {
				String[] outTradeNos = params.get("outTradeNos").split(":");
				for (String outTradeNo : outTradeNos) {
					if (!_paid.containsKey(outTradeNo)
							|| !outTradeNo.startsWith(gameId + "_" + deviceId + "_"))
						return answer.put("errorCode", "1").put("tips", "无此交易: " + outTradeNo);
				}
				for (String outTradeNo : outTradeNos) {
					_paid.put(outTradeNo, true);
				}
				return answer.put("errorCode", "0");
			}
			return answer.put("errorCode", "1").put("tips", "unknown function: " + function);
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
