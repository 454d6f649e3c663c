// Stands in for the Facebook SDK's AccessToken (com.facebook, not served for AndroidX): the token
// a Facebook login gives. The stand-in login never gives one.
package com.facebook;

public final class AccessToken {
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
