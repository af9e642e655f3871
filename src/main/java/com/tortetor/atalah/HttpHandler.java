/*
 * Instance wrapper around JsonUtils.getJSONString that returns the same body, or null.
 */
package com.tortetor.atalah;

import com.qualavex.atalahomp.JsonUtils;

public class HttpHandler {

    /**
     * The body of a GET of url, or null when the request fails.
     */
    public String makeServiceCall(String url) {
        return JsonUtils.getJSONString(url);
    }
}
