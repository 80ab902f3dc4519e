/*
 * Robolectric tests that start the app the way the launcher does and follow it into its three
 * screens, and that check the application's tracker. Media makes two three-second videos with
 * ffmpeg and serves them as MediaStore rows. That lets the row count, row text, extras and content
 * URI be checked against known values.
 */
package com.midador.mp3converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.midador.mp3converter.view.VideoCutDemo;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The app's start: what the launcher opens lists the videos and opens one, and My music and Cut music. */
    @Test
    public void startsFromLauncher() throws Exception {
        // A name with a space checks that DISPLAY_NAME is shown unchanged.
        File clip = Media.video("Movies/clip.mp4", true);
        File spaced = Media.video("Movies/my holiday.mp4", true);
        Media.register(Arrays.asList(clip, spaced), Collections.<File>emptyList());
        // Resolving the launch intent, rather than naming MainActivity, also checks which activity
        // the manifest marks as the launcher.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.midador.mp3converter");
        Activity main = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();

        ListView lvVideo = main.findViewById(R.id.lv_video);
        assertEquals(2, lvVideo.getCount());
        // Measuring and laying out make the ListView create its row views, so getChildAt has a
        // row. "clip.mp4" is row 0 and "my holiday.mp4" is row 1.
        lvVideo.measure(0, 0);
        lvVideo.layout(0, 0, 480, 800);
        assertEquals("my holiday.mp4", ((TextView) lvVideo.getChildAt(1)).getText().toString());

        lvVideo.performItemClick(null, 1, lvVideo.getItemIdAtPosition(1));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoCutDemo.class.getName(), open.getComponent().getClassName());
        assertEquals(spaced.getPath(), open.getStringExtra("video_path"));
        // Media reports duration as ffprobe's seconds times 1000, so the 3 s clip gives about
        // 3000; the tolerance of 100 absorbs encoder rounding.
        assertEquals(3000, open.getLongExtra("video_time", 0), 100);
        // The tapped video is Media's second, so its _ID is 2.
        assertEquals("content://media/external/video/media/2", open.getParcelableExtra("uri").toString());

        main.findViewById(R.id.btn_music).performClick();
        assertEquals(MusicListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btn_cut).performClick();
        assertEquals(SelectMusicActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** One tracker, the same on every call. */
    @Test
    public void trackerIsMadeOnce() {
        // getDefaultTracker must return a tracker, and the same object on repeated calls.
        MyApplication application = (MyApplication) RuntimeEnvironment.getApplication();
        assertNotNull(application.getDefaultTracker());
        assertSame(application.getDefaultTracker(), application.getDefaultTracker());
    }
}
