package CalroZa;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Makes HTTP requests with java.net.HttpURLConnection and keeps the last response's status code
 * and body bytes.
 */
class HttpComponent {
	private int timeout;
	private int statusCode;
	private byte[] responseBytes;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	/**
	 * The two arguments are the caller's owner (may be null) and context object; requests don't
	 * use them.
	 */
	public HttpComponent(Object owner, Object context) {
	}

	/** Connect and read timeout in milliseconds; 0 waits without limit. */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void get(String url) throws IOException {
		request("GET", url, null);
	}

	/** A header sent with the requests made by request(). */
	public void setHeader(String name, String value) {
		headers.put(name, value);
	}

	/** Sends method (GET, POST...) to url with the headers set and the body (none when null). */
	public void request(String method, String url, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) URI.create(url).toURL().openConnection();
		connection.setRequestMethod(method);
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		headers.forEach(connection::setRequestProperty);
		if (body != null) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		send(connection);
	}

	/**
	 * Sends the request and keeps the answer. A status of 400 or more is kept too: its body is the
	 * error stream.
	 */
	private void send(HttpURLConnection connection) throws IOException {
		try {
			statusCode = connection.getResponseCode();
			try (InputStream in = statusCode >= HttpURLConnection.HTTP_BAD_REQUEST ? connection.getErrorStream() : connection.getInputStream()) {
				responseBytes = in == null ? new byte[0] : in.readAllBytes();
			}
		} finally {
			connection.disconnect();
		}
	}

	public int getStatusCode() {
		return statusCode;
	}

	public byte[] getResponseBytes() {
		return responseBytes;
	}
}
