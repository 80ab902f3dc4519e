/*
 * Test helper that makes real media files with the ffmpeg and ffprobe programs on the test
 * machine, and registers itself as the MediaStore content provider so the activities' queries see
 * them. register installs a provider under MediaStore.AUTHORITY and fills its video and audio
 * lists. query chooses a list by the URI path and builds one row per file from the requested
 * columns. run fails the test with the tool's output on a non-zero exit, and runUntil drives the
 * main looper while the app's own ffmpeg command finishes.
 */
package com.midador.mp3converter;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Test media made with the machine's ffmpeg, and a MediaStore that lists it. */
public class Media extends ContentProvider {
    /**
     * Kept in registration order; a file's index plus one is its _ID.
     */
    private final List<File> videos = new ArrayList<>();
    private final List<File> audio = new ArrayList<>();

    public static Media register(List<File> videos, List<File> audio) {
        // The provider instance is created by Robolectric, so the files are added after it exists.
        Media media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        media.videos.addAll(videos);
        media.audio.addAll(audio);
        return media;
    }

    /** A file under external storage, with its folders. */
    public static File storage(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Creates the folders so ffmpeg can write there; folders that already exist are fine.
        file.getParentFile().mkdirs();
        return file;
    }

    public static File video(String path, boolean withAudio) {
        File out = storage(path);
        // lavfi generates the picture itself: a 3 s test pattern of 96x64 frames at 10 per second.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error",
                "-f", "lavfi", "-i", "testsrc=duration=3:size=96x64:rate=10"));
        if (withAudio) {
            // A second generated input adds a 3 s sine tone encoded as AAC, so the video has
            // sound.
            command.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=duration=3", "-c:a", "aac"));
        }
        // The container follows the output's extension, such as .mp4.
        command.addAll(Arrays.asList("-c:v", "mpeg4", out.getPath()));
        run(command.toArray(new String[0]));
        return out;
    }

    public static File track(String path, int seconds) {
        File out = storage(path);
        // The audio format follows the extension, so "first.mp3" and "second song.m4a" become
        // different kinds of file.
        run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=duration=" + seconds, out.getPath());
        return out;
    }

    /** One ffprobe entry of the file, such as "stream=codec_name" or "format=duration". */
    public static String probe(File file, String entry) {
        // csv=p=0 prints only the value, for example "3.000000" for format=duration; trim drops
        // the trailing newline.
        return run("ffprobe", "-v", "error", "-show_entries", entry, "-of", "csv=p=0", file.getPath()).trim();
    }

    public static String run(String... command) {
        try {
            // Error output is merged into the stream read below, so failure messages include it.
            // Reading everything before waitFor keeps the process from blocking on a full pipe.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            String output = new String(process.getInputStream().readAllBytes());
            if (process.waitFor() != 0) {
                throw new AssertionError(Arrays.toString(command) + ": " + output);
            }
            return output;
        } catch (IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until done, while ffmpeg works in the background. */
    public static void runUntil(BooleanSupplier done) {
        // Gives up after 30 seconds.
        long deadline = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Runs what is queued on the main looper, so callbacks posted there run and can change
            // the answer of done. The 20 ms sleep lets the background work advance between checks.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Video URIs such as MediaStore.Video.Media.EXTERNAL_CONTENT_URI contain "video" in their
        // path; every other URI gets the audio list. Selection, arguments and sort order are
        // ignored, so rows come in registration order and tests register files in the order they
        // expect.
        List<File> files = uri.getPath().contains("video") ? videos : audio;
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            MatrixCursor.RowBuilder row = cursor.newRow();
            for (String column : projection) {
                switch (column) {
                    case MediaStore.MediaColumns._ID:
                        // _IDs start at 1, so the second file has _ID 2.
                        row.add(i + 1);
                        break;
                    case MediaStore.MediaColumns.DISPLAY_NAME:
                        row.add(file.getName());
                        break;
                    case MediaStore.MediaColumns.DATA:
                        row.add(file.getPath());
                        break;
                    default:
                        // Any other column, here DURATION, is ffprobe's seconds in milliseconds:
                        // 3.0 gives 3000.
                        row.add((long) (Double.parseDouble(probe(file, "format=duration")) * 1000));
                }
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Returning true tells Android the provider loaded.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
