package com.galvetia.mahemdabad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What a person does with and sees on a screen run in Robolectric.
 */
final class Ui {

    private Ui() {
    }

    /** Runs the main thread for this long, frames and animations included. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Every text shown under the view, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The first view that all() finds, or null. */
    static <T extends View> T find(View root, Class<T> type, String text) {
        List<T> found = all(root, type, text);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The shown views under root of this type that show this text or have it as description (any
     * view of the type, for null).
     */
    static <T extends View> List<T> all(View root, Class<T> type, String text) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root) && root.isShown() && (text == null
                || text.equals(String.valueOf(root.getContentDescription()))
                || root instanceof TextView && text.equals(((TextView) root).getText().toString()))) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type, text));
            }
        }
        return found;
    }

    /** Drags the row at this position to the left across most of the list, and lets go. */
    static void swipeLeft(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() * 0.9f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            x -= list.getWidth() * 0.08f;
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x, y, 0));
        idle(1000);
    }
}
