package com.sytelin.superlivebox.error;

/**
 * Carries a null message and can be created only from this package or a subclass.
 */
public class ConnectionException extends ApiException {

    /**
     * Create a new instance.
     */
    protected ConnectionException() {
        super(null);
    }
}
