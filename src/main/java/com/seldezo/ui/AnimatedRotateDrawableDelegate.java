package com.seldezo.ui;

/**
 * Told when an AnimatedRotateDrawable finishes its rotation.
 */
public interface AnimatedRotateDrawableDelegate {
    void animationDidFinish();
}
