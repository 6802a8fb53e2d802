/*
 * Drives SensitivityActivity under Robolectric. The activity starts with a value of 30 and a
 * default of 50. Each test moves the SeekBar or taps a button, then reads the result the activity
 * set before it finished. The label beside the bar follows every progress change, and the result
 * intent carries the chosen value under "rate".
 */
package com.nornetor.thecamhi.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nornetor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SensitivityActivityTest {

    /**
     * Each call builds a fresh activity through setup(), so create, start and resume have run and
     * the views already show the extras' values.
     */
    private static SensitivityActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SensitivityActivity.class)
                .putExtra("uid", "ASEN-000001-ABCDE").putExtra("isHsr", false)
                .putExtra("Sensitivity", 30).putExtra("defSensitivity", 50);
        return Robolectric.buildActivity(SensitivityActivity.class, intent).setup().get();
    }

    @Test
    public void applyReturnsTheChosenValueAndRestoreTheDefault() {
        SensitivityActivity activity = open();
        SeekBar bar = activity.findViewById(R.id.sb_sensitivity);
        TextView rate = activity.findViewById(R.id.tv_sensitivity_rate);
        // The bar spans 0 to 100 and starts at the "Sensitivity" extra (30), not at the default.
        assertEquals(100, bar.getMax());
        assertEquals(30, bar.getProgress());
        assertEquals("30", rate.getText().toString());
        bar.setProgress(72);
        assertEquals("72", rate.getText().toString());
        // tv_application returns the bar's current value, 72, and finishes the screen.
        activity.findViewById(R.id.tv_application).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(72, shadowOf(activity).getResultIntent().getIntExtra("rate", -1));
        assertTrue(activity.isFinishing());

        SensitivityActivity restore = open();
        // The second screen starts at 30 again, and tapping tv_volume returns the "defSensitivity"
        // extra (50) instead of the bar's value.
        restore.findViewById(R.id.tv_volume).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(restore).getResultCode());
        assertEquals(50, shadowOf(restore).getResultIntent().getIntExtra("rate", -1));
        assertTrue(restore.isFinishing());
    }

    @Test
    public void aSliderAtZeroAppliesZero() {
        SensitivityActivity activity = open();
        ((SeekBar) activity.findViewById(R.id.sb_sensitivity)).setProgress(0);
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_sensitivity_rate)).getText().toString());
        activity.findViewById(R.id.tv_application).performClick();
        // -1 is only the fallback of getIntExtra, so reading 0 shows that a slider at zero is put
        // into the result as 0 and not dropped.
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("rate", -1));
    }
}
