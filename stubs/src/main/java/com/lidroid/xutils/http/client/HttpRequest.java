// Stand-in for xUtils 2's HttpRequest; the code uses only its HttpMethod enum.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        /**
         * Only GET and POST exist here, while xUtils also lists PUT, DELETE, HEAD and others.
         */
        GET, POST
    }
}
