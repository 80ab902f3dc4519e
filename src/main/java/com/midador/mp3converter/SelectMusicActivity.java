/*
 * Lists every audio file MediaStore reports, in display-name order, building a Music from each
 * row's DATA path. The list is per instance and read once in onCreate, so it does not change while
 * the screen is open. A tap stores the track in the static music and filename fields, where code
 * outside the activity can read them, before showing CutDialog.
 */
package com.midador.mp3converter;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.midador.mp3converter.dialog.CutDialog;

import java.util.ArrayList;

/** Cut music: all audio on the device. A tap selects the track and shows CutDialog. */
public class SelectMusicActivity extends Activity {
    public static String filename;
    public static Music music;

    private final ArrayList<Music> musicArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        // Only DATA is requested: the name shown is derived from the path by Music, while
        // DISPLAY_NAME only sets the order.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA}, null, null, MediaStore.Audio.Media.DISPLAY_NAME);
        // A null cursor leaves the list empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                musicArrayList.add(new Music(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA))));
            }
            cursor.close();
        }

        ListView lvMusic = findViewById(R.id.lv_music);
        lvMusic.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, musicArrayList));
        lvMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                music = musicArrayList.get(i);
                filename = music.getPathSong();
                new CutDialog(SelectMusicActivity.this).show();
            }
        });
    }
}
