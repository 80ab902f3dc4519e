package com.github.hiteshsondhi88.libffmpeg.exceptions;

/** Replacement (stubs/) for libffmpeg's exception: the ffmpeg program cannot be started here. */
public class FFmpegNotSupportedException extends Exception {
}
