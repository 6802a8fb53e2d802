/*
 * Drives SplashActivity2 under Robolectric through its start paths and checks what each leaves
 * behind. On a first start, setup() leaves a consent dialog showing. Agreeing stores the isfshow
 * preference flag at once, starts a delayed hand-off, and starts background loading of the uid map
 * and, on a HUAWEI build, the push token. On a later start the stored flag and account skip the
 * dialog. Preferences live in the shared application context, and the static HiDataValue token is
 * reset by hand after its test.
 */
package com.nornetor.thecamhi.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.nornetor.R;
import com.nornetor.thecamhi.account.LoginActivity;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.utils.SharePreUtils;
import com.nornetor.thecamhi.utils.UidConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The start job: consent dialog, then LoginActivity or MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivity2Test {

    /**
     * Robolectric's application context, so SharePreUtils reads and writes the same preference
     * files the activity uses.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartAsksConsentAndAgreeOpensLogin() throws InterruptedException {
        // setup() takes the activity through create, start and resume, so the consent dialog is
        // already showing when the activity is returned.
        SplashActivity2 splash = Robolectric.buildActivity(SplashActivity2.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.agreements_title),
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());

        // Agreeing must write the isfshow flag right away; the move to the next screen only
        // happens once the main looper's clock is advanced.
        dialog.findViewById(R.id.sure).performClick();
        assertTrue(SharePreUtils.getBoolean("isfshow", context, "isfshow"));
        // Moves the paused main looper six seconds ahead so any delayed task posted within that
        // time runs and starts the next screen.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The uid map is filled asynchronously, so this polls up to 100 times at 20 ms, about two
        // seconds; a map still empty afterwards makes get return null and the length check throw.
        for (int i = 0; i < 100 && UidConfigUtil.blackUidMap.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(2, UidConfigUtil.blackUidMap.get("TEST-000001-ABCDE").length);
    }

    @Test
    public void agreeOnAHuaweiPhoneGivesThePushToken() throws InterruptedException {
        // Robolectric restores Build values after each test, so this manufacturer holds only for
        // this test's agree path.
        ShadowBuild.setManufacturer("HUAWEI");
        Robolectric.buildActivity(SplashActivity2.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        // Same polling as the uid map: up to about two seconds for the token to arrive after
        // agreeing.
        for (int i = 0; i < 100 && HiDataValue.NewPushToken.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertFalse(HiDataValue.NewPushToken.isEmpty());
        // The token must also be stored in preferences, under the same names the activity reads.
        assertEquals(SharePreUtils.getString("NewPushToken", context, "pushtoken"), HiDataValue.NewPushToken);
        // NewPushToken is static and outlives the test, so it is emptied for later tests; a failed
        // assertion above leaves it set.
        HiDataValue.NewPushToken = "";
    }

    @Test
    public void disagreeFinishes() {
        SplashActivity2 splash = Robolectric.buildActivity(SplashActivity2.class).setup().get();
        // The cancel button finishes the splash screen without starting another one.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(splash.isFinishing());
        // Refusing leaves the flag unset, so the dialog shows again on the next start.
        assertFalse(SharePreUtils.getBoolean("isfshow", context, "isfshow"));
    }

    @Test
    public void laterStartWithAccountSkipsDialogAndOpensMain() {
        // The flag plus a stored account and password is the later-start case: no dialog, and the
        // next screen is the main one rather than login.
        SharePreUtils.putBoolean("isfshow", context, "isfshow", true);
        SharePreUtils.putString("cache", context, "userAccount", "13800138000");
        SharePreUtils.putString("cache", context, "accountPsw", "abc123");
        SplashActivity2 splash = Robolectric.buildActivity(SplashActivity2.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // Runs tasks that became due during the timed idle, so the start of MainActivity has
        // happened before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
