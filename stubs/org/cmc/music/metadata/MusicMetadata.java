/*
 * Only artist, album, genre and year are held, all null until set.
 */
package org.cmc.music.metadata;

/** Replacement (stubs/) for MyID3's tag values, as read from a file or to write into it. */
public class MusicMetadata {
    private String artist, album, genre, year;

    /** The name is not kept: only the four values are written. */
    public MusicMetadata(String name) {
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
