package com.fenranex.indiandating;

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

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helpers for what a screen shows: its visible texts, clicks by text, snackbars, pickers and
 * the screens it starts.
 */
public final class Screen {

    private Screen() {
    }

    /** Runs what the main looper has due, and what comes due in the next half second (animations). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The texts of the text views on screen (a hint where the field is empty), in layout order. */
    public static List<String> texts(View root) {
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
    public static void click(View root, String text) {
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
    public static String snackbar(Activity activity) {
        idle();
        String text = null;
        for (View view : views(activity.getWindow().getDecorView())) {
            if (view.getId() == com.google.android.material.R.id.snackbar_text) text = ((TextView) view).getText().toString();
        }
        return text;
    }

    /** Picks a date in the latest date picker; dialog buttons answer through the main looper. */
    public static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Waits until the activity has started another one and gives its intent. */
    public static Intent nextStarted(Activity activity) {
        Server.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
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
