/*
 * Lets the user type a delay in ms and pick a video, then starts a VideoCreator for the picked Uri
 * with that delay. Clicking the pick button opens the system video picker. Its result comes back
 * through onActivityResult, which passes the MainView built in onCreate as the callback for the
 * outcome.
 */
package com.sysavio.gemidowhatsapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;

import com.sysavio.gemidowhatsapp.utils.video.VideoCreator;

/**
 * Takes a delay in ms and a picked video, and hands both to VideoCreator.
 */
public final class MainActivity extends Activity {

    /**
     * Request code sent with the picker intent and checked again in onActivityResult.
     */
    private static final int PICK_VIDEO = 1;

    private EditText delay;
    private MainView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        delay = findViewById(R.id.delay);
        view = new MainView(this);
        findViewById(R.id.pick_video).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), PICK_VIDEO));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker returns RESULT_CANCELED, so nothing starts.
        if (requestCode == PICK_VIDEO && resultCode == RESULT_OK) {
            // Empty text means a delay of 0. Other text goes to Long.parseLong, so "1500" becomes
            // 1500.
            String text = delay.getText().toString();
            new VideoCreator(this, data.getData(), text.isEmpty() ? 0 : Long.parseLong(text), view).execute();
        }
    }
}
