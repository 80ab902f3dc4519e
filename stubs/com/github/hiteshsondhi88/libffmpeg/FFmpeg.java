/*
 * Here execute starts the process at once, so isFFmpegCommandRunning is true on return; a reader
 * thread posts each output line, then one final callback that clears the process and the kill
 * flag, and a new command may start only after that callback.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Replacement (stubs/) for the libffmpeg library, whose ffmpeg binaries run only on an Android
 * device. It runs the machine's ffmpeg program, or the one the system property "ffmpeg.program"
 * names, in the background, one command at a time.
 */
public class FFmpeg {
    private Process process;
    private boolean killed;

    public static FFmpeg getInstance(Context context) {
        // Gives a new object on each call, where the library keeps one shared instance.
        return new FFmpeg();
    }

    private static String program() {
        return System.getProperty("ffmpeg.program", "ffmpeg");
    }

    /** Checks that the program runs: it cannot be started, or "-version" exits with an error. */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        try {
            Process version = new ProcessBuilder(program(), "-version")
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (version.waitFor() != 0) {
                handler.onFailure();
            }
        } catch (IOException e) {
            throw new FFmpegNotSupportedException();
        } catch (InterruptedException e) {
            handler.onFailure();
        }
    }

    public boolean isFFmpegCommandRunning() {
        return process != null;
    }

    /** A killed command reports neither success nor failure, only onFinish. */
    public void killRunningProcesses() {
        if (process != null) {
            killed = true;
            process.destroyForcibly();
        }
    }

    public void execute(String[] cmd, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (isFFmpegCommandRunning()) {
            throw new FFmpegCommandAlreadyRunningException();
        }
        List<String> command = new ArrayList<>();
        command.add(program());
        command.addAll(Arrays.asList(cmd));
        handler.onStart();
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
        } catch (IOException e) {
            handler.onFailure(e.getMessage());
            handler.onFinish();
            return;
        }
        final Process started = process;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                int exit;
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(started.getInputStream()))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String message = line;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(message);
                            }
                        });
                    }
                    exit = started.waitFor();
                } catch (IOException | InterruptedException e) {
                    exit = -1;
                }
                final boolean success = exit == 0;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!killed) {
                            if (success) {
                                handler.onSuccess(output.toString());
                            } else {
                                handler.onFailure(output.toString());
                            }
                        }
                        process = null;
                        killed = false;
                        handler.onFinish();
                    }
                });
            }
        }).start();
    }
}
