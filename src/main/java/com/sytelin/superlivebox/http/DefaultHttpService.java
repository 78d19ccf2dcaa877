package com.sytelin.superlivebox.http;

import com.sytelin.superlivebox.data.json.JsonParser;
import com.sytelin.superlivebox.model.ParseResult;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Default HTTP service implementation with basic authentication support.
 */

public class DefaultHttpService extends BaseHttpService {

    /**
     * Created by the field initialiser, which runs before the constructor body, so it exists when
     * registered below.
     */
    private HttpRequestInterceptor interceptor = new AuthInterceptor(this);

    /**
     * Create a new DefaultHttpService.
     * 
     * @param client The HTTP client service uses to perform API requests
     * @param userAgent The user agent to use for all requests.
     */
    public DefaultHttpService(DefaultHttpClient client, String userAgent) {
        // The constructor later puts the interceptor at index 0 of the given client's chain, so
        // every service sharing that client gets it.
        super(client, userAgent);

        // use interceptor to enable basic authentication
        client.addRequestInterceptor(interceptor, 0);
    }

    @Override
    public ParseResult execute(HttpRequestBase request, JsonParser parser) {
        return executeRequest(request, parser);
    }

}
