// Stands in for the ad network SDK's interstitial (not served): "loads" asynchronously on the main
// thread; show() puts up the placeholder ad and reports it closed right after.
package adnetwork;

import android.app.Activity;
import android.app.Dialog;

public class Interstitial {

    private boolean loaded;

    public void load(Runnable onLoaded) {
        AdView.MAIN.post(() -> {
            loaded = true;
            if (onLoaded != null) onLoaded.run();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, Runnable onClosed) {
        loaded = false;
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(new AdView(activity));
        dialog.show();
        AdView.MAIN.post(() -> {
            dialog.dismiss();
            if (onClosed != null) onClosed.run();
        });
    }
}
