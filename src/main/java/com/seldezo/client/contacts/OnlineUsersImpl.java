package com.seldezo.client.contacts;

import com.seldezo.client.core.Log;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.ContactList;
import com.seldezo.contacts.Crosslink;
import com.seldezo.contacts.OnlineUsers;
import com.seldezo.crypto.Crypto;
import com.seldezo.platform.Utils;
import com.seldezo.util.Bool;
import com.seldezo.util.Compare;
import com.seldezo.util.TimeHelper;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements a list of online channel users.
 */
public class OnlineUsersImpl implements OnlineUsers {
	public OnlineUsersImpl(Crypto crypto) {
		this.crypto = crypto;
	}
	
	/**
	 * Hashes the names in a fixed order that does not depend on the list's own comparator. The
	 * caller must hold the users lock, because the list is copied without taking it.
	 */
	private String computeHash() {
		Compare cmp = nameComparator;
		if (cmp == null) {
			nameComparator = cmp = new Compare() {
				@Override
				public int compare(Object itemObj, Object keyObj) {
					String n1 = null;
					if (itemObj != null) {
						if (itemObj instanceof ChannelUserImpl) {
							n1 = ((ChannelUserImpl)itemObj).getName();
						} else if (itemObj instanceof String) {
							n1 = (String)itemObj;
						}
					}
	
					String n2 = null;
					if (keyObj != null) {
						if (keyObj instanceof ChannelUserImpl) {
							n2 = ((ChannelUserImpl)keyObj).getName();
						} else if (keyObj instanceof String) {
							n2 = (String)keyObj;
						}
					}
					
					// Names are compared as unsigned bytes. A null name counts as empty, and a
					// byte 0xC3 counts as 195, not -61, so it sorts after ASCII. A shorter prefix
					// sorts first: "ab" before "abc".
					byte[] v1 = n1 == null ? new byte[0] : StringHelper.toBytes(n1);
					byte[] v2 = n2 == null ? new byte[0] : StringHelper.toBytes(n2);
					
					for (int i = 0, ln = Math.min(v2.length, v1.length); i < ln; i++) {
						int ii = v1[i] & 0xFF;
						int jj = v2[i] & 0xFF;
						if (ii > jj)
							return 1;
						if (ii < jj)
							return -1;
					}
					if (v1.length > v2.length)
						return 1;
					if (v1.length < v2.length)
						return -1;
					return 0;
				}
			};
		}
		StringBuilder b = new StringBuilder();
		ArrayList<ChannelUser> list = new ArrayList<ChannelUser>(users);
		list.sort(cmp);
		for (int i = 0; i < list.size(); ++i) {
			b.append(list.get(i).getNameForHash());
		}
		return StringHelper.md5Hex(b.toString(), crypto);
	}
	
	/**
	 * Returns the list of names.
	 */
	public List<String> getNames() {
		ArrayList<String> res = new ArrayList<String>();
		synchronized (users) {
			for(ChannelUser u : users) {
				res.add(u.getName());
			}
		}
		return res;
	}
	
	/**
	 * Returns true if the user list is being loaded.
	 */
	public boolean isLoading() {
		return loading;
	}
	
	/**
	 * Removes all users from the list.
	 */
	public void clear() {
		synchronized (users) {
			users.clear();
			lastUpdate = 0;
			loading = false;
			loaded = false;
		}
	}
	
	/**
	 * Searches the list for a user with the specified name.
	 * @param name A user name to find.
	 * @return The user object or null.
	 */
	@Override
	public ChannelUser find(String name) {
		synchronized (users) {
			return Algorithms.sortedListFind(ChannelUserImpl.getComparatorInstance(), users, name);
		}
	}
	
	/**
	 * Determines if a channel user list needs an update.
	 * @return True if the list has not been loaded and is not being loaded at the moment.
	 */
	@Override
	public boolean getNeedsUpdate() {
		synchronized (users) {
			return !loaded && !loading;
		}
	}
	
	/**
	 * Creates a list of channel users.
	 * @return A list of channel users or null if the user list is invalid.
	 */
	@Override
	public List<ChannelUser> getUsers() {
		return getList(null, null);
	}
	
