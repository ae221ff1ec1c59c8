/*
 * Reports how a video build ended: source missing, file created, or failed.
 */
package com.sysavio.gemidowhatsapp.utils.video;

import java.io.File;

public interface VideoCreationCallback {

    void onVideoNotFound();

    void onVideoCreated(File file);

    void onVideoCreationFailed();
}
