/*
 * Splits a url string at its first '?' into the part before it and a map of its query parameters.
 */
package com.jaltalor.platform.utils;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Splits a url into its query parameters.
 */
public final class UrlParser {

    private UrlParser() {
    }

    public static final class ParseResult {
        public String url;
        /**
         * Stays null when the url has no '?'; it is an empty map when nothing follows the '?'.
         */
        public Map<String, String> params;
    }

    /**
     * @return null for an empty url
     */
    public static ParseResult parse(String url) {
        if (url == null || url.isEmpty()) return null;
        Uri uri = Uri.parse(url);
        ParseResult result = new ParseResult();
        int q = url.indexOf('?');
        result.url = q >= 0 ? url.substring(0, q) : url;
        if (q >= 0) {
            result.params = new HashMap<>();
            for (String name : uri.getQueryParameterNames()) {
                // getQueryParameter returns the first decoded value of a repeated name, so
                // "?a=1&a=2" maps a to "1".
                result.params.put(name, uri.getQueryParameter(name));
            }
        }
        return result;
    }
}