	/**
	 * Creates a list of channel users.
	 * @param loadedRef Pointer to a bool variable. Will be set to true if the user list is valid.
	 * @param loadingRef Pointer to a bool variable. Will be set to true if the user list is being loaded at the moment.
	 * @return A list of channel users or null if the user list is invalid.
	 */
	public List<ChannelUser> getList(Bool loadedRef, Bool loadingRef) {
		synchronized (users) {
			if (loadedRef != null) {
				loadedRef.set(loaded);
			}
			if (loadingRef != null) {
				loadingRef.set(loading);
			}
			// Null means no list has ever been set or updated (lastUpdate is 0). This is different
			// from a loaded empty list.
			return lastUpdate > 0 ? new ArrayList<ChannelUser>(users) : null;
		}
	}
	
	/**
	 * Sets the user list contents. The user list is saved in this object and should not be modified.
	 * @param value A list of users. Can be null.
	 */
	public void setUsers(List<? extends ChannelUser> value) {
		// A null value empties the list and clears loading, but leaves loaded and lastUpdate
		// unchanged.
		synchronized (users) {
			users.clear();
			loading = false;
			if (value != null) {
				loaded = true;
				lastUpdate = TimeHelper.getTickCount();
				users.ensureCapacity(value.size());
				users .addAll(value);
				// find, addUser and update use binary search and rely on this order.
				Collections.sort(users, ChannelUserImpl.getComparatorInstance());
			}
		}
	}
	
	/**
	 * Adds a user to the list.
	 * @param name Name of the user to add to the channel user list.
	 * @return True if the user was added.
	 */
	public boolean addUser(String name) {
    	if (Utils.isEmpty(name)) {
    		return false;
    	}
    	synchronized (users) {
    		synchronized (users) {
    			// The lower bound is the insertion point that keeps the list sorted. A name
    			// already present is rejected, so names stay unique.
    			int index = Algorithms.lowerBound(users, ChannelUserImpl.getComparatorInstance(), name);
    			if (index < 0 || index > users.size()) {
    				return false;
    			}
	        	if (index < users.size() && ChannelUserImpl.getComparatorInstance().compare(name, users.get(index)) == 0) {
	        		return false;
	        	}
	        	ChannelUserImpl user = ChannelUserImpl.createFromName(name);
	        	users.add(index, user);
	        	return true;
    		}
    	}
	}
	
	/**
	 * Adds users to the list, keeping it sorted. Users whose names are already listed are skipped.
	 * @param value Users to add. Can be null.
	 */
	public void addUsers(List<ChannelUserImpl> value) {
		if (value == null) {
			return;
		}
		synchronized (users) {
			for (ChannelUserImpl user : value) {
				int index = Algorithms.lowerBound(users, ChannelUserImpl.getComparatorInstance(), user);
				if (index < 0 || index > users.size()) {
					continue;
				}
				if (index < users.size() && ChannelUserImpl.getComparatorInstance().compare(user, users.get(index)) == 0) {
					continue;
				}
				users.add(index, user);
			}
		}
	}

	/**
	 * Sets the loading flag.
	 * @param value New loading flag.
	 */
	public void setLoading(boolean value) {
		synchronized (users) {
			if (loading == value) {
				return;
			}
			loading = value;
		}
	}
	
	/**
	 * Copies data from an OnlineUsersImpl object.
	 * @param value The source object.
	 */
	public void copyFrom(OnlineUsersImpl value) {
		if (value == null) {
			return;
		}
		synchronized (users) {
			// Locks this list before the source list. The source's list is shared element by
			// element, not copied per user.
			synchronized (value.users) {
				loading = value.loading;
				loaded = value.loaded;
				lastUpdate = value.lastUpdate;
				users.clear();
				users.addAll(value.users);
			}
		}
	}
	
