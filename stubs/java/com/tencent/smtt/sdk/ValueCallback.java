/* Stand-in for the Tencent X5 web engine's ValueCallback (com.tencent.smtt.sdk, not served): the same shape as Android's own android.webkit.ValueCallback, so it is handed on as it is. */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
