/*
 * Robolectric tests that start VideoCutDemo on a real video file, work its controls and check the
 * results: the output file as probed through Media, the convert button's label and progress,
 * toasts, dialogs, broadcasts and started intents. Conversions run a host ffmpeg program through
 * the stubbed FFmpeg class, and the ffmpeg.program property can swap that program. Open is read
 * through the static VideoCutDemo.btnOpen, so each test checks it only after starting its own
 * activity.
 */
package com.midador.mp3converter.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.midador.mp3converter.Media;
import com.midador.mp3converter.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoCutDemoTest {
    /**
     * Folder where every expected output lies; the first test shows that the activity's save path
     * is built here from the video's base name.
     */
    private final File output = new File(Environment.getExternalStorageDirectory(), "MP3Converter");

    /** Started as MainActivity starts it. */
    private VideoCutDemo start(File video, Bundle savedState) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCutDemo.class)
                .putExtra("uri", Uri.fromFile(video)).putExtra("video_path", video.getPath())
                .putExtra("video_time", 3000L);
        ActivityController<VideoCutDemo> controller = Robolectric.buildActivity(VideoCutDemo.class, intent);
        // setup runs create, start and resume; given a saved bundle it also restores that state,
        // which keepsVideoPosition relies on.
        VideoCutDemo activity = (savedState == null ? controller.setup() : controller.setup(savedState)).get();
        // Runs the work that setup posted to the main looper, so the caller sees its effects.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private void convert(final VideoCutDemo activity) {
        activity.findViewById(R.id.complete_frame).performClick();
        // The stub FFmpeg clears its process only in the final callback it posts, the same one
        // that delivers onSuccess or onFailure and then onFinish, so when this returns the
        // activity has handled the outcome.
        Media.runUntil(() -> !activity.ffmpeg.isFFmpegCommandRunning());
    }

    private static String text(VideoCutDemo activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** AAC by stream copy into MP3Converter, with progress, toast, Open, media scan and an ad. */
    @Test
    public void convertsToM4aByStreamCopy() {
        VideoCutDemo activity = start(Media.video("Movies/my clip.mp4", true), null);
        File m4a = new File(output, "my clip.m4a");
        // The default name keeps the base name, space included, and takes the m4a extension.
        assertEquals(m4a.getPath(), text(activity, R.id.save_path));
        // Collects every label the convert button shows, to catch the progress text that is gone
        // by the end.
        final List<String> labels = new ArrayList<>();
        ((TextView) activity.findViewById(R.id.complete_frame)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                labels.add(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });

        convert(activity);

        assertEquals("aac", Media.probe(m4a, "stream=codec_name"));
        // Some label during the run read Cancel (99 %) or Cancel (100 %), so progress was shown up
        // to the end; either number passes.
        assertTrue(labels.toString(), labels.stream().anyMatch(l -> l.matches("Cancel \\((99|100) %\\)")));
        assertEquals("Convert", text(activity, R.id.complete_frame));
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.pb_convert)).getProgress());
        assertEquals("Conversion finished", ShadowToast.getTextOfLatestToast());
        // Open stays off at the moment of success and turns on only after 500 ms of main-looper
        // time.
        assertFalse(VideoCutDemo.btnOpen.isEnabled());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(VideoCutDemo.btnOpen.isEnabled());
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(m4a), scan.getData());
        // The InterstitialAd stub logs under the tag Ads on loadAd, so this proves that an ad
        // request was made.
        assertTrue(ShadowLog.getLogsForTag("Ads").get(0).msg.startsWith("interstitial requested"));
    }

    /** An mp3 at the bitrate chosen in the second spinner. */
    @Test
    public void convertsToMp3AtChosenBitrate() {
        VideoCutDemo activity = start(Media.video("Movies/clip.mp4", true), null);
        ((Spinner) activity.findViewById(R.id.spinner2)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.spinner3)).setSelection(2);
        // The selections above, index 1 then index 2, give an mp3 at 192000 b/s, as the probe
        // below checks; idling lets Android's posted selection callbacks run before Convert is
        // clicked.
        shadowOf(getMainLooper()).idle();

        convert(activity);

        assertEquals("mp3,192000", Media.probe(new File(output, "clip.mp3"), "stream=codec_name,bit_rate"));
    }

    /** A video without sound fails to convert, and Open stays off. */
    @Test
    public void videoWithoutAudioFails() {
        VideoCutDemo activity = start(Media.video("Movies/silent.mp4", false), null);

        convert(activity);

        assertEquals("Conversion failed", ShadowToast.getTextOfLatestToast());
        // Even after the 500 ms that enable Open on success, it stays off.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(VideoCutDemo.btnOpen.isEnabled());
    }

    /** Convert while a conversion runs kills it; a FIFO that nothing writes keeps ffmpeg waiting. */
    @Test
    public void convertAgainCancels() {
        File fifo = Media.storage("Movies/stuck.mp4");
        Media.run("mkfifo", fifo.getPath());
        VideoCutDemo activity = start(fifo, null);
        activity.findViewById(R.id.complete_frame).performClick();
        // The stub sets its process inside execute, so the command counts as running at once.
        assertTrue(activity.ffmpeg.isFFmpegCommandRunning());
        assertEquals("Cancel", text(activity, R.id.complete_frame));

        // The second click ends the stuck run; convert then waits for the stub's final callback,
        // which for a killed run leaves out both the success and the failure call, and the label
        // must still return to Convert.
        convert(activity);

        assertEquals("Convert", text(activity, R.id.complete_frame));
        assertFalse(new File(output, "stuck.m4a").exists());
    }

    /** The new name shows in the path and is what is written; Open turns gray. */
    @Test
    public void renameSetsTheOutput() {
        VideoCutDemo activity = start(Media.video("Movies/clip.mp4", true), null);
        // Open is switched on first so the later check proves that renaming turns it off.
        activity.enableOpenButton();
        activity.findViewById(R.id.save_path).performClick();
        android.app.Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edit_file)).setText("song");
        rename.findViewById(R.id.btn_ok).performClick();

        // The typed name gets the m4a extension and stays in the output folder.
        assertEquals(new File(output, "song.m4a").getPath(), text(activity, R.id.save_path));
        assertFalse(VideoCutDemo.btnOpen.isEnabled());
        convert(activity);
        assertTrue(new File(output, "song.m4a").exists());
    }

    /** Open views the converted file as audio. */
    @Test
    public void opensConvertedFile() {
        VideoCutDemo activity = start(Media.video("Movies/clip.mp4", true), null);
        convert(activity);
        // Waits the 500 ms after which Open is enabled, before clicking the output path.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));

        activity.findViewById(R.id.mp3_path).performClick();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(output, "clip.m4a")), view.getData());
        assertEquals("audio/*", view.getType());
    }

    /** A program that cannot start, or that fails, shows the dialog; OK finishes. */
    @Test
    public void unsupportedDeviceFinishes() {
        File video = Media.video("Movies/clip.mp4", true);
        // The first program cannot be started, so the stub's loadBinary throws
        // FFmpegNotSupportedException; false starts but exits non-zero, so loadBinary calls
        // onFailure; both must reach the same dialog.
        for (String program : new String[]{"/nonexistent/ffmpeg", "false"}) {
            // The stub reads this property each time it starts a program, so setting it before
            // start takes effect.
            System.setProperty("ffmpeg.program", program);
            try {
                // Dialogs from earlier starts stay in the shown list, so the count taken here
                // indexes the first dialog of this start.
                int shown = ShadowDialog.getShownDialogs().size();
                VideoCutDemo activity = start(video, null);
                // Shown before the loading dialog of the video.
                AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().get(shown);
                assertEquals("Device not supported", shadowOf(dialog).getTitle().toString());
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(getMainLooper()).idle();
                assertTrue(program, activity.isFinishing());
            } finally {
                // Cleared even when an assertion fails, so later tests run the default ffmpeg.
                System.clearProperty("ffmpeg.program");
            }
        }
    }

    /** Back finishes with the hold / push_right_out animation. */
    @Test
    public void backFinishesWithAnimation() {
        VideoCutDemo activity = start(Media.video("Movies/clip.mp4", true), null);
        activity.findViewById(R.id.btn_back).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(R.anim.hold, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.push_right_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    /** The saved position is restored and kept, paused, once the video is ready. */
    @Test
    public void keepsVideoPosition() {
        File video = Media.video("Movies/clip.mp4", true);
        VideoCutDemo activity = start(video, null);
        ((VideoView) activity.findViewById(R.id.custom_video)).seekTo(1500);
        // The position set by seekTo, 1500 ms, is what the saved state must carry.
        Bundle state = new Bundle();
        activity.onSaveInstanceState(state);

        VideoView restored = start(video, state).findViewById(R.id.custom_video);
        ShadowVideoView shadow = shadowOf(restored);
        // The test fires the prepared callback itself, with a null player, to stand for the video
        // becoming ready.
        shadow.getOnPreparedListener().onPrepared(null);

        assertEquals(1500, restored.getCurrentPosition());
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
    }

    /** A file that the video view cannot play drops the loading dialog. */
    @Test
    public void unplayableVideoDropsLoading() throws Exception {
        File notVideo = Media.storage("Movies/notes.mp4");
        java.nio.file.Files.write(notVideo.toPath(), "notes".getBytes());
        VideoCutDemo activity = start(notVideo, null);
        // Right after start the newest dialog is the loading dialog.
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // The error callback is fired by hand, with a null player.
        shadowOf((VideoView) activity.findViewById(R.id.custom_video)).getOnErrorListener().onError(null, 1, 0);

        assertFalse(loading.isShowing());
    }

    /** Paths with spaces split apart are joined again; without spaces the array is kept. */
    @Test
    public void fixSpaceBarRejoinsPaths() {
        // Built without setup: fixSpaceBar works on an activity that never went through its
        // lifecycle.
        VideoCutDemo activity = new VideoCutDemo();
        // The input path /a b.mp4 arrives split into /a and b.mp4, and those two tokens are joined
        // back into one.
        assertArrayEquals(new String[]{"-i", "/a b.mp4", "x.mp3"},
                activity.fixSpaceBar(new String[]{"-i", "/a", "b.mp4", "x.mp3"}, "/a b.mp4", "x.mp3"));
        // Splitting on spaces gives seven tokens, -i, /a, b.mp4, -vn, /o, p and q.mp3, which must
        // become four with both paths whole.
        assertArrayEquals(new String[]{"-i", "/a b.mp4", "-vn", "/o p q.mp3"},
                activity.fixSpaceBar("-i /a b.mp4 -vn /o p q.mp3".split(" "), "/a b.mp4", "/o p q.mp3"));
        String[] plain = {"-i", "a.mp4", "x.mp3"};
        // When neither path holds a space, the very array passed in comes back, not a copy.
        assertSame(plain, activity.fixSpaceBar(plain, "a.mp4", "x.mp3"));
    }
}
