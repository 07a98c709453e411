package com.seldezo.messages;

import com.seldezo.network.NetworkDialogue;

/** Uploads picture data; the server answers with the addresses and id it is stored under. */
public interface NetworkPictureUpload extends NetworkDialogue {
	String[] getServerAddresses();
	String getServerId();
}
