/* Stand-in for the Tencent QQ open SDK's IUiListener (com.tencent.tauth, QQ sharing and sign-in, not served): hears the outcome of a share. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
