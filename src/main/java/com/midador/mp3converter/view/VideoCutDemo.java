/*
 * Plays the video handed over by intent and extracts its audio with FFmpeg, either as AAC copied
 * unchanged into an .m4a file or as MP3 re-encoded at a chosen bitrate. onCreate injects FFmpeg
 * through Dagger, loads the binary, starts playback from the intent extras and then wires the
 * views; initView must come after playVideo, because the codec spinner listener builds the output
 * path from the path and absolutePath that playVideo sets. The convert button turns the codec,
 * bitrate, path and outputFile fields into an argument array and runs it. Each "time=" progress
 * line is divided by the intent's duration to fill the progress bar and label the button, and
 * success enables the button that opens the result.
 */
package com.midador.mp3converter.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.midador.mp3converter.R;
import com.midador.mp3converter.dialog.RenameConvertDialog;
import com.midador.mp3converter.ui.SAutoBgButton;
import com.midador.mp3converter.utils.AdmobUtils;

import dagger.ObjectGraph;

import java.io.File;

import javax.inject.Inject;

public class VideoCutDemo extends Activity {

    private ProgressDialog progressDialog;
    private VideoView myVideoView;
    private MediaController mediaControls;
    private Uri uri;
    private Spinner spinCodec;
    private Spinner spinBitrate;
    private ArrayAdapter<String> adapterCodec;
    private ArrayAdapter<String> adapterBitrate;
    private SAutoBgButton btnBack;
    private SAutoBgButton btnConvert;
    public static SAutoBgButton btnOpen;
    private Dialog dialog;
    public static TextView tvPath;
    private ProgressBar progressBar;
    /**
     * Video length in milliseconds from the "video_time" extra, 0 when the extra is absent;
     * onProgress divides by it to get the percent.
     */
    private long duration;

    private int position = 0;  // store the seek position.

    /**
     * These public static fields can be read and written outside this activity; outputFile is set
     * only by the codec listener here and is read by the convert, open and scan steps.
     */
    public static String cmd;
    public static String codec;
    public static String path;
    public static String outputFile;
    public static String absolutePath;
    public static String fileName;
    private String bitrate;

