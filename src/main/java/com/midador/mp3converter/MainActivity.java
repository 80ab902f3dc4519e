/*
 * Shows the device's videos from MediaStore in a list sorted by display name. A tapped video's
 * content URI, file path and duration go to VideoCutDemo as extras. The cursor queried in onCreate
 * backs the list adapter for the activity's whole life and is closed only in onDestroy, so it must
 * stay open while the list is shown. The two buttons only start the music list and the audio
 * picker.
 */
package com.midador.mp3converter;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.midador.mp3converter.view.VideoCutDemo;

/**
 * The launcher: lists the device's videos by name, a tap opens one in VideoCutDemo. Two buttons
 * open My music and Cut music.
 */
public class MainActivity extends Activity {
    /**
     * Kept as a field because the adapter reads rows from it until the activity is destroyed.
     */
    private Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.btn_music).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, MusicListActivity.class));
            }
        });
        findViewById(R.id.btn_cut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, SelectMusicActivity.class));
            }
        });

        // _ID must be in the projection because a cursor adapter needs an _id column. DISPLAY_NAME
        // is both the text shown and the sort order.
        cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION},
                null, null, MediaStore.Video.Media.DISPLAY_NAME);
        ListView lvVideo = findViewById(R.id.lv_video);
        lvVideo.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor,
                new String[]{MediaStore.Video.Media.DISPLAY_NAME}, new int[]{android.R.id.text1}, 0));
        lvVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor video = (Cursor) parent.getItemAtPosition(position);
                Intent intent = new Intent(MainActivity.this, VideoCutDemo.class);
                intent.putExtra("uri", ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id));
                intent.putExtra("video_path", video.getString(video.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                // In milliseconds, as VideoCutDemo's progress expects.
                intent.putExtra("video_time", video.getLong(video.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The query can return null, so there may be nothing to close.
        if (cursor != null) {
            cursor.close();
        }
    }
}
