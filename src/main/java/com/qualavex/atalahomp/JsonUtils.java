/*
 * Network helpers shared by the activities: a connectivity check run before requests, a GET that
 * returns a response body as text or null, and a YouTube video id taken from a link. Callers treat
 * null from getJSONString as any failure, whether no answer, an error status or a read error.
 */
package com.qualavex.atalahomp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JsonUtils {

    /**
     * Group 1 is everything after v=, youtu.be/ or /embed/ up to the next #, &, ? or /; for
     * example, watch?v=abc&t=10 gives abc.
     */
    private static final Pattern VIDEO_ID = Pattern.compile("(?:[?&]v=|youtu\\.be/|/embed/)([^#&?/]+)");

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, hence the null check.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The body of a GET of url as it came, or null when the request fails or isn't answered with 200.
     */
    public static String getJSONString(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Each timeout is 10 seconds, so a stalled connect or read ends in null after about
            // that long.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                // getResponseCode sends the request; any status but 200, such as 404 or 500,
                // yields null without reading the body.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The video id of a YouTube watch (?v=), short (youtu.be/) or embed (/embed/) link; null for any
     * other link.
     */
    public static String getVideoId(String url) {
        Matcher matcher = VIDEO_ID.matcher(url);
        return matcher.find() ? matcher.group(1) : null;
    }
}
