// Stand-in for the ad SDK's error status: a code and its description.
package com.millennialmedia;

public class aa {
    private final int a;
    private final String b;

    public aa(int code, String description) {
        a = code;
        b = description;
    }

    public int getErrorCode() {
        return a;
    }

    public String getDescription() {
        return b;
    }
}
