/*
 * Robolectric tests that run the editor's real ffmpeg cut on a five-second track. save starts the
 * activity with an ACTION_EDIT intent whose data is the bare file path, types the range and clicks
 * Save. It then pumps the main looper until the injected FFmpeg reports no command running, so
 * toasts, the result and the output file can be checked.
 */
package com.midador.mp3converter.ringdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.midador.mp3converter.Media;
import com.midador.mp3converter.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RingdroidEditActivityTest {
    /**
     * Five seconds, so a cut from 1 to 3 lies inside the track.
     */
    private final File track = Media.track("Music/my song.mp3", 5);
    /**
     * The name the editor derives: "my song.mp3" gives "my song_cut.mp3".
     */
    private final File cut = new File(track.getParent(), "my song_cut.mp3");

    /** Started as AudioDialog and CutDialog start it, then Save with the given start and end. */
    private RingdroidEditActivity save(String start, String end) {
        // Set before start, as the menus do, because onCreate puts it on the action bar.
        RingdroidEditActivity.icon = R.drawable.ic_type_mp3;
        // Parsing a plain path gives a URI whose getPath is that path, which is what the editor
        // reads.
        Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(track.getPath()))
                .setClassName(RuntimeEnvironment.getApplication(), RingdroidEditActivity.class.getName());
        final RingdroidEditActivity activity = Robolectric.buildActivity(RingdroidEditActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edit_start)).setText(start);
        ((EditText) activity.findViewById(R.id.edit_end)).setText(end);
        activity.findViewById(R.id.btn_save).performClick();
        // A refused range starts no command, so the loop ends at once.
        Media.runUntil(() -> !activity.ffmpeg.isFFmpegCommandRunning());
        return activity;
    }

    /** The part between start and end is written beside the track, and the editor returns RESULT_OK. */
    @Test
    public void cutsBetweenStartAndEnd() {
        RingdroidEditActivity activity = save("1", "3");

        assertEquals("my song.mp3", activity.getTitle().toString());
        // 3 − 1 gives 2 seconds; the 0.1 tolerance allows for stream copy cutting on packet
        // boundaries.
        assertEquals(2.0, Double.parseDouble(Media.probe(cut, "format=duration")), 0.1);
        assertEquals("Cut saved", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** An empty field or an end not after the start runs nothing; a failed cut stays open. */
    @Test
    public void refusesBadRangeAndReportsFailure() {
        // Empty start, empty end, equal times and end before start must each be refused without
        // running ffmpeg.
        for (String[] range : new String[][]{{"", "3"}, {"1", ""}, {"3", "3"}, {"3", "1"}}) {
            RingdroidEditActivity activity = save(range[0], range[1]);
            assertEquals("Enter a start and an end after it, in seconds", ShadowToast.getTextOfLatestToast());
            assertFalse(cut.exists());
            assertFalse(activity.isFinishing());
        }
        // Without its input ffmpeg fails, so the failure toast shows and the editor must stay
        // open.
        track.delete();
        RingdroidEditActivity activity = save("1", "3");
        assertEquals("Cut failed", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
