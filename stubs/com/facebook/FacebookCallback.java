/*
 * Stand-in for Facebook Login's FacebookCallback (the Facebook SDK is not used: a sign-in needs Facebook's servers,
 * which are not here).
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