	/** 
	 * Applies changes in a user list.
	 * @param hash New user list hash.
	 * @param users New users to add to the channel user list.
	 * @param removedUsers Existing users to remove from the channel user list.
	 * @param contactList Contact list.
	 * @param channel Current channel.
	 */
	public boolean update(String hash, JSONArray users, JSONArray removedUsers, ContactList contactList, Channel channel) {
		synchronized (this.users) {
			// A hash with no changes only re-checks the current list. It returns false even when
			// that sets or clears loaded.
			if (users == null && removedUsers == null && hash != null && !hash.isEmpty()) {
	            verifyHash(hash, channel);
	            return false;
        	}
			// Deltas are applied only on top of a fully loaded list.
			if (!loaded) {
				return false;
			}
			if (removedUsers != null) {
	    		for (int i = 0; i < removedUsers.length(); i++) {
	    			try {
	    				// Each entry is either a name string or an object with "n". Other types
	    				// are skipped. Any exception skips only that entry.
	    				Object userObj = removedUsers.get(i);
	    				if (userObj == null) {
	    					continue;
	    				}
	    				String name;
	    				if (userObj instanceof String) {
	    					name = (String)userObj;
	    				} else if (userObj instanceof JSONObject) {
	    					name = ((JSONObject)userObj).getString("n");
	    				} else {
	    					continue;
	    				}
	    				int index = Algorithms.sortedListFindIndex(ChannelUserImpl.getComparatorInstance(), this.users, name);
	    				if (index >= 0) {
	    					this.users.remove(index);
	    				}
	    			} catch (Throwable t) {
	    			}
	    		}
			}
			boolean needsSort = false;
			if (users != null) {
                for (int i = 0; i < users.length(); i++) {
                    try {
                    	Object userObj = users.get(i);
                    	if (userObj == null) {
                    		continue;
                    	}
                        ChannelUserImpl user = null;
                        if (userObj instanceof String) {
                        	String name = (String)userObj;
                        	user = ChannelUserImpl.createFromName(name);
                        } else if (userObj instanceof JSONObject) {
                        	JSONObject userJO = (JSONObject)userObj;
    	                    String name = userJO.getString("n");
    	                    String id = userJO.optString("c");
    	                    Crosslink crosslink = null;
    	                    if (!Utils.isEmpty(id)) {
    	                    	crosslink = contactList.getCrosslink(id);
    	                    	// An unknown crosslink is only logged. The user is still added,
    	                    	// without a crosslink.
    	                    	if (crosslink == null) {
    	                    		Log.warn("An unknown crosslink [" + id + "] is referenced by the user list of " + channel);
    	                    	}
    	                    }
    	                    user = ChannelUserImpl.createWithCrosslink(name, null, userJO.optInt("r"), userJO.optInt("u"), crosslink, null);
                        }
                        if (user == null) {
                        	continue;
                        }
                        int index = Algorithms.sortedListFindIndex(ChannelUserImpl.getComparatorInstance(), this.users, user);
	                    // An existing user is replaced in place. A new one is inserted at its
	                    // sorted position, and the list is re-sorted once after the loop.
	                    if (index >= 0) {
	                        this.users.set(index, user);
	                    } else {
	                        this.users.add(Algorithms.lowerBound(this.users, ChannelUserImpl.getComparatorInstance(), user), user);
	                        needsSort = true;
	                    }
                    } catch (Throwable t) {
                    }
				}
			}
            loading = false;
            // A non-zero lastUpdate makes getList return the list.
            lastUpdate = TimeHelper.getTickCount();
            if (needsSort) {
            	Collections.sort(this.users, ChannelUserImpl.getComparatorInstance());
            }
            if (hash != null) {
            	// A mismatch clears loaded, so getNeedsUpdate asks for a full reload.
            	verifyHash(hash, channel);
            }
            return true;
		}
	}
	
	private void verifyHash(String hash, Channel channel) {
		String h2 = computeHash();
		// Hex digests are compared ignoring case. A mismatch on an empty list is not logged.
		if (h2.equalsIgnoreCase(hash)) {
			loaded = true;
		} else {
			if (!users.isEmpty()) {
				Log.warn("Incorrect channel user list hash for " + channel + " (" + hash + " / " + h2 + ")");
			}
			loaded = false;
		}
	}
	
	private final ArrayList<ChannelUser> users = new ArrayList<ChannelUser>();
	private boolean loading;
	private boolean loaded;
	private long lastUpdate;
	private Crypto crypto;
	
	private static Compare nameComparator;
}
