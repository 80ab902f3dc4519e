package com.midador.mp3converter.view;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link Binding<T>} implementation which injects dependencies into
 * Object instances. This implementation will delegate to the specified type's
 * default constructor to obtain instances.
 * <p/>
 * <br/>Generated code. Do not modify.
 */
public final class VideoCutDemo$$InjectAdapter extends Binding<VideoCutDemo> {
  /**
   * Resolved in attach and copied into VideoCutDemo.ffmpeg by injectMembers.
   */
  private Binding<FFmpeg> ffmpeg;

  /**
   * Creates a binding to instances of type {@code VideoCutDemo}.
   * Injected members will be assigned only.
   */
  public VideoCutDemo$$InjectAdapter() {
    super("com.midador.mp3converter.view.VideoCutDemo", "members/com.midador.mp3converter.view.VideoCutDemo", false, VideoCutDemo.class);
  }

  /**
   * Links the dependencies of this binding to other bindings in the graph.
   *
   * @param linker the linker that is linking the bindings dependencies
   */
  @Override
  public void attach(Linker linker) {
    // The key must equal FFmpeg's fully qualified name so the linker finds the binding the graph
    // provides.
    ffmpeg = (Binding<FFmpeg>) linker.requestBinding("com.github.hiteshsondhi88.libffmpeg.FFmpeg", VideoCutDemo.class, getClass().getClassLoader());
  }

  /**
   * Appends all dependencies as parameters to {@code injectMembersBindings}.
   *
   * @param getBindings           this {@code Collection<Binding<?>>} can be ignored by
   *                              {@code Binding<T>} implementations that don't inject constructors.
   * @param injectMembersBindings a collection of bindings that must
   *                              be linked, and then injected.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only members are injected, so nothing is added to getBindings.
    injectMembersBindings.add(ffmpeg);
  }

  /**
   * Just returns a new instance of {@code VideoCutDemo} with its
   * injectable members injected.
   *
   * @see {@link Binding#get()}
   */
  @Override
  public VideoCutDemo get() {
    VideoCutDemo result = new VideoCutDemo();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code javax.inject.Inject} annotated fields in the given instance
   *
   * @param object instance of {@code VideoCutDemo}
   */
  @Override
  public void injectMembers(VideoCutDemo object) {
    // Assigns the field directly, which requires the @Inject field in VideoCutDemo to stay
    // non-private.
    object.ffmpeg = ffmpeg.get();
  }
}
