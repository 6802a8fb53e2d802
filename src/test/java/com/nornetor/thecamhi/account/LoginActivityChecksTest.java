/*
 * Drives one LoginActivity through a chain of inputs, each refused by a different check, and after
 * each click asserts the matching toast, that no dialog appeared and that customHttp stayed null.
 * The cases run from an empty user name, a number not starting with 1, an empty password and a
 * letters-only password to valid fields with no network.
 */
package com.nornetor.thecamhi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.nornetor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login's field checks: each refused field shows its toast and sends no request. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityChecksTest {

    @Test
    public void eachRefusedFieldShowsItsToastWithoutRequest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertToast(login, "", "abc123", R.string.username_not_empty);
        // Ten digits, not starting with 1.
        assertToast(login, "2380013800", "abc123", R.string.not_right_mobile);
        assertToast(login, "13800138000", "", R.string.psw_not_empty);
        // Six letters and no digit.
        assertToast(login, "13800138000", "abcdef", R.string.psw_hint1);

        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With both Wi-Fi and mobile network info removed, fields that pass every earlier check
        // can only be refused for the missing network.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertToast(login, "13800138000", "abc123", R.string.account_error_network);
    }

    /**
     * The same activity is reused; since the latest toast is never reset here, each assertion
     * relies on the click showing a new toast with the expected text.
     */
    private void assertToast(LoginActivity login, String user, String password, int text) {
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_psw)).setText(password);
        login.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(text), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // customHttp still null shows that no request object was built for the refused input.
        assertNull(login.customHttp);
    }
}
