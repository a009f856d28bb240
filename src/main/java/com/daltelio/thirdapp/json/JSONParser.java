package com.daltelio.thirdapp.json;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a request to the backend and parses its reply as a JSON object. POST sends the params
 * form-encoded in the body; any other method appends them to the url as a query string. Runs
 * the network call on the calling thread, so callers use it inside an AsyncTask.
 */
public class JSONParser {

    /**
     * Both timeouts are in milliseconds: 15 s to connect and 30 s to read.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    public JSONObject makeHttpRequest(String url, String method, HashMap<String, String> params) {
        return makeRequest(url, method, params, null);
    }

    /**
     * Shared by JSONParserAuth: a non-null token goes in the "Authorization: Bearer" header.
     * Returns null when the request or the parse fails.
     */
    protected JSONObject makeRequest(String url, String method, HashMap<String, String> params, String token) {
        try {
            String paramString = encodeParams(params);
            String result;
            // The comparison is case-sensitive, so "post" goes out as a query-string request.
            if (method.equals("POST")) {
                result = sendRequest(url, method, "application/x-www-form-urlencoded; charset=UTF-8", paramString, token);
            } else {
                // No "?" is added when there are no params.
                if (paramString.length() > 0) {
                    url = url + "?" + paramString;
                }
                result = sendRequest(url, method, null, null, token);
            }
            if (result == null) {
                return null;
            }
            // The reply must be a JSON object. An array or non-JSON text throws, and the method
            // returns null.
            return new JSONObject(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Opens the url with the given method and optional body, and returns the reply body (also for
     * an error status, whose body the backend fills the same way), or null when the request fails.
     * RestClient sends its JSON posts through here too.
     */
    public static String sendRequest(String url, String method, String contentType, String body, String token) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestProperty("Accept", "application/json");
            if (token != null) {
                conn.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (body != null) {
                // The length is in bytes, not characters: "é" is one char but two UTF-8 bytes, and
                // a wrong Content-Length breaks the request.
                byte[] bytes = body.getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream os = conn.getOutputStream();
                os.write(bytes);
                os.close();
            }

            int responseCode = conn.getResponseCode();
            // getInputStream throws for a status of 400 or above, so the error stream is read
            // instead. It is null when there is no body.
            InputStream is = responseCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (is == null) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Line breaks become "\n", which does not affect JSON parsing.
                sb.append(line).append("\n");
            }
            reader.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                // The connection is released whether the request succeeds or fails.
                conn.disconnect();
            }
        }
        return null;
    }

    // key1=value1&key2=value2, UTF-8 url-encoded; a null value goes as an empty string
    private static String encodeParams(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            // HashMap order is unspecified, so the order of params in the string may vary.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                // Form encoding turns a space into "+": {"a": "x y"} gives "a=x+y".
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append("=")
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        return sb.toString();
    }
}
