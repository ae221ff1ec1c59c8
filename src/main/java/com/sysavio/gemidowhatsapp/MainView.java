/*
 * Reports each VideoCreationCallback outcome as a toast. Every callback posts BaseView.showToast
 * through runOnUiThread, so a callback from any thread shows its toast on the UI thread.
 * getActivity supplies the activity that showToast uses.
 */
package com.sysavio.gemidowhatsapp;

import android.app.Activity;

import com.sysavio.gemidowhatsapp.utils.video.VideoCreationCallback;
import com.sysavio.mvplib.events.view.BaseView;

import java.io.File;

/**
 * Shows each outcome of VideoCreator as a toast, posted to the UI thread.
 */
public final class MainView extends BaseView implements VideoCreationCallback {

    private final Activity activity;

    public MainView(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onVideoNotFound() {
        activity.runOnUiThread(() -> showToast(R.string.video_not_found));
    }

    @Override
    public void onVideoCreated(File file) {
        // The created file's absolute path fills the video_created string's format argument.
        activity.runOnUiThread(() -> showToast(R.string.video_created, file.getAbsolutePath()));
    }

    @Override
    public void onVideoCreationFailed() {
        activity.runOnUiThread(() -> showToast(R.string.video_creation_failed));
    }
}
