// Stand-in for the Facebook SDK's Graph API response: the local answer's text.
package com.facebook;

public class GraphResponse {
    private final String body;

    GraphResponse(String body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return body;
    }
}
