/*
 * Renames the track at MusicListActivity.filename within its folder and keeps its extension. OK
 * renames the file. Only on success does it rescan the old and new paths, update the shared music
 * object's name and path, and refresh the list adapter after a short delay. The input starts with
 * the track's current name, and MusicListActivity.music must be set before the dialog is built.
 */
package com.midador.mp3converter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.midador.mp3converter.MusicListActivity;
import com.midador.mp3converter.R;

import java.io.File;

public class RenameDialog extends Dialog {
    private View.OnClickListener onClickListener;

    private EditText editFileName;

    private String newFileName;
    private Button btnOk;
    private Button btnCancel;

    public RenameDialog(final Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rename);
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_ok:
                        newFileName = editFileName.getText().toString();
                        // A failed rename leaves the track, its row and the media store as they were.
                        if (!renameFile(MusicListActivity.filename, newFileName)) {
                            Toast.makeText(context, context.getResources().getString(R.string.rename_error),
                                    Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // Rescan the old path so the media store drops it, then the new one
                        context.sendBroadcast(new Intent
                                (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(MusicListActivity.music.getPathSong()))));

                        // MusicListActivity.filename itself stays at the old path, which
                        // getNewPath below relies on to rebuild the new one.
                        MusicListActivity.music.setName(newFileName);
                        MusicListActivity.music.setPathSong(getNewPath(MusicListActivity.filename, newFileName));
                        context.sendBroadcast(new Intent
                                (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.fromFile(new File(getNewPath(MusicListActivity.filename, newFileName)))));
                        // Posted 200 ms later on this thread's looper; the null check covers the
                        // adapter being gone by then.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (MusicListActivity.listMusicAdapter != null)
                                    MusicListActivity.listMusicAdapter.notifyDataSetChanged();
                            }
                        }, 200);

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
        editFileName = findViewById(R.id.edit_file);
        // Starts from the display name, not the file name, so OK with an unchanged entry still
        // renames to that name plus the old extension.
        editFileName.setText(MusicListActivity.music.getName());
        btnOk = findViewById(R.id.btn_ok);
        btnCancel = findViewById(R.id.btn_cancel);

        btnOk.setOnClickListener(onClickListener);
        btnCancel.setOnClickListener(onClickListener);
    }

    /**
     * The new name gets the old extension: from "/music/a.mp3" and "b" the target is
     * "/music/b.mp3". A path with no dot makes lastIndexOf return -1, and substring then throws
     * StringIndexOutOfBoundsException. renameTo reports failure as false instead of throwing.
     */
    private boolean renameFile(String from, String to) {
        File file = new File(from);
        File dir = file.getParentFile();
        File to_file = new File(dir, to + from.substring(from.lastIndexOf(".")));
        return file.renameTo(to_file);
    }

    /**
     * Repeats renameFile's path rule without touching the disk, so the two must stay in step;
     * given the same old path, it returns the path renameFile moved the file to.
     */
    private String getNewPath(String from, String to) {
        File file = new File(from);
        File dir = file.getParentFile();
        File to_file = new File(dir, to + from.substring(from.lastIndexOf(".")));
        return to_file.getPath();
    }

}
