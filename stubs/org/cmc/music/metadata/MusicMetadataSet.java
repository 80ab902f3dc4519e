/*
 * Wraps the mp3agic file that MyID3.read made, which MyID3.update later tags and saves.
 */
package org.cmc.music.metadata;

import com.mpatric.mp3agic.ID3v1;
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

    /** The file's current values, from its ID3v2 tag, else its ID3v1 tag; null ones when it has neither. */
    public MusicMetadata getMetadata() {
        ID3v1 tag = mp3File.hasId3v2Tag() ? mp3File.getId3v2Tag() : mp3File.getId3v1Tag();
        MusicMetadata metadata = new MusicMetadata(mp3File.getFilename());
        if (tag != null) {
            metadata.setArtist(tag.getArtist());
            metadata.setAlbum(tag.getAlbum());
            metadata.setGenre(tag.getGenreDescription());
            metadata.setYear(tag.getYear());
        }
        return metadata;
    }
}
