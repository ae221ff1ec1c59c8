/*
 * Runs VideoCreator on mp4 resources and blocks on a latch until it reports through its callback.
 * The test then checks which callback fired. For a created file, it also parses output.mp4 with
 * mp4parser to check the track types and lengths.
 */
package com.sysavio.gemidowhatsapp.utils.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoCreatorTest {

    /**
     * Picked video whose path MediaProvider returns for content Uris.
     */
    private static final File VIDEO = new File("src/test/resources/video.mp4");

    /** A media provider whose rows hold VIDEO's path. */
    public static final class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Any query, whatever its Uri, gets one row whose first column holds VIDEO's absolute
         * path.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {VIDEO.getAbsolutePath()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * A count of 1, so the first callback releases the await in create.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    /**
     * Set by the callback thread and read only after await, which orders the write before the
     * read.
     */
    private String outcome;
    private File created;

    /** Runs VideoCreator and names the callback that it got. */
    private String create(Uri uri, long delay) throws InterruptedException {
        new VideoCreator(RuntimeEnvironment.getApplication(), uri, delay, new VideoCreationCallback() {
            @Override public void onVideoNotFound() { outcome = "not found"; done.countDown(); }
            @Override public void onVideoCreated(File file) { created = file; outcome = "created"; done.countDown(); }
            @Override public void onVideoCreationFailed() { outcome = "failed"; done.countDown(); }
        }).execute();
        // Fails the test if no callback arrives within 60 s.
        assertTrue(done.await(60, TimeUnit.SECONDS));
        return outcome;
    }

    /** Checks that output.mp4 holds a video, then an audio track, of these lengths in ms. */
    private void assertOutput(long... ms) throws Exception {
        List<Track> tracks = MovieCreator.build(created.getPath()).getTracks();
        // Exactly two tracks: video at index 0, audio at index 1.
        assertEquals(2, tracks.size());
        for (int i = 0; i < 2; i++) {
            Track track = tracks.get(i);
            assertEquals(i == 0 ? "vide" : "soun", track.getHandler());
            // Converts the track length from its timescale units to ms. For example, duration
            // 90000 at timescale 15000 gives 6000 ms, which may differ from the expected value by
            // up to 50 ms.
            assertEquals(ms[i], track.getDuration() * 1000 / track.getTrackMetaData().getTimescale(), 50);
        }
    }

    @Test
    public void createsFromPickedVideoWithDelay() throws Exception {
        // Registers MediaProvider under the authority "media", so the content Uri below resolves
        // to it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        assertEquals("created", create(Uri.parse("content://media/external/video/media/1"), 1500));
        // 3 times the 2 s video; 1.5 s of silence, then the 5 s clip.
        assertOutput(6000, 6500);
    }

    @Test
    public void createsFromVideoUnderOneSecond() throws Exception {
        // Uses a file Uri, so no provider is needed.
        assertEquals("created", create(Uri.fromFile(new File("src/test/resources/short.mp4")), 0));
        // For this input the expected video is 6400 ms and the audio 5000 ms.
        assertOutput(6400, 5000);
    }

    @Test
    public void videoWithoutVideoTrackFails() throws Exception {
        // The file holds no video track, and the expected outcome is the failure callback.
        assertEquals("failed", create(Uri.fromFile(new File("src/test/resources/audio.mp4")), 0));
    }

    @Test
    public void missingFileIsNotFound() throws Exception {
        // No file exists at this path, so the expected callback is not found.
        assertEquals("not found", create(Uri.fromFile(new File("missing.mp4")), 0));
    }
}
