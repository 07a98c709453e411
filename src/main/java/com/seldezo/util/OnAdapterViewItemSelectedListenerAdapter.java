package com.seldezo.util;

import android.view.View;
import android.widget.AdapterView;

/**
 * An OnItemSelectedListener that does nothing; subclasses override what they need.
 */
public abstract class OnAdapterViewItemSelectedListenerAdapter implements AdapterView.OnItemSelectedListener {
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
