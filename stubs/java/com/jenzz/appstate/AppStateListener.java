// Stands in for jenzz AppState's AppStateListener (com.jenzz.appstate, not served).
package com.jenzz.appstate;

public interface AppStateListener {

    void onAppDidEnterForeground();

    void onAppDidEnterBackground();
}
