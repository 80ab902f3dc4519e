/*
 * Robolectric tests for My music and the track menu opened by a tap. Before each test, two
 * one-second tracks and an image are made in MP3Converter and the activity is started. choose taps
 * a row, then an item of the lvAudio list in the newest dialog, idles the looper and returns the
 * newest dialog. The menu items are used by index: 0 play, 1 cut, 2 rename, 3 delete, 4 tags, 5
 * path. The track list is static, so each test relies on onCreate reloading it.
 */
package com.midador.mp3converter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.midador.mp3converter.ringdroid.RingdroidEditActivity;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.Mp3File;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MusicListActivityTest {
    private File first;
    private File second;
    private MusicListActivity activity;
    private ListView list;

    @Before
    public void openMyMusic() throws Exception {
        // The second name has a space and the other extension, which checks that both survive
        // listing, renaming and playing.
        first = Media.track("MP3Converter/first.mp3", 1);
        second = Media.track("MP3Converter/second song.m4a", 1);
        // An image in the folder that must not be listed.
        Media.storage("MP3Converter/cover.jpg").createNewFile();
        activity = Robolectric.buildActivity(MusicListActivity.class).setup().get();
        list = activity.findViewById(R.id.lv_music);
    }

    /** Taps a track, then an item of its menu. */
    private Dialog choose(int row, int item) {
        // The id passed is 0 because the activity uses only the position.
        list.performItemClick(null, row, 0);
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lvAudio);
        menu.performItemClick(null, item, 0);
        // Lets work the menu item queued on the main looper run before the newest dialog is read.
        shadowOf(getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private String[] rows() {
        String[] rows = new String[list.getCount()];
        for (int i = 0; i < rows.length; i++) {
            // A row's toString is its Music name, without extension.
            rows[i] = list.getItemAtPosition(i).toString();
        }
        return rows;
    }

    /** The tracks of MP3Converter by name, nothing else. */
    @Test
    public void listsConvertedTracks() {
        // The order comes from sorting by path, and cover.jpg is absent.
        assertArrayEquals(new String[]{"first", "second song"}, rows());
    }

    /** Play views the track as audio. */
    @Test
    public void playsTrack() {
        // Row 1 is "second song" and item 0 plays it.
        choose(1, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(second), play.getData());
        assertEquals("audio/*", play.getType());
    }

    /** Cut from My music: the editor gets the track, and its RESULT_OK reloads the list. */
    @Test
    public void cutOpensEditorAndReloads() throws Exception {
        choose(0, 1);
        // The editor is started for a result with request code 999, the code onActivityResult
        // reloads on.
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(999, edit.requestCode);
        assertEquals(Intent.ACTION_EDIT, edit.intent.getAction());
        assertEquals(first.getPath(), edit.intent.getData().getPath());
        assertEquals(RingdroidEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The icon for an .mp3 track is set on the editor before it starts.
        assertEquals(R.drawable.ic_type_mp3, RingdroidEditActivity.icon);

        // Writes the file a cut of "first" would produce, so the reload has a new file to list
        // between "first" and "second song".
        Files.copy(first.toPath(), new File(first.getParent(), "first_cut.mp3").toPath());
        // Delivers RESULT_OK to onActivityResult under the started request's code.
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new String[]{"first", "first_cut", "second song"}, rows());
    }

    /** The file is renamed beside itself and the row shows the new name; a failed rename changes nothing. */
    @Test
    public void renamesTrack() {
        Dialog rename = choose(1, 2);
        EditText name = rename.findViewById(R.id.edit_file);
        // The field opens with the current name, without extension.
        assertEquals("second song", name.getText().toString());
        name.setText("renamed");
        rename.findViewById(R.id.btn_ok).performClick();
        // idleFor also runs tasks posted with a delay of up to 200 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));

        assertFalse(second.exists());
        // Only the name part changes; the extension is kept.
        assertTrue(new File(second.getParent(), "renamed.m4a").exists());
        assertArrayEquals(new String[]{"first", "renamed"}, rows());

        rename = choose(0, 2);
        // Deleting the file before OK makes the rename fail, which must leave the list as it was
        // and show a toast.
        first.delete();
        ((EditText) rename.findViewById(R.id.edit_file)).setText("other");
        rename.findViewById(R.id.btn_ok).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("The track could not be renamed", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{"first", "renamed"}, rows());
    }

    /** No keeps the track, Yes deletes the file and its row. */
    @Test
    public void deletesOnlyOnYes() {
        ((AlertDialog) choose(0, 3)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs what the button queued before the file and list are checked.
        shadowOf(getMainLooper()).idle();
        assertTrue(first.exists());
        // No leaves both the file and its row.
        assertEquals(2, list.getCount());

        ((AlertDialog) choose(0, 3)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(first.exists());
        // Yes removes the file and its row, leaving only the other track.
        assertArrayEquals(new String[]{"second song"}, rows());
    }

    /** The four tags go into the mp3's ID3 tag; an .m4a, which has none, is left as it was. */
    @Test
    public void writesTags() throws Exception {
        // Item 4 opens the tags dialog for first.mp3.
        Dialog info = choose(0, 4);
        ((EditText) info.findViewById(R.id.editArtist)).setText("Ann");
        ((EditText) info.findViewById(R.id.editAlbum)).setText("Songs");
        ((EditText) info.findViewById(R.id.editGenre)).setText("Jazz");
        ((EditText) info.findViewById(R.id.editYear)).setText("2020");
        info.findViewById(R.id.btn_ok).performClick();

        // mp3agic reads back the tag the app wrote to the file.
        ID3v2 tag = new Mp3File(first).getId3v2Tag();
        assertEquals("Ann", tag.getArtist());
        assertEquals("Songs", tag.getAlbum());
        assertEquals("Jazz", tag.getGenreDescription());
        assertEquals("2020", tag.getYear());

        // The dialog opens with the current tags.
        info = choose(0, 4);
        assertEquals("Ann", ((EditText) info.findViewById(R.id.editArtist)).getText().toString());
        assertEquals("2020", ((EditText) info.findViewById(R.id.editYear)).getText().toString());
        ((EditText) info.findViewById(R.id.editGenre)).setText("Blues");
        // Only the genre was changed this time.
        info.findViewById(R.id.btn_ok).performClick();
        tag = new Mp3File(first).getId3v2Tag();
        assertEquals("Ann", tag.getArtist());
        // The artist written earlier must survive a save that changed only the genre.
        assertEquals("Blues", tag.getGenreDescription());

        // The bytes before saving, to prove the .m4a is untouched.
        byte[] before = Files.readAllBytes(second.toPath());
        info = choose(1, 4);
        ((EditText) info.findViewById(R.id.editArtist)).setText("Ann");
        info.findViewById(R.id.btn_ok).performClick();
        assertArrayEquals(before, Files.readAllBytes(second.toPath()));
    }

    /** Path shows the track's path. */
    @Test
    public void showsPath() {
        // Item 5 shows the full path as a toast.
        choose(1, 5);
        assertEquals(second.getPath(), ShadowToast.getTextOfLatestToast());
    }
}
