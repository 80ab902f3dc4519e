package com.github.hiteshsondhi88.libffmpeg.exceptions;

/** Replacement (stubs/) for libffmpeg's exception: execute was called while a command runs. */
public class FFmpegCommandAlreadyRunningException extends Exception {
}
