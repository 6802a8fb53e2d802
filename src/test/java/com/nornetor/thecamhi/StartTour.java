/*
 * Walks the app screen by screen under Robolectric: opens the launcher intent, lets the main
 * looper settle, saves a PNG of the window and any showing dialog, taps that dialog's sure button
 * if it has one, fills and submits the login form when tour.user is set, then waits for the
 * activity to start another and follows that intent. The walk ends after five screens or when a
 * screen starts nothing within the wait.
 */
package com.nornetor.thecamhi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.nornetor.R;
import com.nornetor.thecamhi.account.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README): starts the app as the Android host does (its Application, then the launcher
 * activity), agrees to the consent dialog, follows the app to each screen it opens, saves a screenshot of each
 * into target/screenshots/ and prints its class name. With -Dtour.user and -Dtour.password it logs in on
 * LoginActivity, against the server that -Dhicustomhttp.address names.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartTour {

    /**
     * The qualifiers fix a 360x640 dp screen at hdpi (density 1.5), so each screenshot is 540x960
     * px.
     */
    @Test
    public void tour() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        File folder = new File("target/screenshots");
        folder.mkdirs();
        // Each step builds a new activity from the intent the previous one started; earlier
        // activities are left as they are.
        for (int step = 1; intent != null && step <= 5; step++) {
            // The class comes from the intent's component name; asSubclass throws
            // ClassCastException if it is not an Activity.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Runs work posted during setup, such as a dialog shown from a posted task, before the
            // screenshot is taken.
            shadowOf(Looper.getMainLooper()).idle();
            File file = new File(folder, step + "-" + screen.getSimpleName() + ".png");
            save(activity, file);
            System.out.println("StartTour: " + screen.getName() + "  " + file);

            // Only the most recent dialog is checked, and only one with a view of id sure is
            // clicked; the click comes after the screenshot, so the image shows the dialog open.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.sure) != null) {
                dialog.findViewById(R.id.sure).performClick();
            }
            // The password falls back to empty when tour.password is not set.
            if (activity instanceof LoginActivity && System.getProperty("tour.user") != null) {
                ((EditText) activity.findViewById(R.id.et_username)).setText(System.getProperty("tour.user"));
                ((EditText) activity.findViewById(R.id.et_psw)).setText(System.getProperty("tour.password", ""));
                activity.findViewById(R.id.tv_confirm).performClick();
            }
            intent = null;
            // Polls up to 100 times, advancing the looper clock 100 ms per round, which gives a
            // screen about 10 s of looper time and 1 s of real time for a reply arriving from
            // another thread.
            for (int i = 0; i < 100 && intent == null; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
                intent = shadowOf(activity).getNextStartedActivity();
            }
            // The latest toast is not cleared between steps, so one toast may be printed again on
            // later steps.
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("StartTour: toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
            }
        }
    }

    /** Draws the activity's window, and a dialog showing over it, at the screen's size into a PNG. */
    private static void save(Activity activity, File file) throws Exception {
        // The bitmap covers the whole display in pixels.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(activity.getWindow().getDecorView(), canvas, width, View.MeasureSpec.EXACTLY, height);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // Dims the activity's image with a translucent black layer before the dialog is drawn
            // over it.
            canvas.drawColor(0x99000000);
            View view = dialog.getWindow().getDecorView();
            // A dialog window width of MATCH_PARENT or WRAP_CONTENT is negative, so such a dialog
            // gets the full screen width.
            int dialogWidth = dialog.getWindow().getAttributes().width > 0 ? dialog.getWindow().getAttributes().width : width;
            canvas.save();
            view.measure(View.MeasureSpec.makeMeasureSpec(dialogWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            // The dialog is measured first so it can be centred: a 300x200 px dialog on 540x960 is
            // drawn at (120, 380); draw() then measures it again with the same width.
            canvas.translate((width - view.getMeasuredWidth()) / 2f, (height - view.getMeasuredHeight()) / 2f);
            draw(view, canvas, dialogWidth, View.MeasureSpec.AT_MOST, height);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Width is always exact; heightMode lets the activity fill the screen height (EXACTLY) and a
     * dialog take only the height it needs (AT_MOST). Layout is at the origin; a dialog's position
     * comes from the canvas translation.
     */
    private static void draw(View view, Canvas canvas, int width, int heightMode, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, heightMode));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(canvas);
    }
}
