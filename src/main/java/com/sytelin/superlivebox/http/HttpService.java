package com.sytelin.superlivebox.http;

import com.sytelin.superlivebox.data.json.JsonParser;
import com.sytelin.superlivebox.model.ParseResult;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * execute declares no checked exceptions. Implementations built on BaseHttpService raise
 * ApiException and IO errors unchecked.
 */
public interface HttpService {

    /**
     * Generic HTTP request.
     * 
     * @param request The HTTP request.
     * @param parser The HTTP response parser.
     * @return the generic response.
     */
    public ParseResult execute(HttpRequestBase request, JsonParser parser);

    /**
     * Builds a HTTP get request with url parameters
     * 
     * @param url the url for the requests
     * @param urlParameters the url parameters
     * @return the HTTP get
     */
    public HttpGet buildGet(String url, NameValuePair... urlParameters);

    /**
     * Builds a HTTP post request with a post body
     * 
     * @param url the url for the requests
     * @param bodyParameters the post body parameters
     * @return the HTTP post
     */
    public HttpPost buildPost(String url, NameValuePair... bodyParameters);

}
