// Stands in for khirr Android-Bottom-Bar's BottomBarView (net.khirr.library.bottombar, not served):
// the layout's container that a BottomBar fills with its items.
package net.khirr.library.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BottomBarView extends LinearLayout {

    public BottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
