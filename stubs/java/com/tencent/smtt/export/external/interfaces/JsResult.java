/* Stand-in for the Tencent X5 web engine's JsResult (com.tencent.smtt.export.external.interfaces, not served): answers a page's dialog through Android's own android.webkit.JsResult. */
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void cancel();
}
