// Stands in for khirr Android-Bottom-Bar's BottomBar (net.khirr.library.bottombar, not served): a
// row of icon items (with optional titles and badges) in a BottomBarView, one of them selected.
package net.khirr.library.bottombar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import q.rorbin.badgeview.QBadgeView;

public class BottomBar {

    /** Returns true when the pressed item is to become the selected one. */
    public interface OnItemClickListener {
        boolean onItemSelected(int id);
    }

    public static class Item {
        final int id;
        final String title;
        final int icon;

        public Item(int id, int icon) {
            this(id, null, icon);
        }

        public Item(int id, String title, int icon) {
            this.id = id;
            this.title = title;
            this.icon = icon;
        }
    }

    private final Context context;
    private final BottomBarView view;
    private final List<Item> items = new ArrayList<>();
    private final Map<Integer, ImageView> icons = new LinkedHashMap<>();
    private final Map<Integer, TextView> titles = new LinkedHashMap<>();
    private final Map<Integer, QBadgeView> badges = new LinkedHashMap<>();
    private int selectedColor = 0xFF000000;
    private int unselectedColor = 0xFF9E9E9E;
    private int badgeColor = 0xFFFF0000;
    private int dividerColor = 0xFFE0E0E0;
    private int selectedId;
    private OnItemClickListener listener;

    public BottomBar(Context context, BottomBarView view) {
        this.context = context;
        this.view = view;
    }

    public BottomBar setSelectedColor(int colorRes) {
        selectedColor = ContextCompat.getColor(context, colorRes);
        return this;
    }

    public BottomBar setUnselectedColor(int colorRes) {
        unselectedColor = ContextCompat.getColor(context, colorRes);
        return this;
    }

    public BottomBar setBadgeColor(int colorRes) {
        badgeColor = ContextCompat.getColor(context, colorRes);
        return this;
    }

    public BottomBar setDividerColor(int colorRes) {
        dividerColor = ContextCompat.getColor(context, colorRes);
        return this;
    }

    public BottomBar addItem(Item item) {
        items.add(item);
        return this;
    }

    /** Fills the view, in the order the items were added; the first one is selected. */
    public BottomBar build() {
        view.removeAllViews();
        float density = context.getResources().getDisplayMetrics().density;
        View divider = new View(context);
        divider.setBackgroundColor(dividerColor);
        view.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));
        LinearLayout row = new LinearLayout(context);
        view.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        for (Item item : items) {
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            int padding = (int) (8 * density);
            content.setPadding(0, padding, 0, padding);
            ImageView icon = new ImageView(context);
            icon.setImageResource(item.icon);
            content.addView(icon);
            icons.put(item.id, icon);
            if (item.title != null) {
                TextView title = new TextView(context);
                title.setText(item.title);
                title.setTextSize(12);
                content.addView(title);
                titles.put(item.id, title);
            }
            QBadgeView badge = new QBadgeView(context);
            badge.setBadgeBackgroundColor(badgeColor);
            badges.put(item.id, badge);

            FrameLayout cell = new FrameLayout(context);
            cell.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            badgeParams.leftMargin = (int) (16 * density);
            badgeParams.topMargin = (int) (4 * density);
            cell.addView(badge, badgeParams);
            cell.setOnClickListener(v -> press(item.id));
            row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        if (!items.isEmpty()) select(items.get(0).id);
        return this;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public int getSelectedId() {
        return selectedId;
    }

    /** As a tap on the item. */
    public void forcePressed(int id) {
        press(id);
    }

    /** Goes back to the given item, as a tap on it. */
    public void onBackPressed(int id) {
        press(id);
    }

    /** Shows a dot on the item. */
    public void setBadgeIndicator(int id) {
        setBadgeCount(id, -1);
    }

    public void removeBadgeIndicator(int id) {
        setBadgeCount(id, 0);
    }

    /** 0 hides the badge. */
    public void setBadgeCount(int id, int count) {
        QBadgeView badge = badges.get(id);
        if (badge != null) badge.setBadgeNumber(count);
    }

    private void press(int id) {
        if (listener == null || listener.onItemSelected(id)) select(id);
    }

    private void select(int id) {
        selectedId = id;
        for (Map.Entry<Integer, ImageView> icon : icons.entrySet()) {
            int color = icon.getKey() == id ? selectedColor : unselectedColor;
            icon.getValue().setColorFilter(color);
            TextView title = titles.get(icon.getKey());
            if (title != null) title.setTextColor(color);
        }
    }
}
