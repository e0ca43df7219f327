// Stand-in for the ad SDK's HTTP response: the body text.
package com.millennialmedia.internal.net;

public class HttpResponse {
    public String content;
}
