package com.sytelin.superlivebox.http;

import com.sytelin.superlivebox.data.json.JsonParser;
import com.sytelin.superlivebox.error.ApiException;
import com.sytelin.superlivebox.error.UnauthorizedException;
import com.sytelin.superlivebox.model.ParseResult;
import com.sytelin.superlivebox.response.ResponseParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Base HTTP service implementation. Provides support for subclasses and control over HTTP requests and
 * responses.
 */

public abstract class BaseHttpService implements HttpService {

	/**
	 * Create log instance.
	 */
    protected static final Logger logger = Logger.getLogger(BaseHttpService.class.getCanonicalName());

    /** The platform HTTP client */
    private final DefaultHttpClient client;

    /** The user agent used for all requests. */
    private final String userAgent;

    /**
     * Create a new instance.
     * 
     * @param client The HTTP client service uses to perform API requests
     * @param userAgent The user agent to use for all requests.
     */
    public BaseHttpService(DefaultHttpClient client, String userAgent) {
        this.client = client;
        // A null user agent falls back to a fixed default string.
        if (userAgent != null) {
            this.userAgent = userAgent;
        } else {
            this.userAgent = "com.dyj.sparans";
        }
    }

    /**
     * Execute a HTTP request.
     * 
     * @param request the request.
     * @param parser the response parser.
     * @return the parsed response.
     * @throws com.sytelin.superlivebox.error.ApiException if the server answers with an error status.
     */
    public ParseResult executeRequest(HttpRequestBase request, JsonParser parser) {

        // Every failure leaves through rethrow unchecked, including the checked ApiException
        // thrown below and IO errors. Callers receive it even though no throws clause declares it.
        try {
            // Execute HTTP request
            HttpResponse resp = this.client.execute(request);

            // Parse HTTP response
            int status = resp.getStatusLine().getStatusCode();

            switch (status) {
                case HttpStatus.SC_OK:
                    // Only a 200 status reaches the parser; the whole body is read as a string
                    // first.
                    return ResponseParser.parse(parser, EntityUtils.toString(resp.getEntity()));

                // Only a 400 keeps the response body, stored as the exception detail.
                case HttpStatus.SC_BAD_REQUEST:
                    throw new ApiException(resp.getStatusLine().toString(), EntityUtils.toString(resp.getEntity()));

                case HttpStatus.SC_UNAUTHORIZED:
                    // The remaining branches consume the body before throwing so the pooled
                    // connection is released.
                    resp.getEntity().consumeContent();
                    throw new UnauthorizedException(resp.getStatusLine().toString());

                case HttpStatus.SC_NOT_FOUND:
                    resp.getEntity().consumeContent();
                    throw new ApiException(resp.getStatusLine().toString());
                    
                case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                	resp.getEntity().consumeContent();
                	throw new ApiException("服务器忙，请稍后再试！");

                // Any other status ends here with its code in the message. Redirects land here
                // too, because following them is switched off.
                default:
                    resp.getEntity().consumeContent();
                    throw new ApiException("连接失败 : " + status + ". 请稍后再试");
            }

        } catch (Throwable ex) {
        	throw rethrow(ex);
        }
    }

    @Override
    public HttpGet buildGet(String uri, NameValuePair... params) {
        String paramString = URLEncodedUtils.format(nonNullPairs(params), HTTP.UTF_8);
        HttpGet httpGet = new HttpGet(uri + "?" + paramString);
        // use your own user agent for all requests
        httpGet.addHeader("User-Agent", userAgent);
        return httpGet;
    }

    @Override
    public HttpPost buildPost(String url, NameValuePair... params) {
        HttpPost httpPost = new HttpPost(url);
        // use your own user agent for all requests
        httpPost.addHeader("User-Agent", userAgent);
        try {
            HttpEntity paramEntity = new UrlEncodedFormEntity(nonNullPairs(params), HTTP.UTF_8);
            httpPost.setEntity(paramEntity);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("Unable to encode http parameters.");
        }
        return httpPost;
    }

    /**
     * Keeps only pairs whose value is non-null. A null element in the array throws
     * NullPointerException.
     */
    private List nonNullPairs(NameValuePair... pairs) {
        List nvps = new ArrayList();
        for (int i = 0; i < pairs.length; i++) {
            NameValuePair pair = pairs[i];
            if (pair.getValue() != null) {
                nvps.add(pair);
            }
        }
        return nvps;
    }

    /**
     * Create the HTTP client.
     * 
     * @return the client.
     */
    public static final DefaultHttpClient createClient() {

        // Prepare scheme registry
        SchemeRegistry registry = new SchemeRegistry();
        PlainSocketFactory pf = PlainSocketFactory.getSocketFactory();
        Scheme http = new Scheme("http", pf, 80);
        registry.register(http);

        Scheme https = new Scheme("https", SSLSocketFactory.getSocketFactory(), 443);
        registry.register(https);

        HttpParams params = createParams();
        // Redirects are not followed, so 3xx answers fall into the default branch of
        // executeRequest.
        HttpClientParams.setRedirecting(params, false);
        // A thread-safe manager lets one client serve requests from several threads.
        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, registry);

        return new DefaultHttpClient(cm, params);
    }

    /**
     * Create Basic HTTP params.
     * 
     * @return the params.
     */
    private static final HttpParams createParams() {

        HttpParams params = new BasicHttpParams();

        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        // Connect and read timeouts are both 60000 ms, i.e. 60 seconds each.
        HttpConnectionParams.setConnectionTimeout(params, 60000);
        HttpConnectionParams.setSoTimeout(params, 60000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        return params;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable is thrown unchanged. The return type only
        // lets callers write "throw rethrow(ex)".
        throw (T) thrown;
    }
}
