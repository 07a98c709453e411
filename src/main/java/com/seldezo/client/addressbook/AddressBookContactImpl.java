package com.seldezo.client.addressbook;

import com.seldezo.addressbook.AddressBook;
import com.seldezo.addressbook.AddressBookContact;
import com.seldezo.addressbook.AddressBookContactBase;
import com.seldezo.client.core.NetworkUsernameFind;
import com.seldezo.crypto.Crypto;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.platform.HashtableImpl;
import com.seldezo.platform.Utils;
import com.seldezo.util.Compare;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.StringHelper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class AddressBookContactImpl extends AddressBookContactBase {
	private static volatile Compare idComparator;
	private static volatile Compare nameComparator;

	public static class SeldezoName {
		public SeldezoName(String name, long timestamp) {
			this.name = name;
			this.timestamp = timestamp;
		}

		private String name;
		private long timestamp;

		public String getName() {
			return name;
		}

		private static Compare nameComparator;

		public static Compare getNameComparator() {
			Compare result = nameComparator;
			if (result == null) {
				// Accepts a plain String as well as a SeldezoName, so sortedListRemove can look up
				// an entry by name without wrapping it.
				result = new Compare() {
					@Override
					public int compare(Object obj1, Object obj2) {
						String name1 = null;
						String name2 = null;
						if (obj1 != null) {
							if (obj1 instanceof String) {
								name1 = (String)obj1;
							} else if (obj1 instanceof SeldezoName) {
								name1 = ((SeldezoName)obj1).name;
							}
						}
						if (obj2 != null) {
							if (obj2 instanceof String) {
								name2 = (String)obj2;
							} else if (obj2 instanceof SeldezoName) {
								name2 = ((SeldezoName)obj2).name;
							}
						}
						return StringHelper.compareStrings(name1, name2);
					}
				};
				nameComparator = result;
			}
			return result;
		}

		private static Compare timeComparator;

		public static Compare getTimeComparator() {
			Compare result = timeComparator;
			if (result == null) {
				result = new Compare() {
					@Override
					public int compare(Object obj1, Object obj2) {
						long d1 = 0;
						long d2 = 0;
						if (obj1 != null && obj1 instanceof SeldezoName) {
							d1 = ((SeldezoName)obj1).timestamp;
						}
						if (obj2 != null && obj2 instanceof SeldezoName) {
							d2 = ((SeldezoName)obj2).timestamp;
						}
						// Newest first: timestamps 5 and 9 sort as 9, 5. Anything that is not a
						// SeldezoName counts as timestamp 0.
						if (d1 < d2) {
							return 1;
						} else if (d1 > d2) {
							return -1;
						} else {
							return 0;
						}
					}
				};
				timeComparator = result;
			}
			return result;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	private Crypto crypto;
	private List<SeldezoName> seldezoNames;
	/**
	 * Tells which order seldezoNames is currently in: true means time order, false means name order.
	 * A newly created list is empty, so it counts as name-sorted.
	 */
	private boolean sortedByTime;

	public AddressBookContactImpl() {
		// Keeps getId non-null for contacts created without arguments.
		setId("");
	}

	public AddressBookContactImpl(
		String id, String name, String phone,
		String email, long contactId, Crypto crypto) {
		setId(id);
		setName(name);
		setContactId(contactId);
		addEmail(email);
		addPhone(phone);
		this.crypto = crypto;
	}

	@Override
	public boolean isOnSeldezo() {
		synchronized (this) {
			return (seldezoNames != null);
		}
	}

	@Override
	public String getSeldezoName() {
		synchronized (this) {
			if (seldezoNames != null && !seldezoNames.isEmpty()) {
				// After time sorting, index 0 is the name with the largest timestamp.
				sortByTime();
				return seldezoNames.get(0).getName();
			}
			return null;
		}
	}

	@Override
	public void getSeldezoNames(List<String> values) {
		synchronized (this) {
			if (seldezoNames != null && values != null) {
				for (int i = 0; i < seldezoNames.size(); i++) {
					values.add(seldezoNames.get(i).getName());
				}
			}
		}
	}

	@Override
	public boolean removeSeldezoNames(List<String> values) {
		if (values != null) {
			synchronized (this) {
				if (seldezoNames != null) {
					boolean result = false;
					sortByName();
					for (int i = 0; i < values.size(); i++) {
						String s = values.get(i);
						if (!Utils.isEmpty(s)) {
							result |= (Algorithms.sortedListRemove(SeldezoName.getNameComparator(), seldezoNames, s) != null);
							if (seldezoNames.isEmpty()) {
								// An emptied list becomes null so isOnSeldezo turns false; stop
								// early because nothing is left to remove.
								seldezoNames = null;
								break;
							}
						}
					}
					return result;
				}
			}
		}
		return false;
	}

	@Override
	public boolean removeSeldezoName(String value) {
		if (!Utils.isEmpty(value)) {
			synchronized (this) {
				if (seldezoNames != null) {
					boolean result = false;
					sortByName();
					result = (Algorithms.sortedListRemove(SeldezoName.getNameComparator(), seldezoNames, value) != null);
					if (seldezoNames.isEmpty()) {
						seldezoNames = null;
					}
					return result;
				}
			}
		}
		return false;
	}

	/**
	 * Add and remove use binary-search helpers that need name order, so every mutation calls
	 * sortByName first; getSeldezoName switches the list back to time order only when it is read.
	 */
	private void sortByTime() {
		if (!sortedByTime) {
			seldezoNames.sort(SeldezoName.getTimeComparator());
			sortedByTime = true;
		}
	}

	private void sortByName() {
		if (sortedByTime) {
			seldezoNames.sort(SeldezoName.getNameComparator());
			sortedByTime = false;
		}
	}

	public void addSeldezoName(String name, long timestamp) {
		if (!Utils.isEmpty(name)) {
			synchronized (this) {
				if (seldezoNames == null) {
					seldezoNames = new ArrayList<SeldezoName>();
				}
				sortByName();
				AddressBookContactImpl.SeldezoName zcn = new AddressBookContactImpl.SeldezoName(name, timestamp);
				Algorithms.sortedListAdd(SeldezoName.getNameComparator(), seldezoNames, zcn);
			}
		}
	}

	@Override
	public Crypto getCrypto() {
		return crypto;
	}

	private void mergeSeldezoNames(AddressBookContactImpl fromContact) {
		if (fromContact != null) {
			// Holds fromContact's lock while taking this one. SeldezoName instances are shared
			// between the two lists, not copied.
			synchronized (fromContact) {
				if (fromContact.seldezoNames != null) {
					synchronized (this) {
						if (seldezoNames == null) {
							seldezoNames = new ArrayList<SeldezoName>();
						}
						sortByName();
						for (int i = 0; i < fromContact.seldezoNames.size(); i++) {
							SeldezoName zn = fromContact.seldezoNames.get(i);
							Algorithms.sortedListAdd(SeldezoName.getNameComparator(), seldezoNames, zn);
						}
					}
				}
			}
		}
	}

	@Override
	public String toString() {
		// Produces "id; name; phone|phone; email|email; seldezo|seldezo". Each section is added only
		// when its value or list is non-null.
		String result = getId();

		if (getName() != null) {
			result += "; " + getName();
		}

		if (getPhones() != null) {
			result += "; ";
			for(int i=0; i<getPhones().size(); i++) {
				if (i > 0) {
					result = result.concat("|");
				}
				result += getPhones().get(i);
			}
		}

		if (getEmails() != null) {
			result += "; ";
			for(int i=0; i<getEmails().size(); i++) {
				if (i > 0) {
					result = result.concat("|");
				}
				result += getEmails().get(i);
			}
		}

		synchronized (this) {
			if (seldezoNames != null) {
				result += "; ";
				for(int i=0; i<seldezoNames.size(); i++) {
					if (i > 0) {
						result += "|";
					}
					result += seldezoNames.get(i);
				}
			}
		}

		return result;
	}

	/**
	 * Matches ids against either contacts or plain Strings. A null id compares as empty after
	 * prepareForComparison.
	 */
	public static Compare getIdComparator() {
		Compare result = idComparator;
		// Built on first use and cached. Concurrent first calls may each build their own instance.
		if (result == null) {
			result = new Compare() {
				@Override
				public int compare(Object obj1, Object obj2) {
					String name1 = null;
					String name2 = null;
					if (obj1 != null) {
						if (obj1 instanceof AddressBookContactImpl) {
							name1 = ((AddressBookContactImpl)obj1).getId();
						} else if (obj1 instanceof String) {
							name1 = (String)obj1;
						}
					}
					if (obj2 != null) {
						if (obj2 instanceof AddressBookContactImpl) {
							name2 = ((AddressBookContactImpl)obj2).getId();
						} else if (obj2 instanceof String) {
							name2 = (String)obj2;
						}
					}

					return Utils.emptyIfNull(Utils.normalizeCase(name1)).compareTo(Utils.emptyIfNull(Utils.normalizeCase(name2)));
				}
			};
			idComparator = result;
		}
		return result;
	}

	public static Compare getNameComparator() {
		Compare result = nameComparator;
		if (result == null) {
			result = new Compare() {
				@Override
				public int compare(Object obj1, Object obj2) {
					boolean hasName1 = false;
					boolean hasName2 = false;
					String name1 = null;
					String name2 = null;

					if (obj1 != null) {
						if (obj1 instanceof AddressBookContactImpl) {
							AddressBookContactImpl abc = ((AddressBookContactImpl)obj1);
							name1 = abc.getDisplayName();
							// True when the display name is just the first phone number, meaning
							// the contact has no real name; such contacts sort after all named
							// ones.
							hasName1 = Utils.nullToEmpty(name1).equals(abc.getFirstPhone());
						} else if (obj1 instanceof String) {
							name1 = (String)obj1;
							hasName1 = false;
						}
					}
					if (obj2 != null) {
						if (obj2 instanceof AddressBookContactImpl) {
							AddressBookContactImpl abc = ((AddressBookContactImpl)obj2);
							name2 = abc.getDisplayName();
							hasName2 = Utils.nullToEmpty(name2).equals(abc.getFirstPhone());
						} else if (obj2 instanceof String) {
							name2 = (String)obj2;
							hasName2 = false;
						}
					}

					name1 = Utils.emptyIfNull(name1);
					name2 = Utils.emptyIfNull(name2);

					if (hasName1 && !hasName2) {
						return 1;
					} else if (!hasName1 && hasName2) {
						return -1;
					}

					// names starting with a non-letter go before names starting with a letter

					boolean s1 = !hasName1 && !name1.isEmpty() && !Character.isLetter(name1.charAt(0));
					boolean s2 = !hasName2 && !name2.isEmpty() && !Character.isLetter(name2.charAt(0));
					if (s1 && !s2) {
						return -1;
					} else if (!s1 && s2) {
						return 1;
					}

					// PRIMARY strength ignores case and accent differences. The collator follows
					// the default locale and is created on every comparison.
					Collator collator = Collator.getInstance();
					collator.setStrength(Collator.PRIMARY);
					return collator.compare(Utils.emptyIfNull(Utils.normalizeCase(name1)), Utils.emptyIfNull(Utils.normalizeCase(name2)));
				}
			};
			nameComparator = result;
		}
		return result;
	}

	// returns the complete set of contacts, together with on-Seldezo information;
	// if optOutput is not null, resulting list will contain only Seldezo-related
	// contacts
	public static List<AddressBookContact> lookupSeldezoContacts(
		NetworkCoreEnvironment engineEnvironment, AddressBook addressBook,
		List<AddressBookContact> optOutput, List<String> failedUsernames)
	{
		List<AddressBookContact> allContacts = addressBook.getContacts();
		if (optOutput != null) {
			optOutput.clear();
		}

		if (allContacts == null) {
			// Returns null when the address book has no contacts, and optOutput has already been
			// cleared by this point.
			return allContacts;
		}

		ArrayList<String> phones = new ArrayList<String>();
		ArrayList<String> emails = new ArrayList<String>();

		// hashtables for matching
		Hashtable<Object, Object> htEmails = new HashtableImpl();
		Hashtable<Object, Object> htPhones = new HashtableImpl();

		// prepare...
		for (int i = 0; i < allContacts.size(); i++) {
			AddressBookContact contact = allContacts.get(i);

			List<String> contactPhones = contact.getPhones();
			List<String> contactEmails = contact.getEmails();

			if (contactPhones != null) {
				for (int j = 0; j < contactPhones.size(); ++j) {
					String s = contactPhones.get(j);
					String k = StringHelper.normalizePhone(s);
					phones.add(s);
					// Keys are normalized, but the raw strings go to the server. When two contacts
					// share a normalized phone or email, the later contact replaces the earlier
					// one and only it receives the merge.
					htPhones.put(k, contact);
				}
			}

			if (contactEmails != null) {
				for (int j = 0; j < contactEmails.size(); ++j) {
					emails.add(contactEmails.get(j));
					htEmails.put(Utils.normalizeCase(contactEmails.get(j)), contact);
				}

			}
		}

		if (!phones.isEmpty() || !emails.isEmpty()) {
			// find Seldezo names for these contacts on server
			NetworkUsernameFind task = new NetworkUsernameFind(engineEnvironment, phones, emails, true, failedUsernames);
			// Runs the lookup synchronously on the calling thread.
			task.run();

			List<AddressBookContactImpl> contacts = task.getContacts();

			// now pick matching contacts
			if (contacts != null) {
				for (int i = 0; i < contacts.size(); i++) {
					AddressBookContactImpl abc = contacts.get(i);
					String phone = abc.getFirstPhone();
					String email = abc.getFirstEmail();
					AddressBookContactImpl contact;

					// pick contact
					if (phone != null) {
						// The server's phone is normalized the same way so it matches the keys
						// above. A result with both a phone and an email can merge into two
						// different contacts.
						contact = (AddressBookContactImpl) htPhones.get(StringHelper.normalizePhone(phone));
						if (contact != null) {
							contact.mergeSeldezoNames(abc);
						}
					}

					// pick contact
					if (email != null) {
						contact = (AddressBookContactImpl) htEmails.get(Utils.normalizeCase(email));
						if (contact != null) {
							contact.mergeSeldezoNames(abc);
						}
					}
				}
			}
		}

		if (optOutput != null) {
			for (int i = 0; i < allContacts.size(); i++) {
				// Assumes every address book contact is an AddressBookContactImpl, otherwise this
				// throws ClassCastException.
				AddressBookContactImpl contact = (AddressBookContactImpl)allContacts.get(i);
				if (contact.isOnSeldezo()) {
					// The copy keeps only id, name, contact id and Seldezo names. Phone and email
					// are passed as null.
					AddressBookContactImpl r = new AddressBookContactImpl(contact.getId(), contact.getName(), null, null, contact.getContactId(), engineEnvironment.getCrypto());
					r.mergeSeldezoNames(contact);
					optOutput.add(r);
				}
			}
			optOutput.sort(AddressBookContactImpl.getNameComparator());
		}

		return allContacts;
	}

	// separates contacts into two sets: known Seldezo names,
	// and contacts which may have Seldezo (with their email addresses and phones)
	public static void partitionBySeldezoName(
		List<AddressBookContact> allContacts,
		List<AddressBookContact> seldezoContacts,
		List<String> seldezoNames,
		List<String> potentialPhones,
		List<String> potentialEmails)
	{
		for (int i = 0; i < allContacts.size(); i++) {
			AddressBookContact contact = allContacts.get(i);
			String seldezoName = contact.getSeldezoName();
			// getSeldezoName yields the most recent name. seldezoNames and seldezoContacts may be null,
			// but potentialEmails and potentialPhones must be non-null whenever a contact has no
			// Seldezo name.
			if (!Utils.isEmpty(seldezoName)) {
				// contact has Seldezo name
				if (seldezoNames != null) {
					seldezoNames.add(seldezoName);
				}
				if (seldezoContacts != null) {
					seldezoContacts.add(contact);
				}
			} else {
				List<String> contactEmails = contact.getEmails();
				if (contactEmails != null) {
					potentialEmails.addAll(contactEmails);
				}

				List<String> contactPhones = contact.getPhones();
				if (contactPhones != null) {
					potentialPhones.addAll(contactPhones);
				}
			}
		}
	}

	public static List<String> collectSeldezoNames(List<AddressBookContact> contacts) {
		ArrayList<String> names = new ArrayList<String>();
		if (contacts != null) {
			for (int i = 0; i < contacts.size(); ++i) {
				contacts.get(i).getSeldezoNames(names);
			}
		}
		// Returns null rather than an empty list when no contact has Seldezo names.
		return (names.isEmpty() ? null : names);
	}
}
