package com.sytelin.superlivebox.error;

/**
 * Unauthorized HTTP request error.
 */

public class UnauthorizedException extends ApiException {

    /**
     * Create a new instance.
     *
     * @param message the error message.
     */
    public UnauthorizedException(String message) {
        // The base service throws this for HTTP 401, after consuming the response body.
        super(message);
    }
}
