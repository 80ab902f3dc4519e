/*
 * Edits the artist, album, genre and year tags of the track in MusicListActivity.music, which must
 * be set before the dialog is built. The constructor fills four inputs from the file's current
 * tags. OK reads the inputs back, rewrites the tags through setMetaData, asks the media scanner to
 * reread the file and refreshes the shared list adapter shortly after. The scan and refresh run
 * even when the write fails, after a toast reports the error.
 */
package com.midador.mp3converter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.midador.mp3converter.MusicListActivity;
import com.midador.mp3converter.R;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.cmc.music.common.ID3WriteException;
import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;

public class InfoDialog extends Dialog {
    private View.OnClickListener onClickListener;

    private EditText editArtist;
    private EditText editAlbum;
    private EditText editGenre;
    private EditText editYear;

    /**
     * Hold the values read at construction, then the values typed in at OK, which overwrite them
     * before the write.
     */
    private String artist, album, genre, year;

    private Button btnOk;
    private Button btnCancel;

    public InfoDialog(final Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_info);
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_ok:
                        artist = editArtist.getText().toString();
                        album = editAlbum.getText().toString();
                        genre = editGenre.getText().toString();
                        year = editYear.getText().toString();

                        // Every field is sent as typed, so a cleared input is passed as an empty
                        // string rather than as the old tag.
                        if (!setMetaData(MusicListActivity.music.getPathSong(),artist,album,genre,year)) {
                            Toast.makeText(context, context.getResources().getString(R.string.info_error),
                                    Toast.LENGTH_SHORT).show();
                        }
                        context.sendBroadcast(new Intent
                                (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(MusicListActivity.music.getPathSong()))));

                        // The Handler binds to the looper of the thread running onClick, the UI
                        // thread, so the refresh runs there 200 ms later; the null check covers
                        // the adapter being gone by then.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (MusicListActivity.listMusicAdapter != null)
                                    MusicListActivity.listMusicAdapter.notifyDataSetChanged();
                            }
                        }, 200);
                        // Dismisses at once; the delayed refresh still runs because it only
                        // touches the static adapter.
                        dismiss();

                        break;
                    case R.id.btn_cancel:
                        dismiss();
                        break;
                    default:
                        break;
                }
            }
        };

        setCancelable(false);
        setCanceledOnTouchOutside(true);
        editArtist = findViewById(R.id.editArtist);
        editAlbum = findViewById(R.id.editAlbum);
        editGenre = findViewById(R.id.editGenre);
        editYear = findViewById(R.id.editYear);
        btnOk = findViewById(R.id.btn_ok);
        btnCancel = findViewById(R.id.btn_cancel);

        btnOk.setOnClickListener(onClickListener);
        btnCancel.setOnClickListener(onClickListener);

        // The inputs start with the track's current tags, so OK writes back the ones left as they
        // are. A file without tags leaves the fields null and the inputs empty.
        try {
            // An IOException from this read is only printed, which leaves the inputs empty as with
            // a tagless file.
            MusicMetadataSet current = new MyID3().read(new File(MusicListActivity.music.getPathSong()));
            if (current != null) {
                MusicMetadata tags = current.getMetadata();
                artist = tags.getArtist();
                album = tags.getAlbum();
                genre = tags.getGenre();
                year = tags.getYear();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        editArtist.setText(artist);
        editAlbum.setText(album);
        editGenre.setText(genre);
        editYear.setText(year);
    }


    /**
     * Reads the existing tags, then rewrites them with the given values. If the read fails or
     * returns null, nothing is written and only a log line is emitted. Write errors are printed.
     * Returns whether the tags were written.
     */
    public boolean setMetaData(String pathdata, String artist, String album, String genre, String year) {
        File src = new File(pathdata);
        MusicMetadataSet src_set = null;
        try {
            // Reading first gives MyID3 the existing tag set that update needs along with the
            // file.
            src_set = new MyID3().read(src);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (src_set == null) {
            Log.i("NULL", "NULL");
            return false;
        } else {
            // Only the four given values are set on this fresh object; how the other tags in
            // src_set are kept is up to MyID3.update.
            MusicMetadata tags = new MusicMetadata("name");

            tags.setArtist(artist);
            tags.setAlbum(album);
            tags.setGenre(genre);
            tags.setYear(year);

            try {
                // Each of the three failure types is printed and reported as false, which the OK
                // handler turns into the error toast.
                new MyID3().update(src, src_set, tags);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
            } catch (ID3WriteException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

}
