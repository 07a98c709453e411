package com.seldezo.ui;

/**
 * Told around the switches of a ViewFlipper's shown child. The "before" calls come before the
 * switch; the "after" calls only when the switch took effect.
 */
public interface ViewFlipperEvents {
    default void onBeforeChildHidden(int position) {
    }

    default void onBeforeChildDisplayed(int position) {
    }

    default void onAfterChildHidden(int position) {
    }

    default void onAfterChildDisplayed(int position) {
    }
}
