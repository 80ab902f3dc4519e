/*
 * Only onFailure exists here, unlike the library's handler.
 */
package com.github.hiteshsondhi88.libffmpeg;

/** Replacement (stubs/) for libffmpeg's handler: told when the ffmpeg program does not run. */
public class LoadBinaryResponseHandler {
    public void onFailure() {
    }
}
