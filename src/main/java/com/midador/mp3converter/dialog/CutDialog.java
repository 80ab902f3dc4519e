/*
 * Shows a title-less two-row list for the track held in SelectMusicActivity's static filename and
 * music fields. Row 0 plays it in any app that views audio. Row 1 copies the track type into the
 * editor's static icon field and opens RingdroidEditActivity for a result. Each tap dismisses the
 * list afterward.
 */
package com.midador.mp3converter.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.midador.mp3converter.R;
import com.midador.mp3converter.SelectMusicActivity;
import com.midador.mp3converter.ringdroid.RingdroidEditActivity;

import java.io.File;

public class CutDialog extends Dialog {
    private Dialog dialog;
    /**
     * Row positions index this string array, so its order must match the two cases.
     */
    final String listContent[] = getContext().getResources().getStringArray(R.array.menu_cut_audio);

    private AdapterView.OnItemClickListener onItemClickListener;
    private ArrayAdapter<String> adapter;

    private ListView lvCut;

    public CutDialog(final Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cut);
        onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        playAudio(context, SelectMusicActivity.filename);
                        break;

                    case 1:
                        RingdroidEditActivity.icon = SelectMusicActivity.music.getType();
                        startRingdroidEditor(context, SelectMusicActivity.filename);
                        break;
                    default:
                        break;
                }
                // Dismisses for any row, including positions that have no action.
                dismiss();
            }
        };

        setCancelable(false);
        setCanceledOnTouchOutside(true);
        lvCut = findViewById(R.id.lvCut);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, listContent);
        lvCut.setAdapter(adapter);
        lvCut.setOnItemClickListener(onItemClickListener);
    }

    private void playAudio(Context context, String path){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        File file = new File(path);
        // Passes a file URI for the path with the wildcard audio type, leaving the choice of
        // player to the system.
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
