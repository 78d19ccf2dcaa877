package com.sytelin.superlivebox.error;

/**
 * HTTP request error/failure.
 */

public class ApiException extends Exception {

    /**
     * Optional response body kept beside the message; only the two-argument constructor sets it,
     * otherwise it stays null.
     */
    private String detail;

    /**
     * Create a new instance.
     *
     * @param message the error message
     */
    public ApiException(String message) {
        super(message);
    }

    /**
     * Create a new instance.
     *
     * @param message the error message
     * @param detail  the error detail
     */
    public ApiException(String message, String detail) {
        super(message);
        this.detail = detail;
    }
}