    /**
     * Null until the object graph injects it in onCreate, so it must not be touched before that
     * call.
     */
    @Inject FFmpeg ffmpeg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_cut_demo);

        ButterKnife.inject(this);
        // Must run before loadFFMpegBinary, which calls straight into the injected ffmpeg.
        ObjectGraph.create(new DaggerModule(this)).inject(this);

        loadFFMpegBinary();
        // playVideo must run before initView, because the codec listener there reads path and
        // absolutePath.
        playVideo();
        initView();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the playback position so that onRestoreInstanceState and then onPrepared can seek
        // back to it.
        savedInstanceState.putInt("Position", myVideoView.getCurrentPosition());
        myVideoView.pause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A non-zero position makes onPrepared seek and stay paused instead of autoplaying.
        position = savedInstanceState.getInt("Position");
        myVideoView.seekTo(position);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the slide-out animation replaces the default exit transition.
        overridePendingTransition(R.anim.hold, R.anim.push_right_out);
    }

    public void playVideo() {
        Intent intent = getIntent();
        // uri feeds the player, while path is the input given to FFmpeg; both come from the same
        // intent and are not checked against each other.
        uri = intent.getParcelableExtra("uri");
        path = intent.getStringExtra("video_path");
        duration = intent.getLongExtra("video_time", 0);

        // Output folder for every conversion; mkdirs reports failure only through a return value,
        // which is ignored, and a folder that already exists is left as it is.
        absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MP3Converter";
        new File(absolutePath).mkdirs();

        if (mediaControls == null) {
            mediaControls = new MediaController(VideoCutDemo.this);
        }

        myVideoView = findViewById(R.id.custom_video);

        progressDialog = new ProgressDialog(VideoCutDemo.this);
        progressDialog.setTitle("Video View");
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        // This dialog cannot be cancelled; it is dismissed in onPrepared, or in onError when the
        // video cannot be played.
        progressDialog.show();

        // A failure to set the URI is only logged; the listeners below are still installed.
        try {
            myVideoView.setMediaController(mediaControls);
            myVideoView.setVideoURI(uri);
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        myVideoView.requestFocus();
        myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                progressDialog.dismiss();
                // Restore the saved position; only autoplay from the start
                myVideoView.seekTo(position);
                if (position == 0) {
                    myVideoView.start();
                } else {
                    myVideoView.pause();
                }
            }
        });
        myVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                progressDialog.dismiss();
                // Not handled here, so the video view still tells the user it cannot play it.
                return false;
            }
        });
    }


    public void initView() {
        // Spinner indices match these arrays, and the listeners pick entries by index; the first
        // entries are the defaults until the user chooses.
        final String[] arrCodec = new String[]{
                "AAC", "mp3"
        };

        final String[] arrBitrate = new String[]{
                "128k(CBR)", "160k(CBR)", "192k(CBR)", "256k(CBR)", "320k(CBR)"
        };
        codec = arrCodec[0];
        bitrate = arrBitrate[0];

        spinCodec = findViewById(R.id.spinner2);
        spinBitrate = findViewById(R.id.spinner3);
        btnBack = findViewById(R.id.btn_back);
        tvPath = findViewById(R.id.save_path);
        progressBar = findViewById(R.id.pb_convert);
        btnConvert = findViewById(R.id.complete_frame);
        btnOpen = findViewById(R.id.mp3_path);

        btnBack.setOnClickListener(onClickListener);
        btnConvert.setOnClickListener(onClickListener);
        btnOpen.setOnClickListener(onClickListener);
        tvPath.setOnClickListener(onClickListener);

        // Stays disabled until a conversion succeeds, because there is no output file to open yet.
        disableOpenButton();

        // init Adapter
        adapterCodec = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, arrCodec);
        adapterBitrate = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, arrBitrate);
        spinCodec.setAdapter(adapterCodec);
        spinBitrate.setAdapter(adapterBitrate);
        spinCodec.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                codec = arrCodec[i];
                // Index 1 is mp3, the only codec that uses a bitrate; index 0 is AAC, which copies
                // the audio stream, so the bitrate spinner is greyed out.
                if (i == 1) {
                    spinBitrate.setEnabled(true);
                    spinBitrate.setBackgroundResource(R.drawable.bg_edittext);
                    // The output path is about to change, so a file opened from an earlier
                    // conversion no longer matches it.
                    disableOpenButton();
                } else if (i == 0) {
                    spinBitrate.setEnabled(false);
                    spinBitrate.setBackgroundColor(getResources().getColor(R.color.gray));
                    disableOpenButton();
                }
                // For path "/sdcard/a/my.clip.mp4" with mp3 this yields fileName "my.clip" and
                // outputFile absolutePath + "/my.clip.mp3".
                fileName = getFileNameFromPath(path);
                outputFile = getOutputFile(fileName);
                tvPath.setText(outputFile);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinBitrate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The label is stored as it stands; buildCommand strips the "(CBR)" suffix.
                bitrate = arrBitrate[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    /**
     * Takes the text after the last slash and cuts it at the last dot, e.g. "/x/y/song.v2.mp4"
     * gives "song.v2"; a name without a dot makes the second substring throw
     * StringIndexOutOfBoundsException, and a null path throws NullPointerException.
     */
    public String getFileNameFromPath(String path) {
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        return fileName.substring(0, fileName.lastIndexOf("."));
    }

    /**
     * Any codec other than mp3 falls back to the .m4a extension.
     */
    public String getOutputFile(String fileName) {
        String output = "";

        switch (codec) {
            case "AAC":
                output = absolutePath + "/" + fileName + ".m4a";
                break;
            case "mp3":
                output = absolutePath + "/" + fileName + ".mp3";
                break;
            default:
                output = absolutePath + "/" + fileName + ".m4a";
        }

        return output;
    }

    /**
     * Builds the same command as buildCommand but as one space-joined string; an unknown codec or
     * bitrate leaves it empty.
     */
    public String getCmd() {
        String cmd = "";

        switch (codec) {
            case "AAC":
                cmd = "-y -i " + path + " -vn -c:a copy " + outputFile;
                break;
            case "mp3":
                switch (bitrate) {
                    case "128k(CBR)":
                        cmd = "-y -i " + path + " -c:a libmp3lame -b:a 128k " + outputFile;
                        break;
                    case "160k(CBR)":
                        cmd = "-y -i " + path + " -c:a libmp3lame -b:a 160k " + outputFile;
                        break;
                    case "192k(CBR)":
                        cmd = "-y -i " + path + " -c:a libmp3lame -b:a 192k " + outputFile;
                        break;
                    case "256k(CBR)":
                        cmd = "-y -i " + path + " -c:a libmp3lame -b:a 256k " + outputFile;
                        break;
                    case "320k(CBR)":
                        cmd = "-y -i " + path + " -c:a libmp3lame -b:a 320k " + outputFile;
                        break;
                    default:
                        // skip
                }
                break;
            default:
                // skip
        }

        return cmd;
    }

    /**
     * A failure reported by the callback and an unsupported-device exception both lead to the same
     * dialog, which ends the activity.
     */
    private void loadFFMpegBinary() {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    showUnsupportedExceptionDialog();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        }
    }

    /**
     * Not cancelable, so the only way out is OK, which finishes the activity.
     */
    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(VideoCutDemo.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VideoCutDemo.this.finish();
                    }
                })
                .create()
                .show();

    }

    /**
     * One listener serves all four views set in initView and dispatches on the view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_back:
                    onBackPressed();
                    break;
                case R.id.save_path:
                    // Returns early while a rename dialog is showing so that a second tap does not
                    // open another.
                    if (dialog != null && dialog.isShowing()) {
                        break;
                    }
                    dialog = new RenameConvertDialog(VideoCutDemo.this);
                    dialog.show();
                    break;
                case R.id.mp3_path:
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // Opens the last output path with any app that handles audio, using a file:
                    // URI.
                    File file = new File(outputFile);
                    intent.setDataAndType(Uri.fromFile(file), "audio/*");
                    startActivity(intent);
                    break;
                case R.id.complete_frame:
                    // The same button starts a conversion or, while one runs, kills it and
                    // restores the label.
                    if (!ffmpeg.isFFmpegCommandRunning()) {
                        cmd = getCmd();
                        convert();
                    } else {
                        ffmpeg.killRunningProcesses();
                        btnConvert.setText(getResources().getString(R.string.convert));
                    }
                    break;
            }
        }
    };

    /**
     * Converts "HH:MM:SS.cc" to milliseconds, e.g. "00:01:30.50" gives 0 + 60000 + 30500 = 90500;
     * fewer than three fields throws ArrayIndexOutOfBoundsException and non-numeric fields throw
     * NumberFormatException.
     */
    public long progressDurationInMs(String time) {
        String[] timeCode = time.split(":");
        double duration = Double.parseDouble(timeCode[0].trim()) * 60 * 60 * 1000;
        duration += Double.parseDouble(timeCode[1].trim()) * 60 * 1000;
        duration += Double.parseDouble(timeCode[2].trim()) * 1000;

        return (long) duration;
    }

    /**
     * Rejoins input and output paths that a space split broke into several tokens. E.g.
     * ["-i","my","song.mp4","out.mp3"] with input "my song.mp4" (2 parts) matches at i=1, stores
     * "my song.mp4" there, moves "out.mp3" to index 2 and trims to ["-i","my song.mp4","out.mp3"].
     * Returns the same array when neither path contains a space.
     */
    public String[] fixSpaceBar(String[] command, String inputFile, String outputFile) {
        String[] splitedInputFile = inputFile.split(" ");
        String[] splitedOutputFile = outputFile.split(" ");
        int numOfPartInput = splitedInputFile.length;
        int numOfPartOutput = splitedOutputFile.length;

        if (numOfPartInput == 1 && numOfPartOutput == 1) {
            return command;
        }

        String[] fixedInputTemp = command.clone();

        // Fix inputFile
        for (int i = 0; i < fixedInputTemp.length; i++) {
            String fixedInputFile = "";

            // If a path with spaces is not found before the window reaches the array end, j passes
            // the end and ArrayIndexOutOfBoundsException is thrown.
            for (int j = i; j < i + numOfPartInput; j++) {
                fixedInputFile += fixedInputTemp[j];
                if (j < i + numOfPartInput - 1) {
                    fixedInputFile += " ";
                }
            }

            if (!fixedInputFile.equals(inputFile)) {
                continue;
            }

            fixedInputTemp[i] = fixedInputFile;
            // Moves the later tokens left by numOfPartInput - 1, leaving that many leftover
            // entries at the tail.
            for (int k = i + 1; k < fixedInputTemp.length - numOfPartInput + 1; k++) {
                fixedInputTemp[k] = fixedInputTemp[k + numOfPartInput - 1];
            }
            break;
        }

        // Drops the leftover tail entries; with a one-part input this copies the whole array
        // unchanged.
        String[] fixedInput = new String[fixedInputTemp.length - numOfPartInput + 1];

        System.arraycopy(fixedInputTemp, 0, fixedInput, 0, fixedInputTemp.length - numOfPartInput + 1);

        // Repeats the same scan, shift and trim on the already fixed array, this time for the
        // output path.
        String[] fixedOutputTemp = fixedInput.clone();

        // Fix outputFile
        for (int i = 0; i < fixedOutputTemp.length; i++) {
            String fixedOutputFile = "";
            for (int j = i; j < i + numOfPartOutput; j++) {
                fixedOutputFile += fixedOutputTemp[j];
                if (j < i + numOfPartOutput - 1) {
                    fixedOutputFile += " ";
                }
            }
            if (!fixedOutputFile.equals(outputFile)) {
                continue;
            }
            fixedOutputTemp[i] = fixedOutputFile;
            for (int k = i + 1; k < fixedOutputTemp.length - numOfPartOutput + 1; k++) {
                fixedOutputTemp[k] = fixedOutputTemp[k + numOfPartOutput - 1];
            }
            break;
        }

        String[] fixed = new String[fixedOutputTemp.length - numOfPartOutput + 1];

        System.arraycopy(fixedOutputTemp, 0, fixed, 0, fixedOutputTemp.length - numOfPartOutput + 1);

        return fixed;
    }

    public void convert() {
        String[] command = buildCommand();

        // An empty array means the codec or bitrate was not recognised, so nothing is run.
        if (command.length != 0) {
            execFFmpegBinary(command);
        }
    }

    /**
     * Each path is a single array element, so spaces in it never split an argument. AAC uses -vn
     * to drop video and -c:a copy to keep the audio unchanged; mp3 encodes with libmp3lame at the
     * label cut before '(', e.g. "192k(CBR)" gives "192k".
     */
    private String[] buildCommand() {
        switch (codec) {
            case "AAC":
                return new String[]{"-y", "-i", path, "-vn", "-c:a", "copy", outputFile};
            case "mp3":
                switch (bitrate) {
                    case "128k(CBR)":
                    case "160k(CBR)":
                    case "192k(CBR)":
                    case "256k(CBR)":
                    case "320k(CBR)":
                        return new String[]{"-y", "-i", path, "-c:a", "libmp3lame", "-b:a",
                                bitrate.substring(0, bitrate.indexOf('(')), outputFile};
                    default:
                        return new String[0];
                }
            default:
                return new String[0];
        }
    }

    private void execFFmpegBinary(final String[] command) {
        try {
            // An FFmpegCommandAlreadyRunningException is swallowed, so a call made during a run
            // does nothing.
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.convert_failure), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String s) {
                    // The bar is filled here because the last progress line need not reach 100
                    // percent.
                    progressBar.setProgress(progressBar.getMax());
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.convert_success), Toast.LENGTH_SHORT).show();
                    // Asks the media scanner to index the new file so other apps can find it.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outputFile))));
                    // The open button comes back after 500 ms rather than at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            enableOpenButton();
                        }
                    }, 500);
                    AdmobUtils.loadAdsFull(VideoCutDemo.this);
                }

                @Override
                public void onProgress(String message) {
                    if (message.contains("time=")) {
                        disableOpenButton();
                        // Reads the 11 characters after the last "time=", e.g. "time=00:00:45.20
                        // bitrate" gives "00:00:45.20", which is 45200 ms, or 25 percent of a
                        // 180000 ms video; a line ending sooner makes substring throw.
                        String sProgressTime = message.substring(message.lastIndexOf("time=") + 5, message.lastIndexOf("time=") + 16);
                        long lProgressTime = progressDurationInMs(sProgressTime);
                        int percent = (int) (((double) lProgressTime / duration) * 100);
                        btnConvert.setText(getResources().getString(R.string.cancel) + " (" + percent + " %)");
                        progressBar.setProgress(percent);
                    }
                }

                @Override
                public void onStart() {
                    // Locks both spinners so the codec, bitrate and output path stay fixed during
                    // the run.
                    spinCodec.setEnabled(false);
                    spinBitrate.setEnabled(false);
                    btnConvert.setText(getResources().getString(R.string.cancel));
                }

                @Override
                public void onFinish() {
                    // Unlocks the spinners and resets the button label after the run.
                    spinCodec.setEnabled(true);
                    // As in the codec listener, only mp3 uses a bitrate.
                    spinBitrate.setEnabled(codec.equals("mp3"));
                    btnConvert.setText(getResources().getString(R.string.convert));
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // do nothing
        }
    }

    /**
     * Enabled, clickable and given its normal background together, so it looks and acts active.
     */
    public void enableOpenButton() {
        btnOpen.setEnabled(true);
        btnOpen.setClickable(true);
        btnOpen.setBackgroundResource(R.drawable.btn_open_file);
    }

    /**
     * The grey background marks it inactive, and clicks are turned off along with enabled.
     */
    public void disableOpenButton() {
        btnOpen.setEnabled(false);
        btnOpen.setClickable(false);
        btnOpen.setBackgroundColor(getResources().getColor(R.color.gray));
    }
}
