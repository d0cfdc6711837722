// Stand-in for the uni-app host (not served by any registry): the callback of a JavaScript call.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    /** Answers once; the page's callback is dropped afterwards. */
    void invoke(Object data);

    /** Answers and keeps the page's callback for later answers. */
    void invokeAndKeepAlive(Object data);
}
