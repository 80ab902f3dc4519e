/*
 * Carries mp3agic's error message.
 */
package org.cmc.music.common;

/** Replacement (stubs/) for MyID3's exception: the tag could not be written. */
public class ID3WriteException extends Exception {
    public ID3WriteException(String message) {
        super(message);
    }
}
