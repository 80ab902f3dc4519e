/*
 * Holds one audio file path and derives a display name by cutting off the last extension; lists
 * show that name through toString. For example, "/x/second song.m4a" gives "second song",
 * "a.b.mp3" gives "a.b", and a file name without a dot is kept whole.
 */
package com.midador.mp3converter;

import java.io.File;

/** A track: its name without extension and its path. A list row shows the name. */
public class Music {
    private String name;
    private String pathSong;

    public Music(String pathSong) {
        String fileName = new File(pathSong).getName();
        int dot = fileName.lastIndexOf(".");
        this.name = dot < 0 ? fileName : fileName.substring(0, dot);
        this.pathSong = pathSong;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPathSong() {
        return pathSong;
    }

    public void setPathSong(String pathSong) {
        this.pathSong = pathSong;
    }

    /** The drawable id of the icon of the track's kind. */
    public int getType() {
        // The match is case-sensitive and only on ".mp3", so ".MP3" or ".m4a" get the generic
        // icon.
        return pathSong.endsWith(".mp3") ? R.drawable.ic_type_mp3 : R.drawable.ic_type_audio;
    }

    @Override
    public String toString() {
        return name;
    }
}
