// Stand-in for xUtils 2's HttpException: the failure handed to RequestCallBack.onFailure (HTTP status >= 300 or an I/O error).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    /**
     * xUtils' HttpException also carries the HTTP status as exceptionCode, while this one keeps
     * only the message.
     */
    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
