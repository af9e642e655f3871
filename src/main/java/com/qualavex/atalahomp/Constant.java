/*
 * Request addresses for the app, each built by joining a path or query onto SERVER_URL, so moving
 * the server means changing that one value. Callers append the id or file name named in the field
 * comments; for example, CATEGORY_ITEM_URL plus "5" asks for category 5.
 */
package com.qualavex.atalahomp;

/**
 * Where the backend answers. SERVER_URL is this machine's loopback, where stubs/server.py stands in
 * for the backend; R.string.geturi names the same server's video service.
 */
public class Constant {

    public static final String SERVER_URL = "http://127.0.0.1:18080/";
    /**
     * Every query-style endpoint shares this api.php? prefix, and its query string is the endpoint
     * name alone.
     */
    public static final String API_URL = SERVER_URL + "api.php?";

    public static final String HOME_URL = API_URL + "home";
    public static final String LATEST_URL = API_URL + "latest";
    public static final String FEATURED_URL = API_URL + "featured";
    public static final String CATEGORY_URL = API_URL + "cat_list";
    /** Followed by a category id. */
    public static final String CATEGORY_ITEM_URL = API_URL + "cat_id=";
    /** Followed by a movie id. */
    public static final String SINGLE_CHANNEL_URL = API_URL + "channel_id=";
    /** Followed by a movie id, then "&report=" and the user's text. */
    public static final String REPORT_URL = API_URL + "report_channel_id=";
    /** Followed by an image's file name. */
    public static final String IMAGE_PATH = SERVER_URL + "images/";
}
