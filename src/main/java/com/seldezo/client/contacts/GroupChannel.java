package com.seldezo.client.contacts;

import com.seldezo.contacts.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements a group channel.
 */
public class GroupChannel extends ChannelImpl {
	
	private final List<User> users = new ArrayList<User>();

	public GroupChannel(ContactDependencies dependencies, String name) {
		this(dependencies, name, true);
	}
	
	public GroupChannel(ContactDependencies dependencies, String name, boolean enabled) {
		super(dependencies, name, false, enabled, 3);
		options = 1;
	}
	
	@Override
	public ContactImpl clone() {
		// The clone gets its own users list, filled with the same User objects.
		GroupChannel res = new GroupChannel(this.dependencies, name, enabled);
		copyTo(res);
		copyChannelTo(res);
		copyUsersTo2(res);
		return res;
	}
	
	@Override
	public boolean canTalkToModerators() {
		return false;
	}
	
	@Override
	public boolean getCanHaveProfile() {
		return false;
	}
	
	public void clear() {
		synchronized (users) {
			users.clear();
		}
	}
	
	/**
	 * Locks the source list before the target list. The target keeps its existing users and the
	 * source users are appended.
	 */
	public void copyUsersTo2(GroupChannel target) {
		if (target == null) {
			return;
		}
		synchronized (users) {
			synchronized (target.users) {
				target.users.addAll(users);
			}
		}
	}
	
	public boolean containsUser(User user) {
		synchronized (users) {
			return (user == null) ? false : ContactListImpl.listContains(users, user);
		}
	}

	@Override
	public int getConnectedCount() {
		int count = 0;
		synchronized (users) {
			for (int i = 0; i < users.size(); ++i) {
				// Statuses 0 and 1 are not counted. The result is one more than the counted users,
				// so an empty channel reports 1.
				int s = ((ContactImpl)users.get(i)).getStatus();
				if (s != 0 && s != 1) {
					++count;
				}
			}
		}
		return count + 1;
	}
	
	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public int getTotalCount() {
		synchronized (users) {
			return users.size();
		}
	}

	/**
	 * Intentionally ignored: the total always comes from the users list.
	 */
	@Override
	public void setTotalCount(int count) {
	}

	/**
	 * Allows to retrieve a copy of this group channel's users
	 * @return Users list, empty list if there are no users.
	 */
	public List<User> copyUsers() {
		synchronized (users) {
			return new ArrayList<User>(users);
		}
	}
	
	@Override
	public void reset() {
		super.reset();
		clear();
	}

	/**
	 * Returns the users list of this group channel.
	 * @return Users list.
	 */
	public List<User> getUserList() {
		// Returns the internal list itself, not a copy. Callers must synchronize on it as the
		// methods here do.
		return users;
	}

	/**
	 * Allows to retrieve one of this group channel's users.
	 * Index should be non-negative and less than group channel's total count.
	 * @param index Index of the requested user.
	 * @return Retrieved user's contact object or null - if specified index is out of range.
	 */
	public ContactImpl getUserAt(int index) {
		synchronized (users) {
			if (index >= 0 && index < users.size()) {
				return (ContactImpl)users.get(index);
			}
			return null;
		}
	}
	
	public void addUser(User user) {
		synchronized (users) {
			ContactListImpl.addToList(users, user);
		}
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}
	
	@Override
	public String toString() {
		return "group " + name;
	}
}
