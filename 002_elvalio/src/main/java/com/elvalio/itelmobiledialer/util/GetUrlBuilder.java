package com.elvalio.itelmobiledialer.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/** Builds a GET URL: the base URL followed by the parameters as an URL-encoded query string. */
public class GetUrlBuilder {
    private final String url;
    private final Map<String, String> parameters;

    public GetUrlBuilder(String url, Map<String, String> parameters) {
        this.url = url;
        this.parameters = parameters;
    }

    public String getQueryUrl() {
        StringBuilder query = new StringBuilder();
        if (parameters != null) {
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                if (query.length() > 0) query.append('&');
                query.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            }
        }
        if (query.length() == 0) return url;
        // The base may already end with "?" (or hold a query), as the billing URLs do.
        String separator = url.endsWith("?") || url.endsWith("&") ? "" : (url.contains("?") ? "&" : "?");
        return url + separator + query;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
