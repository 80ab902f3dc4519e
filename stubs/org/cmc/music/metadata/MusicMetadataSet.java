package org.cmc.music.metadata;

import com.mpatric.mp3agic.Mp3File;

/** Replacement (stubs/) for MyID3's set of a file's tags: the file as mp3agic read it. */
public class MusicMetadataSet {
    private final Mp3File mp3File;

    public MusicMetadataSet(Mp3File mp3File) {
        this.mp3File = mp3File;
    }

    public Mp3File getMp3File() {
        return mp3File;
    }
}
