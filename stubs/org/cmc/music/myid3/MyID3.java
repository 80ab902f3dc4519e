/*
 * read parses the file with mp3agic; update edits that parsed Mp3File's tag, saves it to a path
 * ending in .tag, then renames it over the original, deleting the temporary file on a tag error.
 */
package org.cmc.music.myid3;

import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.Mp3File;
import com.mpatric.mp3agic.NotSupportedException;
import com.mpatric.mp3agic.UnsupportedTagException;

import java.io.File;
import java.io.IOException;

import org.cmc.music.common.ID3WriteException;
import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;

/**
 * Replacement (stubs/) for the MyID3 library, which is not served: reads and writes ID3v2 tags
 * through mp3agic.
 */
public class MyID3 {
    /** Gives null when the file holds no mp3 frames. */
    public MusicMetadataSet read(File file) throws IOException {
        try {
            return new MusicMetadataSet(new Mp3File(file));
        } catch (InvalidDataException | UnsupportedTagException e) {
            return null;
        }
    }

    /**
     * Sets the values in the file's ID3v2 tag, keeping its other frames, and rewrites the file. A
     * blank value leaves its field as it is, as mp3agic's setters do.
     */
    public void update(File file, MusicMetadataSet set, MusicMetadata values) throws IOException, ID3WriteException {
        Mp3File mp3 = set.getMp3File();
        ID3v2 tag = mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : new ID3v24Tag();
        File temp = new File(file.getPath() + ".tag");
        try {
            tag.setArtist(values.getArtist());
            tag.setAlbum(values.getAlbum());
            if (!values.getGenre().isEmpty()) {
                tag.setGenreDescription(values.getGenre());
            }
            tag.setYear(values.getYear());
            // mp3agic's genre setter leaves the tag's cached length stale; a change of padding
            // renews it, and the second change puts padding back.
            tag.setPadding(!tag.getPadding());
            tag.setPadding(!tag.getPadding());
            mp3.setId3v2Tag(tag);
            mp3.save(temp.getPath());
        } catch (NotSupportedException | IllegalArgumentException e) {
            temp.delete();
            throw new ID3WriteException(e.getMessage());
        }
        if (!temp.renameTo(file)) {
            throw new IOException("cannot replace " + file);
        }
    }
}
