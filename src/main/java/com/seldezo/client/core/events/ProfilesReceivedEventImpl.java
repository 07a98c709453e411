package com.seldezo.client.core.events;

import com.seldezo.contacts.profiles.Profile;
import com.seldezo.events.ProfilesReceivedEvent;
import java.util.ArrayList;
import java.util.List;

public class ProfilesReceivedEventImpl extends EventImpl implements ProfilesReceivedEvent {
	private final List<Profile> profiles;

	public ProfilesReceivedEventImpl(final List<? extends Profile> profiles) {
		super(67);
		this.profiles = new ArrayList<>(profiles);
	}

	@Override
	public List<Profile> getProfiles() {
		return this.profiles;
	}
}
