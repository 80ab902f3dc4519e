/*
 * Cuts the track named by the intent data between two times in seconds, using ffmpeg with stream
 * copy. The output is written beside the track as "<name>_cut<.ext>" and replaces any earlier cut.
 * ffmpeg is injected through DaggerModule in onCreate, before any click can reach save. The
 * command runs asynchronously: success shows a toast, sets RESULT_OK and finishes so a caller
 * waiting on request code 999 can reload, while failure only shows a toast and leaves the editor
 * open for another try.
 */
package com.midador.mp3converter.ringdroid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.midador.mp3converter.R;
import com.midador.mp3converter.view.DaggerModule;

import dagger.ObjectGraph;

import java.io.File;

import javax.inject.Inject;

/**
 * Cuts the track whose path is the intent's data between a start and an end in seconds, into
 * "<name>_cut.<ext>" beside it, by stream copy. RESULT_OK tells the caller a file was written.
 */
public class RingdroidEditActivity extends Activity {
    /** The icon of the track's kind, set by the menu that starts this editor. */
    public static int icon;

    /**
     * Null until ObjectGraph.inject in onCreate fills it.
     */
    @Inject FFmpeg ffmpeg;

    private File source;
    private EditText editStart;
    private EditText editEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // Must run before the Save listener can fire, since save uses ffmpeg.
        ObjectGraph.create(new DaggerModule(this)).inject(this);

        // The intent must carry data whose path is the file path, such as a parsed bare path like
        // "/…/my song.mp3".
        source = new File(getIntent().getData().getPath());
        setTitle(source.getName());
        // icon is static, so whoever starts the editor sets it beforehand.
        getActionBar().setIcon(icon);

        editStart = findViewById(R.id.edit_start);
        editEnd = findViewById(R.id.edit_end);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    private void save() {
        String start = editStart.getText().toString().trim();
        String end = editEnd.getText().toString().trim();
        // Empty fields are refused before parsing. The end must be strictly after the start:
        // "1"–"3" passes, while "3"–"3" and "3"–"1" are refused.
        if (start.isEmpty() || end.isEmpty() || Double.parseDouble(end) <= Double.parseDouble(start)) {
            Toast.makeText(this, getString(R.string.cut_invalid), Toast.LENGTH_SHORT).show();
            return;
        }
        String name = source.getName();
        // The extension is kept after "_cut", so "my song.mp3" becomes "my song_cut.mp3".
        int dot = name.lastIndexOf(".");
        String output = new File(source.getParentFile(),
                name.substring(0, dot) + "_cut" + name.substring(dot)).getPath();
        try {
            // -y overwrites an existing output. -ss and -to take the seconds exactly as typed, so
            // 1 to 3 gives about two seconds. -c copy copies the streams without re-encoding, so
            // the output keeps the source's format.
            ffmpeg.execute(new String[]{"-y", "-i", source.getPath(), "-ss", start, "-to", end, "-c", "copy", output},
                    new ExecuteBinaryResponseHandler() {
                        @Override
                        public void onSuccess(String s) {
                            // getBaseContext is used because this inside the handler is the
                            // handler, not the activity.
                            Toast.makeText(getBaseContext(), getString(R.string.cut_success), Toast.LENGTH_SHORT).show();
                            // Set before finish so the caller's onActivityResult sees RESULT_OK.
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onFailure(String s) {
                            // No result is set and the activity stays open, so the range can be
                            // changed and saved again.
                            Toast.makeText(getBaseContext(), getString(R.string.cut_failure), Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // do nothing: Save was tapped again while the cut runs
        }
    }
}
