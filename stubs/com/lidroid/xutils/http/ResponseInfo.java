// Replacement for xUtils 2's response (not served): its result.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    /**
     * Only the result; xUtils also holds status code.
     */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
