package com.daltelio.thirdapp.json;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * JSONParser for the calls that need the logged-in user: the stored token goes in the
 * "Authorization: Bearer" header. GET and DELETE send the params as a query string, POST in the
 * body.
 */
public class JSONParserAuth extends JSONParser {

    public JSONObject makeHttpRequest(String url, String method, HashMap<String, String> params, String token) {
        // A null token sends no Authorization header, the same as JSONParser.makeHttpRequest.
        return makeRequest(url, method, params, token);
    }
}
