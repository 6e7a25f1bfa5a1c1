package com.bumptech.glide.util.pool;

/**
 * Opens {@link StateVerifier#setRecycled(boolean)}, which Glide keeps package-private, to the pool
 * helpers in {@code com.bumptech.glide.t.l.a}.
 */
public final class StateVerifiers {

  private StateVerifiers() {
  }

  /**
   * Has to sit in Glide's package to reach the package-private setter.
   */
  public static void setRecycled(StateVerifier verifier, boolean isRecycled) {
    verifier.setRecycled(isRecycled);
  }
}
