/*
 * Fetches text and files over HTTP with the Apache client on Android. get and download each run
 * one request on a new thread, ask for gzip, and route through the system proxy on non-WiFi
 * networks. They report through a Callback on that worker thread, and their response handlers turn
 * the body into a string or a file with the static helpers, which unwrap gzip first. Other static
 * helpers build a configured client or a bare request with similar proxy and gzip rules. The only
 * instance state is context, used for the connectivity and proxy lookups.
 */
package net.obvovan.launcher.widget.clockweather.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.http.AndroidHttpClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

import unnamed.FileUtils;
import unnamed.DebugLog;

public class Http {
	
	/**
	 * Both methods are called on the background request thread, not on the caller's thread.
	 */
	public interface Callback<T> {
		
		void onResponse(int status, T content);
		
		void onError(Exception e);
		
	}
	
	public static final int HTTP_OK = 200;
	public static final int HTTP_FORBIDDEN = 403;

	public static final String LOG_TAG = "WeatherWidget.Global";
	
	public final Context context;
	
	public static final String USER_AGENT = "360weather_v3";
	/**
	 * One shared header object, added to every request made by get and download.
	 */
	public static final Header ACCEPT_ENCODING_GZIP_HEADER = new BasicHeader(
			"Accept-Encoding", "gzip");
	
	public Http(Context context) {
		this.context = context;
	}
	
	/***************************************************************************
	 * GET request
	 **************************************************************************/
	
	public void get(final String url, final Callback<String> callback) {
		// Returns at once. The body is read as a string and passed to onResponse together with the
		// status, whatever that status is.
		DebugLog.debug(LOG_TAG, "Perform HTTP GET request. URL: " + url);
		final ResponseHandler<String> handler = new ResponseHandler<String>() {
			
			@Override
			public String handleResponse(HttpResponse response)
					throws IOException {
				final StatusLine statusLine = response.getStatusLine();
				// With no status line the handler returns without calling the callback, so neither
				// onResponse nor onError fires.
				if (statusLine == null) {
					return null;
				}
				final int status = statusLine.getStatusCode();
				final String content = readResponseAsString(response);
				DebugLog.debug(LOG_TAG, "status: " + status + ", content: " + content);
				// Runs inside client.execute, so an exception thrown from onResponse is caught
				// below and onError is then called as well.
				callback.onResponse(status, content);
				return content;
			}
		};
		new Thread() {
			
			public void run() {
				AndroidHttpClient client = null;
				try {
					// A fresh client for each request; the finally block closes it, as
					// AndroidHttpClient requires once it is done.
					client = AndroidHttpClient.newInstance(USER_AGENT);
					final HttpUriRequest request = new HttpGet(url);
					// Set before execute, because the proxy is read from the request's parameters
					// when the route is chosen.
					applyProxy(Http.this, request);
					request.addHeader(getAcceptEncodingHeader());
					client.execute(request, handler);
				} catch (ClientProtocolException e) {
					DebugLog.error(LOG_TAG, "HTTP protocol error.", e);
					callback.onError(e);
				} catch (IOException e) {
					DebugLog.error(LOG_TAG, "Perform GET request failed.", e);
					callback.onError(e);
				} catch (RuntimeException e) {
					DebugLog.error(LOG_TAG, "Unexpected exception has thrown.", e);
					callback.onError(e);
				} finally {
					if (client != null) {
						client.close();
					}
				}
			}
			
		}.start();
	}
	
	/***************************************************************************
	 * Download file
	 **************************************************************************/
	
	public void download(final String url, final File target, final Callback<File> callback) {
		// Saves the whole body to target and then reports target with its status. The status is
		// not checked, so the body of a non-200 response is written to the file too.
		final ResponseHandler<File> handler = new ResponseHandler<File>() {
			
			@Override
			public File handleResponse(HttpResponse response) throws IOException {
				final StatusLine statusLine = response.getStatusLine();
				// As in get, no status line means no callback at all.
				if (statusLine == null) {
					return null;
				}
				final int status = statusLine.getStatusCode();
				// An IOException while writing skips onResponse and reaches onError through the
				// catch blocks below.
				saveResponseToFile(response, target);
				DebugLog.debug(LOG_TAG, "status: " + status + ", target: " + target);
				callback.onResponse(status, target);
				return target;
			}
			
		};
		new Thread() {
			
			public void run() {
				AndroidHttpClient client = null;
				try {
					client = AndroidHttpClient.newInstance(USER_AGENT);
					final HttpUriRequest request = new HttpGet(url);
					applyProxy(Http.this, request);
					request.addHeader(getAcceptEncodingHeader());
					client.execute(request, handler);
				} catch (ClientProtocolException e) {
					DebugLog.error(LOG_TAG, "HTTP protocol error.", e);
					callback.onError(e);
				} catch (IOException e) {
					DebugLog.error(LOG_TAG, "Perform GET request failed.", e);
					callback.onError(e);
				} catch (RuntimeException e) {
					DebugLog.error(LOG_TAG, "Unexpected exception has thrown.", e);
					callback.onError(e);
				} finally {
					if (client != null) {
						client.close();
					}
				}
			}
			
		}.start();
	}
	
	/***************************************************************************
	 * Utilities
	 **************************************************************************/
	
	public static Header getAcceptEncodingHeader() {
		return ACCEPT_ENCODING_GZIP_HEADER;
	}
	
