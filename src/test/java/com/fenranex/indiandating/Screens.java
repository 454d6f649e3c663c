package com.fenranex.indiandating;

import static com.fenranex.indiandating.Server.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.indiandating.models.Report;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

/**
 * Test helpers for screens: what a screen shows, tapping texts, list rows and dialog buttons as a
 * user does, snackbars, pickers, the screens it starts, and the reports an admin lists.
 */
final class Screens {
    private Screens() {
    }

    /**
     * Waits until a row of the list shows the text, then taps that row and gives it.
     */
    static View clickRow(RecyclerView list, String text) {
        AtomicReference<View> row = new AtomicReference<>();
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) row.set(list.getChildAt(i));
            }
            return row.get() != null;
        });
        row.get().performClick();
        return row.get();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * The first view of the type in the tree.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Taps a button of the latest dialog; the dialog runs its listener from the main looper.
     */
    static void clickDialogButton(int which) {
        latestDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The reports of the type on the first page, as an admin's ReportsListActivity gets them; the
     * server's refusal is thrown.
     */
    static List<Report> reports(String type) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        Report.findAll(0, type, (list, e) -> result.set(e != null ? e : list));
        waitFor(() -> result.get() != null);
        if (result.get() instanceof Exception) throw (Exception) result.get();
        @SuppressWarnings("unchecked") List<Report> list = (List<Report>) result.get();
        return list;
    }

    /**
     * Waits for the first listed report of the type that matches.
     */
    static Report report(String type, Predicate<Report> match) {
        AtomicReference<Report> found = new AtomicReference<>();
        waitFor(() -> {
            try {
                reports(type).stream().filter(match).findFirst().ifPresent(found::set);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return found.get() != null;
        });
        return found.get();
    }

    /** Runs what the main looper has due, and what comes due in the next half second (animations). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The texts of the text views on screen (a hint where the field is empty), in layout order. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : views(root)) {
            if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
                TextView textView = (TextView) view;
                CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
                if (text != null && text.length() > 0) texts.add(text.toString());
            }
        }
        return texts;
    }

    /** Clicks the view showing text, or the nearest clickable view around it. */
    static void click(View root, String text) {
        for (View view : views(root)) {
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
                view.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" in " + texts(root));
    }

    /** The text of the latest snackbar in the activity, or null. */
    static String snackbar(Activity activity) {
        idle();
        String text = null;
        for (View view : views(activity.getWindow().getDecorView())) {
            if (view.getId() == com.google.android.material.R.id.snackbar_text) text = ((TextView) view).getText().toString();
        }
        return text;
    }

    /** Picks a date in the latest date picker; dialog buttons answer through the main looper. */
    static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Waits until the activity has started another one and gives its intent. */
    static Intent nextStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static List<View> views(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views.addAll(views(((ViewGroup) root).getChildAt(i)));
        }
        return views;
    }
}
