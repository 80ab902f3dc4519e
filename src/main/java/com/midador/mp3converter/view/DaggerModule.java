/*
 * A Dagger module that supplies the FFmpeg instance to VideoCutDemo and RingdroidEditActivity.
 * Each builds an ObjectGraph with this module and injects itself in onCreate. The injects list
 * must name every class injected through the module.
 */
package com.midador.mp3converter.view;

import android.content.Context;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.midador.mp3converter.ringdroid.RingdroidEditActivity;

import dagger.Module;
import dagger.Provides;

@Module(injects = {VideoCutDemo.class, RingdroidEditActivity.class})
public class DaggerModule {
    private final Context context;

    public DaggerModule(Context context) {
        this.context = context;
    }

    @Provides
    FFmpeg provideFFmpeg() {
        // Built from the context given to the module, which is the injecting activity.
        return FFmpeg.getInstance(context);
    }
}
