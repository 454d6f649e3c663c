// Stands in for the Facebook SDK's CallbackManager (com.facebook, not served for AndroidX): it
// takes the login screen's activity result. No Facebook screen is ever started here, so no result
// is ever its own.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
