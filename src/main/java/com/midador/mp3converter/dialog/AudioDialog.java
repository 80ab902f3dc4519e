/*
 * Shows a title-less list of actions for the track that MusicListActivity points at through its
 * static filename, music and position fields, which must be set before the dialog is built.
 * Tapping a row runs the action for that index and then dismisses this list. Playing hands the
 * file to any app that views audio, and editing starts RingdroidEditActivity for a result.
 * Renaming and tag editing open RenameDialog or InfoDialog. Deleting asks for confirmation first,
 * then updates the shared list and its adapter.
 */
package com.midador.mp3converter.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.midador.mp3converter.MusicListActivity;
import com.midador.mp3converter.R;
import com.midador.mp3converter.ringdroid.RingdroidEditActivity;

import java.io.File;

public class AudioDialog extends Dialog {
    /**
     * Holds the last rename or info dialog opened from here, so a second tap cannot stack a new
     * one over one that is still showing.
     */
    private Dialog dialog;
    /**
     * Field initializers run after super(context), so getContext() is already set here. Row
     * positions index this array, so its order must match the cases below.
     */
    final String listContent[] = getContext().getResources().getStringArray(R.array.menu_audio);

    private AdapterView.OnItemClickListener onItemClickListener;
    private ArrayAdapter<String> adapter;

    private ListView lvAudio;

    public AudioDialog(final Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_audio);
        onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 plays, 1 edits, 2 renames, 3 deletes, 4 edits tags and 5 shows the
                // path in a toast; any other index only dismisses.
                switch (position){
                    case 0:
                        playAudio(context, MusicListActivity.filename);
                        break;

                    case 1:
                        // Stored in the editor's static field before the launch, so it already
                        // holds this track's type when the activity starts.
                        RingdroidEditActivity.icon = MusicListActivity.music.getType();
                        startRingdroidEditor(context, MusicListActivity.filename);
                        break;

                    case 2:
                        if (dialog != null && dialog.isShowing()) {
                            // This break leaves the switch, not the method, so the list is still
                            // dismissed below.
                            break;
                        }
                        dialog = new RenameDialog(context);
                        dialog.show();
                        break;

                    case 3:
                        AlertDialog.Builder b = new AlertDialog.Builder(context);
                        b.setTitle(context.getResources().getString(R.string.audio_dialog_title));
                        b.setMessage(context.getResources().getString(R.string.audio_dialog_message));
                        b.setPositiveButton(context.getResources().getString(R.string.audio_dialog_btn_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                File file = new File(MusicListActivity.filename);
                                // File.delete returns false rather than throwing, so a failure
                                // only shows the toast and leaves the list untouched.
                                boolean deleted = file.delete();
                                if (!deleted) {
                                    Toast.makeText(context, context.getResources().getString(R.string.audio_dialog_delete_error),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    // Removes by the shared index, so position must still match
                                    // this track's row in musicArrayList. A rescan of the now
                                    // missing path then lets the media store drop it before the
                                    // adapter redraws.
                                    MusicListActivity.musicArrayList.remove(MusicListActivity.position);
                                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(MusicListActivity.music.getPathSong()))));
                                    MusicListActivity.listMusicAdapter.notifyDataSetChanged();
                                }
                                // Here dialog is the confirmation's own interface parameter, which
                                // shadows the field.
                                dialog.cancel();
                            }
                        });
                        b.setNegativeButton(context.getResources().getString(R.string.audio_dialog_btn_no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alertDialog = b.create();
                        alertDialog.show();
                        break;

                    case 4:
                        if (dialog != null && dialog.isShowing()) {
                            break;
                        }
                        dialog = new InfoDialog(context);
                        dialog.show();
                        break;

                    case 5:
                        Toast.makeText(context, MusicListActivity.filename, Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        break;
                }
                // Runs after each case. The child dialogs and the confirmation are separate
                // windows, so closing this list leaves them open.
                dismiss();
            }
        };

        setCancelable(false);
        setCanceledOnTouchOutside(true);
        lvAudio = findViewById(R.id.lvAudio);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, listContent);
        lvAudio.setAdapter(adapter);
        lvAudio.setOnItemClickListener(onItemClickListener);
    }

    private void playAudio(Context context, String path){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        File file = new File(path);
        intent.setDataAndType(Uri.fromFile(file),"audio/*");
        context.startActivity(intent);
    }

    private void startRingdroidEditor(Context context, String uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(uri));
            intent.setClassName(
                    context.getPackageName(), RingdroidEditActivity.class.getName());
            ((Activity)context).startActivityForResult(intent, 999);
        } catch (Exception e) {
            Log.e("Ringdroid", "Couldn't start editor");
            e.printStackTrace();
        }
    }

}
