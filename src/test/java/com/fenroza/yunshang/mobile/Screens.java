/*
 * Test helpers that move through the app's screens the way Android would. open builds an activity
 * from an intent and runs it through setup. nextStarted polls for the next activity the app asks
 * for, running the main looper while the app's other threads work. withText and dialog find what a
 * test taps, and drainAsyncTasks lets queued AsyncTasks finish before teardown. show, bitmap and
 * tree print a screen's visible view tree and, when asked, render it to a PNG. Every member is
 * static and relies only on Robolectric's global state.
 */
package com.fenroza.yunshang.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app from screen to screen under Robolectric, as Android would start them, and shows each. */
public final class Screens {
    /**
     * Not instantiable; every member is static.
     */
    private Screens() {
    }

    /** Lets the app's own threads and timers run, with the main looper, until it starts its next screen. */
    static Intent nextStarted(long timeoutMillis) throws InterruptedException {
        // A wall-clock deadline, with a real 50 ms sleep between polls, because work on the app's
        // other threads runs in real time rather than on the looper's clock.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            // Runs whatever has been posted to the main thread, which is where the next
            // startActivity may come from.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each started screen is
            // handed out once.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        // Null after the timeout; callers that read its component then fail there.
        return null;
    }

    /** Waits until the AsyncTasks queued so far have run, so none asks the stand-in after it stops. */
    public static void drainAsyncTasks() throws InterruptedException {
        CountDownLatch drained = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so this countdown runs only after
        // every task queued before it. The await below gives up silently after 20 s.
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        drained.await(20, TimeUnit.SECONDS);
    }

    static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component. A named class that is not an Activity makes
        // asSubclass throw ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, postCreate, resume and visible, as a launch would.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling afterwards runs what the lifecycle callbacks posted, such as dialogs shown
        // through a handler.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The first view under root showing exactly this text. */
    public static View withText(View root, String text) {
        // The whole text must match, so searching for "1" does not find a view showing "10".
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // Depth-first in child order, so the first match wins; null if no view in the subtree
        // matches.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none. Callers that go on to read its window assume one is
        // showing.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Prints the screen's view tree (and a dialog over it), and writes target/screens/NAME.png when asked to. */
    static void show(Activity activity, String name, boolean png) throws Exception {
        System.out.println("=== " + activity.getClass().getName() + " ===");
        System.out.print(tree(activity.getWindow().getDecorView()));
        Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("--- dialog ---");
            System.out.print(tree(dialog.getWindow().getDecorView()));
        }
        if (png) {
            // Relative to the working directory; mkdirs creates target/screens on first use.
            File file = new File("target/screens", name + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap(activity.getWindow().getDecorView(), activity).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("=== screenshot: " + file.getAbsolutePath() + " ===");
        }
    }

    private static Bitmap bitmap(View root, Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // A window not yet laid out has zero size, and createBitmap rejects a zero dimension. It
        // is therefore measured and laid out at the full display size first, for example 720x1280
        // at w360dp-h640dp-xhdpi.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, dm.widthPixels, dm.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    static String tree(View view) {
        StringBuilder out = new StringBuilder();
        tree(view, 0, out);
        return out.toString();
    }

    private static void tree(View view, int depth, StringBuilder out) {
        // GONE views and their whole subtrees are left out; INVISIBLE ones stay and are marked.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Prints the resource entry name, such as #login_but. Ids with no resource entry
                // throw NotFoundException and print in hex instead.
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                out.append(" #0x").append(Integer.toHexString(view.getId()));
            }
        }
        if (view.getVisibility() == View.INVISIBLE) {
            out.append(" INVISIBLE");
        }
        // Only non-empty text is quoted, so empty labels and fields add nothing to the line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tree(group.getChildAt(i), depth + 1, out);
            }
        }
    }
}
