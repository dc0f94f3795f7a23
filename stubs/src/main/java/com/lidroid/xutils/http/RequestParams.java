// Stand-in for xUtils 2's RequestParams: query-string parameters (appended to the url) and body parameters
// (a url-encoded form, or multipart when a file is added), UTF-8.
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * There are no headers or raw body entity here, unlike the library's RequestParams, whose
 * addHeader and setBodyEntity add them to a request.
 */
public class RequestParams {

    private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(NameValuePair nameValuePair) {
        bodyParams.add(nameValuePair);
    }

    public void addBodyParameter(String key, File file) {
        fileParams.put(key, file);
    }

    public List<NameValuePair> getQueryStringParams() {
        return queryStringParams;
    }

    public List<NameValuePair> getBodyParams() {
        return bodyParams;
    }

    public Map<String, File> getFileParams() {
        return fileParams;
    }
}
