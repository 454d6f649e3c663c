// Stands in for BadgeView's QBadgeView (q.rorbin.badgeview, not served; BadgeAnimator beside it is
// the app's own copy): a round badge that shows a count, or a dot.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class QBadgeView extends TextView {

    private final GradientDrawable background = new GradientDrawable();

    public QBadgeView(Context context) {
        super(context);
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        setBadgeNumber(0);
    }

    /** 0 hides the badge, a negative number shows a dot, a positive one the count (99+ above 99). */
    public void setBadgeNumber(int number) {
        float density = getResources().getDisplayMetrics().density;
        int size = (int) ((number < 0 ? 8 : 18) * density);
        setMinWidth(size);
        setMinHeight(size);
        setText(number > 99 ? "99+" : number > 0 ? String.valueOf(number) : "");
        setVisibility(number == 0 ? View.GONE : View.VISIBLE);
    }

    public void setBadgeBackgroundColor(int color) {
        background.setColor(color);
    }

    /** Called when the drag-out animation ends: the badge was dismissed. */
    void reset() {
        setBadgeNumber(0);
    }
}
