/*
 * Adds preemptive basic authentication. Before each request it looks up credentials for the target
 * host and port. If credentials exist and no auth scheme is chosen yet, it attaches a BasicScheme,
 * so the credentials go out on the first attempt instead of waiting for a challenge.
 */
package com.sytelin.superlivebox.http;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

class AuthInterceptor implements HttpRequestInterceptor {

    final DefaultHttpService service;

    AuthInterceptor(DefaultHttpService service) {
        super();
        this.service = service;
    }

    @Override
    public void process(final HttpRequest request, final HttpContext context) {

        // set basic authentication preemptively
        AuthState authState = (AuthState) context.getAttribute(ClientContext.TARGET_AUTH_STATE);
        CredentialsProvider credsProvider = (CredentialsProvider) context
                .getAttribute(ClientContext.CREDS_PROVIDER);
        HttpHost targetHost = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);

        // A scheme already set in this context is left untouched. When no credentials match the
        // host, the request goes out unauthenticated.
        if (authState.getAuthScheme() == null) {
            AuthScope authScope = new AuthScope(targetHost.getHostName(), targetHost.getPort());
            Credentials creds = credsProvider.getCredentials(authScope);
            if (creds != null) {
                authState.setAuthScheme(new BasicScheme());
                authState.setCredentials(creds);
            }
        }

    }

}
