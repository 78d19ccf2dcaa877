package com.sytelin.superlivebox.error;

/**
 * Like ConnectionException: null message, created only from this package or a subclass.
 */
public class ClientException extends ApiException {

    /**
     * Create a new instance.
     */
    protected ClientException() {
        super(null);
    }
}
