// Replacement for xUtils 2's HTTP error (not served).
package com.lidroid.xutils.exception;

/**
 * Carries no status code, unlike xUtils.
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }
}
