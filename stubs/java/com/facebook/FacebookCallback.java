// Stands in for the Facebook SDK's FacebookCallback (com.facebook, not served for AndroidX).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
