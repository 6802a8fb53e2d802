package com.nornetor.thecamhi.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.nornetor.R;
import com.nornetor.thecamhi.ReplacementServer;
import com.nornetor.thecamhi.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the account screen tests share: typing, waiting for the server's reply, registering and logging in. */
final class AccountScreens {

    private AccountScreens() {
    }

    static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until the condition holds (HiCustomHttp answers from its own thread), at most 10 s. */
    static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static void waitForToast(String text) {
        waitUntil(() -> text.equals(latestToast()));
    }

    static Intent nextStarted(Activity activity) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Asks for a check code on RegisterActivity (type "register" or "reset_psw") and returns the one the server sent. */
    static String getCode(ReplacementServer server, Activity register, String phone) {
        type(register, R.id.et_username, phone);
        ShadowToast.reset();
        register.findViewById(R.id.tv_get_code).performClick();
        waitForToast(string(R.string.get_code_success));
        return server.get().checkCodeSentTo(phone);
    }

    /** Registers through RegisterActivity with the code the server sent; returns the screen it opened. */
    static Intent register(ReplacementServer server, String phone, String password) {
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("type", "register")).setup();
        RegisterActivity activity = controller.get();
        String code = getCode(server, activity, phone);
        type(activity, R.id.et_psw, password);
        type(activity, R.id.et_confirm_psw, password);
        type(activity, R.id.et_code, code);
        ((CheckBox) activity.findViewById(R.id.cb_register)).setChecked(true);
        activity.findViewById(R.id.tv_confirm).performClick();
        Intent started = nextStarted(activity);
        controller.pause().stop().destroy();
        return started;
    }

    /** Logs in through LoginActivity: true when it opened MainActivity, false when it showed the server's refusal. */
    static boolean logsIn(String phone, String password) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        type(activity, R.id.et_username, phone);
        type(activity, R.id.et_psw, password);
        ShadowToast.reset();
        activity.findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null || latestToast() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        controller.pause().stop().destroy();
        if (started != null) {
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        }
        return started != null;
    }
}
