/*
 * Acts as the user in a Robolectric run of MainActivity. It types the delay, clicks the pick
 * button and feeds back the picker result as a file Uri. It then waits for the toast the app shows
 * and prints it. The video and delay come from the "video" and "delay" system properties.
 */
package com.sysavio.gemidowhatsapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (see README): plays the user and the video picker, prints the toast.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /** Starts MainActivity, types the delay (null: none), picks the video, returns the toast. */
    static String pick(File video, String delay) throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (delay != null) {
            ((EditText) activity.findViewById(R.id.delay)).setText(delay);
        }
        activity.findViewById(R.id.pick_video).performClick();
        // Answers the exact intent the click started, so the result carries the PICK_VIDEO request
        // code.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(video)));
        // Polls at most 600 times at 100 ms, about 60 s. Idling the main looper runs the toasts
        // posted with runOnUiThread.
        for (int i = 0; i < 600 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // Null if no toast appeared within the time limit.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void start() throws InterruptedException {
        // With no "delay" property the field stays empty, so the delay is 0.
        System.out.println(pick(new File(System.getProperty("video")), System.getProperty("delay")));
    }
}
