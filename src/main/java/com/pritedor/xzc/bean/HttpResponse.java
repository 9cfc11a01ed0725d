/*
 * Holds the outcome of an HTTP call as a numeric state, a message, the parsed JSON body and the
 * raw response text. Only state 1 counts as success.
 */
package com.pritedor.xzc.bean;

import org.json.JSONObject;

public class HttpResponse {
    private int state;
    private String message;

    private JSONObject data;
    private String originalString;

    public HttpResponse(int state) {
        this(state, null, null, null);
    }

    public HttpResponse(int state, String message, JSONObject data, String originalString) {
        this.state = state;
        this.message = message;
        this.data = data;
        this.originalString = originalString;
    }

    /**
     * State 0 makes isSuccess false, so a response built here always reads as a failure that
     * carries only a text.
     */
    public HttpResponse(String message) {
        this(0, message, null, null);
    }

    public JSONObject getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getOriginalString() {
        return originalString;
    }

    public boolean isSuccess() {
        return state == 1;
    }
}
