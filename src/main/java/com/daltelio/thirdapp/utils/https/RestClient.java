package com.daltelio.thirdapp.utils.https;

import com.daltelio.thirdapp.json.JSONParser;

import org.json.JSONStringer;

/**
 * Posts a JSON body and hands back the raw reply.
 */
public class RestClient {

    private static RestClient instance;

    private RestClient() {
    }

    /**
     * Synchronized, so two threads asking at once cannot each build their own instance.
     */
    public static synchronized RestClient getInstance() {
        if (instance == null) {
            instance = new RestClient();
        }
        return instance;
    }

    // Returns the reply body, or "" when the request fails.
    public String sendPostReq(String url, JSONStringer body) {
        String response = JSONParser.sendRequest(url, "POST", "application/json; charset=UTF-8", body.toString(), null);
        // A null reply becomes "", so a failed request and an empty body look the same to callers.
        return response == null ? "" : response;
    }
}
