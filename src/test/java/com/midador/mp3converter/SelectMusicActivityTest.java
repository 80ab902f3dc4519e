package com.midador.mp3converter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.midador.mp3converter.ringdroid.RingdroidEditActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectMusicActivityTest {

    /** The device's audio by name; CutDialog plays a track or opens the editor on it. */
    @Test
    public void listsDeviceAudioAndOpensCutMenu() {
        File song = Media.track("Music/a song.mp3", 1);
        File voice = Media.track("Recordings/voice.m4a", 1);
        // No videos. The audio is registered as song then voice, which is also the display-name
        // order, since Media returns rows in registration order.
        Media.register(Collections.<File>emptyList(), Arrays.asList(song, voice));
        SelectMusicActivity activity = Robolectric.buildActivity(SelectMusicActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_music);
        assertEquals(2, list.getCount());
        // The shown name drops the extension.
        assertEquals("a song", list.getItemAtPosition(0).toString());

        list.performItemClick(null, 0, 0);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvCut)).performItemClick(null, 0, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(song), play.getData());
        assertEquals("audio/*", play.getType());

        list.performItemClick(null, 1, 0);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvCut)).performItemClick(null, 1, 0);
        // Lets work the cut item queued on the main looper run before the started activity is
        // checked.
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(999, edit.requestCode);
        assertEquals(Intent.ACTION_EDIT, edit.intent.getAction());
        assertEquals(voice.getPath(), edit.intent.getData().getPath());
        // An .m4a gets the generic audio icon.
        assertEquals(R.drawable.ic_type_audio, RingdroidEditActivity.icon);
    }
}
