/*
 * Builds an MP4 on a background thread by looping a chosen video's picture track and laying a
 * bundled AAC clip, optionally preceded by silence, under it. The clip's length in whole seconds
 * sets how many video copies are appended, and one video pass's length sets how many audio copies
 * follow. The muxed result is written to output.mp4 in the external cache, replacing any earlier
 * file of that name. Outcomes go to the callback: onVideoCreated with the file, onVideoNotFound
 * for a path lookup failure, or onVideoCreationFailed for a missing video track or an I/O error.
 */
package com.sysavio.gemidowhatsapp.utils.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.SilenceTrackImpl;
import com.sysavio.gemidowhatsapp.exceptions.FilePathNotFoundException;
import com.sysavio.gemidowhatsapp.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class VideoCreator extends AsyncTask<Void, Void, Void> {

    /**
     * MP4 handler type that marks video tracks; audio and any other tracks in the source video are
     * ignored.
     */
    private static final String VIDEO_HANDLER = "vide";
    private static final String GEMIDO_44100_ASSET = "gemido44100.aac";

    @SuppressLint("StaticFieldLeak")
    private final Context context;
    private final Uri videoUri;
    private final long delay;
    private final String asset;
    private final VideoCreationCallback videoCreationCallback;

    public VideoCreator(Context context,
                        final Uri videoUri,
                        final long delay,
                        final VideoCreationCallback videoCreationCallback) {
        // Only the application context is kept, so a running task does not hold an Activity alive;
        // the lint suppression on the field rests on this.
        this.context = context.getApplicationContext();
        this.videoUri = videoUri;
        this.delay = delay;
        this.asset = GEMIDO_44100_ASSET;
        this.videoCreationCallback = videoCreationCallback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        File temp = null;
        try {
            Movie result = new Movie();
            // FileDataSourceImpl takes a File, so the asset stream goes through FileUtils.getFile
            // to get one; that file is deleted in the finally block on every exit path.
            temp = FileUtils.getFile(context, context.getAssets().open(asset));
            AACTrackImpl aacTrack = new AACTrackImpl(new FileDataSourceImpl(temp));

            // Whole seconds, truncated: for example, 441000 units at timescale 44100 gives 10, and
            // a clip under 1 s gives 0.
            long audioDuration = aacTrack.getDuration() / aacTrack.getTrackMetaData().getTimescale();

            Movie countdown = MovieCreator.build(FileUtils.getPath(context, videoUri));
            Track countdownTrack = null;
            // The first track with a video handler wins and the rest are skipped.
            for (Track track : countdown.getTracks()) {
                if (track.getHandler().equals(VIDEO_HANDLER)) {
                    countdownTrack = track;
                    break;
                }
            }
            // With no video track the task reports failure and stops; finally still deletes the
            // temporary audio file.
            if (countdownTrack == null) {
                videoCreationCallback.onVideoCreationFailed();
                return null;
            }
            long countdownDuration = countdownTrack.getDuration() / countdownTrack.getTrackMetaData().getTimescale();
            // Enough loops to outlast the audio: with 10 s of audio and a 3 s video, 10/3+1 = 4
            // copies give 12 s. A video under 1 s is counted in its own time units, over audioDuration + 1 s.
            int countdownRepeat = (int) (countdownDuration > 0 ? audioDuration / countdownDuration
                    : (audioDuration + 1) * countdownTrack.getTrackMetaData().getTimescale()
                    / countdownTrack.getDuration()) + 1;
            Track videoTracks[] = new Track[countdownRepeat];
            // Every slot gets the same track object, the last video track found, so AppendTrack
            // plays it countdownRepeat times back to back.
            for (int i=0; i<countdownRepeat; i++) {
                for (Track track : countdown.getTracks()) {
                    if (track.getHandler().equals(VIDEO_HANDLER)) {
                        videoTracks[i] = track;
                    }
                }
            }
            result.addTrack(new AppendTrack(videoTracks));

            Track audioTracks[];
            // With a delay, a silence track shaped after the AAC track goes first, followed by the
            // same number of audio copies as in the no-delay branch.
            if (delay != 0) {
                Track silenceTrack = new SilenceTrackImpl(aacTrack, delay);
                // This covers one pass of the source video, not the looped total: a 3 s video with
                // 10 s of audio gives 3/10+1 = 1 copy, and a 25 s video gives 25/10+1 = 3.
                int audioRepeat = (int) (countdownDuration / audioDuration) + 1;
                audioTracks = new Track[audioRepeat + 1];
                audioTracks[0] = silenceTrack;
                for (int i = 1; i < audioTracks.length; i++) {
                    audioTracks[i] = aacTrack;
                }
            } else {
                int audioRepeat = (int) (countdownDuration / audioDuration) + 1;
                audioTracks = new Track[audioRepeat];
                for (int i = 0; i < audioTracks.length; i++) {
                    audioTracks[i] = aacTrack;
                }
            }
            result.addTrack(new AppendTrack(audioTracks));

            // Muxes both appended tracks into one MP4 box tree; the video and audio tracks may end
            // at different times.
            Container container = new DefaultMp4Builder().build(result);
            File output = new File(context.getExternalCacheDir().getAbsolutePath(), "output.mp4");
            // try-with-resources closes the channel before onVideoCreated hands the file out.
            try (FileChannel outputFile = new FileOutputStream(output).getChannel()) {
                container.writeContainer(outputFile);
            }
            // Runs inside doInBackground, so the callback is invoked on the worker thread, not the
            // UI thread.
            videoCreationCallback.onVideoCreated(output);
        } catch (IOException error) {
            error.printStackTrace();
            videoCreationCallback.onVideoCreationFailed();
        } catch (FilePathNotFoundException e) {
            e.printStackTrace();
            videoCreationCallback.onVideoNotFound();
        } finally {
            if (temp != null) {
                temp.delete();
            }
        }
        // The task itself returns no result; everything is reported through the callback.
        return null;
    }
}
