/*
 * Scans the MP3Converter folder under external storage for .mp3 and .m4a files, sorted by path,
 * into a static list shown by a static adapter. A tap writes position, music and filename before
 * showing AudioDialog, so these statics describe the selected row while the dialog is open.
 * loadMusic runs on create and again when an activity started with request code 999 returns
 * RESULT_OK. The statics outlive the activity, so each onCreate rebuilds the adapter over the same
 * list and reloads it.
 */
package com.midador.mp3converter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.midador.mp3converter.dialog.AudioDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * My music: the .mp3 and .m4a tracks in MP3Converter. A tap selects the track in the statics
 * below, which AudioDialog and the dialogs it opens read, and shows AudioDialog.
 */
public class MusicListActivity extends Activity {
    public static String filename;
    public static Music music;
    public static int position;
    /**
     * The adapter is built over this very list, so it is cleared and filled in place; assigning a
     * new list would leave the adapter showing the old one.
     */
    public static ArrayList<Music> musicArrayList = new ArrayList<>();
    /** Backed by musicArrayList itself. */
    public static ArrayAdapter<Music> listMusicAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        ListView lvMusic = findViewById(R.id.lv_music);
        // Must be assigned before loadMusic, which calls notifyDataSetChanged on it.
        listMusicAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, musicArrayList);
        lvMusic.setAdapter(listMusicAdapter);
        lvMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                position = i;
                music = musicArrayList.get(i);
                filename = music.getPathSong();
                new AudioDialog(MusicListActivity.this).show();
            }
        });
        loadMusic();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 999 is the editor, which writes a new track beside the old one.
        if (requestCode == 999 && resultCode == RESULT_OK) {
            loadMusic();
        }
    }

    private void loadMusic() {
        musicArrayList.clear();
        // listFiles gives null when the folder is missing or unreadable, which leaves the list
        // empty.
        File[] files = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MP3Converter").listFiles();
        if (files != null) {
            // Files compare by path, so "first.mp3" sorts before "first_cut.mp3" ('.' before '_')
            // and both sort before "second song.m4a".
            Arrays.sort(files);
            for (File file : files) {
                // Anything else in the folder, such as an image, is skipped.
                if (file.getName().endsWith(".mp3") || file.getName().endsWith(".m4a")) {
                    musicArrayList.add(new Music(file.getPath()));
                }
            }
        }
        listMusicAdapter.notifyDataSetChanged();
    }
}
