package com.seldezo.util;

import android.widget.SeekBar;

/**
 * An OnSeekBarChangeListener that does nothing; subclasses override what they need.
 */
public abstract class OnSeekBarChangeListenerAdapter implements SeekBar.OnSeekBarChangeListener {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
