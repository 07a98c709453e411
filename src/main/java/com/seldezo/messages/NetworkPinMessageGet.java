package com.seldezo.messages;

import com.seldezo.network.NetworkDialogue;
import com.seldezo.pin.PinnedItem;
import java.util.List;

/** Fetches the pinned messages of a contact. */
public interface NetworkPinMessageGet extends NetworkDialogue {
	List<PinnedItem> getPins();
	void setPins(List<PinnedItem> pins);
}
