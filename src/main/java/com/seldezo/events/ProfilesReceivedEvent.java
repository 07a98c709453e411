package com.seldezo.events;

import com.seldezo.contacts.profiles.Profile;

import java.util.List;

public interface ProfilesReceivedEvent extends Event {
	List<Profile> getProfiles();
}
