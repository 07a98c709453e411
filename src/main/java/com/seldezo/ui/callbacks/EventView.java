package com.seldezo.ui.callbacks;

/**
 * A view that reports its attach, layout, size and visibility changes to the listeners set on it.
 */
public interface EventView {
	void setAttachEvents(ViewAttachEvents events);

	void setLayoutEvents(ViewLayoutEvents events);

	void setSizeEvents(ViewSizeEvents events);

	void setVisibilityEvents(ViewVisibilityEvents events);
}
