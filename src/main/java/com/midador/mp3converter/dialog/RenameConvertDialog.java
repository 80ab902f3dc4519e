/*
 * Lets the user change the output name of a conversion. The input starts with
 * VideoCutDemo.fileName. OK stores the new name here and in VideoCutDemo, rebuilds
 * VideoCutDemo.outputFile from its folder and codec, shows that path in its label and greys out
 * its open button. VideoCutDemo's static views must exist before OK is tapped.
 */
package com.midador.mp3converter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.midador.mp3converter.R;
import com.midador.mp3converter.view.VideoCutDemo;

public class RenameConvertDialog extends Dialog {
    /**
     * Public and static, so the last confirmed name outlives this dialog and stays readable from
     * other classes.
     */
    public static String newFileName;

    private View.OnClickListener onClickListener;

    private EditText editFileName;

    private Button btnOk;
    private Button btnCancel;

    public RenameConvertDialog(final Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rename_convert);
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_ok:
                        newFileName = editFileName.getText().toString();
                        VideoCutDemo.outputFile = getOutputFile(newFileName);
                        VideoCutDemo.tvPath.setText(VideoCutDemo.outputFile);
                        VideoCutDemo.fileName = newFileName;
                        disableOpenButton(context);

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
        editFileName.setText(VideoCutDemo.fileName);
        btnOk = findViewById(R.id.btn_ok);
        btnCancel = findViewById(R.id.btn_cancel);

        btnOk.setOnClickListener(onClickListener);
        btnCancel.setOnClickListener(onClickListener);
    }

    /**
     * Chooses the extension from VideoCutDemo.codec: "mp3" gives .mp3, while "AAC" and any other
     * value give .m4a. With absolutePath "/storage/out", name "track" and codec "mp3" the result
     * is "/storage/out/track.mp3". A null codec makes the string switch throw
     * NullPointerException.
     */
    public String getOutputFile(String name) {
        String out = "";
        switch (VideoCutDemo.codec) {
            case "AAC":
                out = VideoCutDemo.absolutePath + "/" + name + ".m4a";
                break;
            case "mp3":
                out = VideoCutDemo.absolutePath + "/" + name + ".mp3";
                break;
            default:
                out = VideoCutDemo.absolutePath + "/" + name + ".m4a";
                break;
        }
        return out;
    }

    /**
     * Clears both the enabled and the clickable flags, and the grey background marks that state.
     */
    public void disableOpenButton(Context context) {
        VideoCutDemo.btnOpen.setEnabled(false);
        VideoCutDemo.btnOpen.setClickable(false);
        VideoCutDemo.btnOpen.setBackgroundColor(context.getResources().getColor(R.color.gray));
    }

}
