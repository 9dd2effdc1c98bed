package com.galvetia.mahemdabad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galvetia.mahemdabad.helper.SQLiteHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start on this machine, which start.sh runs (it is not a test): it signs in as a user
 * of the stand-in server's data, as the login screen would, opens a screen in Robolectric, does
 * the steps given one by one, and prints what each screen shows once its requests are answered.
 *
 * Steps: tap:TEXT or tap:TEXT#N (the first or Nth view showing TEXT, or described by it),
 * type:TEXT (into the text box), search:TEXT (opening the search box when it is closed),
 * pick:ITEM or pick:ITEM#N (in the first or Nth spinner that lists it),
 * swipe:ROW (to the left), menu:TITLE (an options menu item, or Home), file:PATH (picked in the
 * file picker that is open).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity screen;
    private Toast toastShown;

    @Test
    public void start() throws Exception {
        SQLiteHandler users = new SQLiteHandler(app);
        users.getWritableDatabase().execSQL("INSERT INTO user (uid) VALUES (?)",
                new Object[]{System.getProperty("uid", "u1")});
        users.close();
        open(new Intent(app, Class.forName(app.getPackageName() + "." + System.getProperty("screen", "StaffPostActivity"))));
        for (String step : System.getProperty("steps", "").split("\n")) {
            if (!step.isEmpty()) {
                System.out.println("> " + step);
                perform(step.substring(0, step.indexOf(':')), step.substring(step.indexOf(':') + 1));
                show();
            }
        }
    }

    private void open(Intent intent) throws Exception {
        screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        show();
    }

    private void perform(String kind, String argument) throws Exception {
        View decor = screen.getWindow().getDecorView();
        switch (kind) {
            case "tap":
                String[] target = argument.split("#");
                Dialog dialog = ShadowDialog.getLatestDialog();
                List<View> found = new ArrayList<>();
                if (dialog != null && dialog.isShowing()) {
                    found.addAll(Ui.all(dialog.getWindow().getDecorView(), View.class, target[0]));
                }
                found.addAll(Ui.all(decor, View.class, target[0]));
                int which = target.length > 1 ? Integer.parseInt(target[1]) - 1 : 0;
                if (which >= found.size()) {
                    throw new IllegalArgumentException("The screen shows no " + argument);
                }
                found.get(which).performClick();
                break;
            case "type":
                Ui.find(decor, EditText.class, null).setText(argument);
                break;
            case "search":
                if (Ui.find(decor, SearchView.class, null) == null) {
                    Ui.find(decor, View.class, "Search").performClick();
                    Ui.idle(100);
                }
                Ui.find(decor, SearchView.class, null).setQuery(argument, false);
                break;
            case "pick":
                String[] choice = argument.split("#");
                pick(decor, choice[0], choice.length > 1 ? Integer.parseInt(choice[1]) : 1);
                break;
            case "swipe":
                Ui.swipeLeft(Ui.find(decor, RecyclerView.class, null), Integer.parseInt(argument));
                break;
            case "menu":
                PopupMenu menu = new PopupMenu(screen, decor);
                screen.getMenuInflater().inflate(R.menu.menu_main, menu.getMenu());
                int item = android.R.id.home;
                for (int i = 0; i < menu.getMenu().size(); i++) {
                    if (menu.getMenu().getItem(i).getTitle().toString().equals(argument)) {
                        item = menu.getMenu().getItem(i).getItemId();
                    }
                }
                shadowOf(screen).clickMenuItem(item);
                break;
            case "file":
                shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                        Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(argument))));
                break;
            default:
                throw new IllegalArgumentException("No such step: " + kind);
        }
    }

    /** Picks the item in the nth spinner that lists it. */
    private static void pick(View view, String item, int nth) {
        for (Spinner spinner : Ui.all(view, Spinner.class, null)) {
            for (int i = 0; i < spinner.getCount(); i++) {
                if (spinner.getItemAtPosition(i).toString().equals(item) && --nth == 0) {
                    // Robolectric's setSelection(position) would tell the listener twice.
                    spinner.setSelection(i, false);
                    return;
                }
            }
        }
        throw new IllegalArgumentException("No spinner lists " + item);
    }

    /** Lets the requests be answered, then prints the screen, and follows it to the next one. */
    private void show() throws Exception {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            Ui.idle(100);
        }
        System.out.println("== " + screen.getTitle() + " (" + screen.getClass().getSimpleName() + ")");
        for (String line : lines(screen.findViewById(android.R.id.content))) {
            System.out.println("   " + line);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog: " + String.join(" | ", lines(dialog.getWindow().getDecorView())));
        }
        if (ShadowToast.getLatestToast() != toastShown) {
            toastShown = ShadowToast.getLatestToast();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null && next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
            System.out.println("-> opens " + next.getComponent().getShortClassName() + " " + next.getExtras());
            open(next);
        } else if (next != null) {
            Intent inner = next.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("-> starts " + next.getAction() + " " + (inner != null ? inner.getExtras() : next.getType()));
        }
    }

    /** What a view shows, a line each; a list row or a spinner is one line. */
    private static List<String> lines(View view) {
        List<String> lines = new ArrayList<>();
        if (!view.isShown()) {
            return lines;
        }
        if (view instanceof RecyclerView) {
            for (int i = 0; i < ((RecyclerView) view).getChildCount(); i++) {
                lines.add("row " + i + ": " + String.join(" | ", lines(((RecyclerView) view).getChildAt(i))));
            }
            return lines;
        }
        if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            List<String> items = new ArrayList<>();
            for (int i = 0; i < spinner.getCount(); i++) {
                items.add((i == spinner.getSelectedItemPosition() ? "*" : "") + spinner.getItemAtPosition(i));
            }
            lines.add("choose " + items);
            return lines;
        }
        if (view instanceof CompoundButton) {
            lines.add((((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + ((CompoundButton) view).getText());
        } else if (view instanceof EditText) {
            lines.add("text box: " + ((EditText) view).getText());
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            lines.add(((TextView) view).getText().toString());
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            lines.add("[" + view.getContentDescription() + "]");
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            lines.add("[image]");
        } else if (view instanceof WebView) {
            lines.add("page " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lines.addAll(lines(((ViewGroup) view).getChildAt(i)));
            }
        }
        return lines;
    }
}
