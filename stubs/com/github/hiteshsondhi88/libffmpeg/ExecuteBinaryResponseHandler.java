/*
 * Every callback is empty; subclasses override what they need.
 */
package com.github.hiteshsondhi88.libffmpeg;

/**
 * Replacement (stubs/) for libffmpeg's handler of one command: onStart, every line ffmpeg prints,
 * then onSuccess or onFailure with the whole output, then onFinish, all on the main thread.
 */
public class ExecuteBinaryResponseHandler {
    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
