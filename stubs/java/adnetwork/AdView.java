// Stands in for the ad network SDK (not served): an ad "loads" asynchronously on the main thread
// and shows as a plain placeholder, a coloured box with the word "Ad".
package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public interface Listener {
        void onAdLoaded(AdView adView);
    }

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(0xFFFFC107);
    }

    public static void load(Context context, Listener listener) {
        MAIN.post(() -> listener.onAdLoaded(new AdView(context)));
    }
}