	public static HttpClient createHttpClient() {
		// Builds a separately configured client: 20 seconds to connect, 20 seconds of socket read
		// timeout, an 8192-byte socket buffer and the shared user agent.
		final BasicHttpParams params = new BasicHttpParams();
		final int connectionTimeOut = 20000;
		final int socketTimeOut = 20000;
		final int bufferSize = 8192;
		HttpConnectionParams.setConnectionTimeout(params, connectionTimeOut);
		HttpConnectionParams.setSoTimeout(params, socketTimeOut);
		HttpConnectionParams.setSocketBufferSize(params, bufferSize);
		HttpProtocolParams.setUserAgent(params, USER_AGENT);
		return new DefaultHttpClient(params);
	}
	
	public static void applyProxy(Http http, HttpUriRequest request) {
		// Static entry point to the private per-instance proxy logic, which needs this instance's
		// context.
		http.setProxyParams(request);
	}
	
	/**
	 * Returns an HttpGet when isGet is true and an HttpPost otherwise, cast unchecked to T; asking
	 * for the other type fails with ClassCastException at the caller's assignment.
	 */
	public static <T> T createRequest(Context context, String url,
			boolean isGet, boolean acceptGzip) {
		final ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = null;
		if (cm == null) {
			info = null;
		} else {
			info = cm.getActiveNetworkInfo();
		}
		boolean needProxy = false;
		String host = null;
		int port = -1;
		// A proxy is used only on an active non-WiFi network whose system proxy has a host and a
		// port above 0; on WiFi, or with no active network, the request goes direct.
		if (info != null && info.getType() != ConnectivityManager.TYPE_WIFI) {
			final String hostTemp = Proxy.getHost(context);
			final int portTemp = Proxy.getPort(context);
			if (hostTemp != null && portTemp > 0) {
				needProxy = true;
				host = hostTemp;
				port = portTemp;
			}
		}
		final HttpRequest request;
		if (isGet) {
			request = new HttpGet(url);
		} else {
			request = new HttpPost(url);
		}
		if (needProxy) {
			final HttpHost proxy = new HttpHost(host, port);
			ConnRouteParams.setDefaultProxy(request.getParams(), proxy);
		}
		if (acceptGzip) {
			request.addHeader("Accept-Encoding", "gzip");
		}
		@SuppressWarnings("unchecked")
		T t = (T) request;
		return t;
	}
	
	/**
	 * Chooses gzip from the entity's Content-Encoding elements, so both gzip and gzip, deflate
	 * give an unzipping stream; any other encoding returns the raw content.
	 */
	public static InputStream getEntityContent(HttpResponse response)
			throws IOException {
		final HttpEntity entity = response.getEntity();
		
		final Header contentEncoding = entity.getContentEncoding();
		if (hasHeaderElement(contentEncoding, "gzip")) {
			return AndroidHttpClient.getUngzippedContent(entity);
		}
		
		return entity.getContent();
	}
	
	public static InputStream getResponseContent(HttpResponse response)
			throws IOException {
		// A null response yields null rather than an exception.
		if (response == null) {
			return null;
		}
		final HttpEntity entity = response.getEntity();
		InputStream content = entity.getContent();
		// Reads the response header and compares its whole value ignoring case, so a value of
		// gzip, deflate is not unwrapped here, unlike in getEntityContent.
		final Header contentEncoding = response
				.getFirstHeader("Content-Encoding");
		if (contentEncoding != null
				&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
			DebugLog.debug(LOG_TAG, "using gzip stream");
			content = new GZIPInputStream(content);
		}
		return content;
	}
	
	public static String readResponseAsString(HttpResponse response)
			throws IOException {
		return readStreamAsString(getEntityContent(response));
	}
	
	/**
	 * Joins lines with a single carriage return and no trailing terminator, dropping the original
	 * line endings: a, newline, b, newline becomes a, CR, b, and an empty stream gives an empty
	 * string. Bytes are decoded with the platform default charset, and the stream is closed on
	 * return or failure.
	 */
	public static String readStreamAsString(InputStream in) throws IOException {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(in));
			final StringBuilder jsonText = new StringBuilder();
			for (; ;) {
				final String tempText = br.readLine();
				if (tempText == null) {
					break;
				}
				if (jsonText.length() != 0) {
					jsonText.append('\r');
				}
				jsonText.append(tempText);
			}
			return jsonText.toString();
		} finally {
			if (br != null) {
				br.close();
			}
		}
	}
	
	/**
	 * Splits the header into its comma-separated elements and matches names exactly and
	 * case-sensitively; a null header or a null name counts as no match.
	 */
	public static boolean hasHeaderElement(Header header, String name) {
		if (header == null || name == null) {
			return false;
		}
		final HeaderElement[] elements = header.getElements();
		for (HeaderElement element : elements) {
			if (name.equals(element.getName())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Streams the body, unzipped if gzip-encoded, into target and closes the input afterwards,
	 * even on failure.
	 */
	public static void saveResponseToFile(HttpResponse response, File target)
			throws IOException {
		InputStream in = null;
		try {
			in = getEntityContent(response);
			final File targetDir = target.getParentFile();
			// Creates missing parent directories first so the copy can write target.
			if (targetDir != null && !targetDir.exists()) {
				targetDir.mkdirs();
			}
			FileUtils.copyFile(in, target);
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * Routes through the system proxy only on an active non-WiFi network with a proxy host set and
	 * a port of 0 or more; otherwise the request stays direct.
	 */
	private void setProxyParams(HttpUriRequest request) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info;
		if (cm == null) {
			info = null;
		} else {
			info = cm.getActiveNetworkInfo();
		}

		if (info != null && info.getType() != ConnectivityManager.TYPE_WIFI) {
			String host = Proxy.getHost(context);
			if (host != null) {
				final int port = Proxy.getPort(context);
				if (port >= 0) {
					final HttpHost proxy = new HttpHost(host, port);
					ConnRouteParams.setDefaultProxy(request.getParams(), proxy);
				}
			}
		}
	}
	
}
