/*
 * Tests the About screen: the app and SDK versions, the hidden switch that sets
 * HiDataValue.shareIsOpen after ten taps on the version, and the log button shown in debug mode.
 * Both flags are static, so HiSystemValue.DEBUG_MODE is saved when the test instance is built and
 * put back afterwards, and shareIsOpen is reset around each test.
 */
package com.nornetor.thecamhi.account;

import android.view.View;
import android.widget.TextView;

import com.hichip.sdk.HiChipSDK;
import com.hichip.system.HiSystemValue;
import com.nornetor.R;
import com.nornetor.thecamhi.activity.setting.LogManagementActivity;
import com.nornetor.thecamhi.base.TitleView;
import com.nornetor.thecamhi.bean.HiDataValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About (VersionInfoActivity). */
@RunWith(RobolectricTestRunner.class)
public class VersionInfoActivityTest {

    /**
     * Read when JUnit builds the instance for a test, before that test changes the flag.
     */
    private final boolean debugMode = HiSystemValue.DEBUG_MODE;
    private ActivityController<VersionInfoActivity> controller;

    @Before
    public void setUp() {
        HiDataValue.shareIsOpen = false;
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        HiSystemValue.DEBUG_MODE = debugMode;
        HiDataValue.shareIsOpen = false;
    }

    private VersionInfoActivity open() {
        controller = Robolectric.buildActivity(VersionInfoActivity.class).setup();
        return controller.get();
    }

    private static void tap(View view, int times) {
        for (int i = 0; i < times; i++) {
            view.performClick();
        }
    }

    @Test
    public void showsTheVersionsAndTenTapsInOneVisitTurnSharingOn() {
        HiSystemValue.DEBUG_MODE = false;
        VersionInfoActivity activity = open();
        TextView version = activity.findViewById(R.id.app_version_tv);

        assertEquals("1.0", version.getText().toString());
        assertEquals(HiChipSDK.getSDKVersion(), ((TextView) activity.findViewById(R.id.txt_SDK_version)).getText().toString());
        // With DEBUG_MODE false, the title's right text, the log button, is hidden.
        assertEquals(View.GONE, ((TitleView) activity.findViewById(R.id.title_top)).getRightText().getVisibility());

        // Nine taps, then a pause and resume, then one tap: ten in all, yet sharing stays off, so
        // the count starts over on resume. Nine more make ten since the resume, and sharing turns
        // on.
        tap(version, 9);
        controller.pause().resume();
        tap(version, 1);
        assertFalse(HiDataValue.shareIsOpen);
        tap(version, 9);
        assertTrue(HiDataValue.shareIsOpen);
    }

    @Test
    public void logButtonShowsInDebugModeAndOpensLogManagement() {
        HiSystemValue.DEBUG_MODE = true;
        VersionInfoActivity activity = open();
        TextView log = ((TitleView) activity.findViewById(R.id.title_top)).getRightText();

        assertEquals(View.VISIBLE, log.getVisibility());
        // The visible right text opens LogManagementActivity.
        log.performClick();
        assertEquals(LogManagementActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
