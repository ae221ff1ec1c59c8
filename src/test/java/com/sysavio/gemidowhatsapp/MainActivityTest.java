/*
 * Checks the whole pick-to-toast flow through Launch.pick, and checks that a BaseView with no
 * activity shows no toast.
 */
package com.sysavio.gemidowhatsapp;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sysavio.mvplib.events.view.BaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void pickedVideoWithDelayIsCreated() throws Exception {
        // A delay of 1500 ms typed into the field.
        String toast = Launch.pick(new File("src/test/resources/video.mp4"), "1500");
        // The toast is the assertion message, so a failure shows what the app reported.
        assertTrue(toast, toast.startsWith("Video created: ") && toast.endsWith("/output.mp4"));
    }

    @Test
    public void viewWithoutActivityShowsNoToast() {
        // Anonymous BaseView whose getActivity returns null.
        new BaseView() {
            @Override
            public Activity getActivity() {
                return null;
            }
        }.showToast(R.string.video_not_found);
        // The test expects showToast to show nothing when there is no activity.
        assertNull(ShadowToast.getLatestToast());
    }
}
