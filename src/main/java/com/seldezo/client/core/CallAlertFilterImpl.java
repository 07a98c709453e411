/*
 * Suppresses repeated alerts and caches command responses in one list kept in the order of Entry's
 * comparator. isAlertNew and addCommandResponse find a slot with Algorithms.lowerBound and insert
 * there, so the order holds without re-sorting, while findCommandResponse looks up with
 * Algorithms.sortedListFind. Lookups fill a single reused probe Entry through fillEntry. Every
 * access to the list or the probe happens inside synchronized(entries). Expired entries are swept
 * at the end of each isAlertNew call.
 */
package com.seldezo.client.core;

import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Crosslink;
import com.seldezo.core.CallAlertFilter;
import com.seldezo.messages.TextMessage;
import com.seldezo.platform.Utils;
import com.seldezo.util.Compare;
import com.seldezo.util.TimeHelper;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CallAlertFilterImpl implements CallAlertFilter {
	
	@Inject
	public CallAlertFilterImpl() {
		timeout = DEFAULT_TIMEOUT;
	}
	
	/**
	 * One record matched by sender fields, text and a time window; the same type serves both as a
	 * stored record and as a search probe.
	 */
	public static class Entry {

		private long timestamp;
		private String contactName;
		private ChannelUser author;
		private String text;
		private String response;
		private int maxAge;
		private String serverId;
		
		private static final String KEY_1 = "t";
		private static final String KEY_2 = "u";
		private static final String KEY_3 = "a";
		private static final String KEY_4 = "m";
		private static final String KEY_5 = "r";
		private static final String KEY_6 = "i";
		private static final String KEY_7 = "o";
		
		public Entry() {			
		}
		
		public Entry(long timestamp, String contactName, ChannelUser author, String text, int maxAge, String serverId) {
			update(timestamp, contactName, author, text, maxAge, serverId);
		}

		public void update(long timestamp, String contactName, ChannelUser author, String text, int maxAge, String serverId) {
			this.timestamp = timestamp;
			this.contactName = contactName;
			this.author = author;
			this.text = text;
			// Kept as an absolute value, so a negative argument gives the same window as its
			// positive.
			this.maxAge = Math.abs(maxAge);			
			this.response = null;
			this.serverId = serverId;
		}
		
		public String getResponse() {
			return response;
		}
		
		public void setResponse(String value) {
			response = value;
		}
		
		/**
		 * True once more than maxAge ticks have passed since timestamp; with timestamp 1000 and
		 * maxAge 5000 it turns true at tick 6001.
		 */
		public boolean isExpired() {
			long currentTime = TimeHelper.getTickCount();
			return ((currentTime - timestamp) > maxAge);
		}
		
		public void clear() {
			// Drops the references the probe held once a lookup is done; update also resets
			// response to null.
			update(0L, null, null, null, 0, null);
		}

		private static Compare comparator;
		/**
		 * Built on the first call and kept in the static field afterwards. A null or non-Entry
		 * argument compares like an entry whose fields are all null or zero.
		 */
		public static Compare getComparator() {
			Compare c = comparator;
			if (c == null) {
				c = new Compare() {
					@Override
					public int compare(Object a, Object b) {
						long astamp = 0;
						String acn = null;
						ChannelUser aa = null;
						String amsg = null;
						String asid = null;
						int ams = 0;
						
						if (a != null && a instanceof Entry) {
							Entry ae = (Entry)a;
							astamp = ae.timestamp;
							acn = ae.contactName;
							aa = ae.author;
							amsg = ae.text;
							asid = ae.serverId;
							ams = ae.maxAge;
						}
						
						long bstamp = 0;
						String bcn = null;
						ChannelUser ba = null;
						String bmsg = null;
						String bsid = null;
						int bms = 0;
						
						if (b != null && b instanceof Entry) {
							Entry be = (Entry)b;
							bstamp = be.timestamp;
							bcn = be.contactName;
							ba = be.author;
							bmsg = be.text;
							bsid = be.serverId;
							bms = be.maxAge;
						}
						
						int ret = 0;

						// By contact name.
						ret = StringHelper.compareNullSafe(acn, bcn);
						if (ret != 0) {
							return ret;
						}

						// By author name.
						ret = StringHelper.compareNullSafe((aa == null ? null : aa.getName()), (ba == null ? null : ba.getName()));
						if (ret != 0) {
							return ret;
						}

						// By crosslink id.
						Crosslink a1 = aa == null ? null : aa.getCrosslink();
						Crosslink b1 = ba == null ? null : ba.getCrosslink();
						ret = StringHelper.compareNullSafe((a1 == null) ? null : a1.getId(), (b1 == null) ? null : b1.getId());
						if (ret != 0) {
							return ret;
						}

						// By crosslink sender name.
						ret = StringHelper.compareNullSafe((aa == null) ? null : aa.getCrosslinkSenderName(), (ba == null) ? null : ba.getCrosslinkSenderName());
						if (ret != 0) {
							return ret;
						}
						
						// By server ID.
						if (asid != null && bsid != null) {
							ret = StringHelper.compareNullSafe(asid, bsid);
							if (ret != 0) {
								return ret;
							}							
						}

						// Text.
						ret = Utils.nullToEmpty(amsg).compareTo(Utils.nullToEmpty(bmsg));
						if (ret != 0) {
							return ret;
						}
						
						// Time window.
						long delta = astamp - bstamp;
						ams = Math.max(ams, bms);
						if (delta < -ams) {
							return -1;
						}
						if (delta > ams) {
							return 1;
						}

						return 0;
					}
				};
				
				comparator = c;
			}
			
			return c;
		}
		
	}
	
	private static final int DEFAULT_TIMEOUT = 5000;
	
	/**
	 * Kept sorted by Entry.getComparator, so lowerBound gives both the position of a match and the
	 * insertion point.
	 */
	private final List<Entry> entries = new ArrayList<Entry>();
	private Entry reusableEntry;
	private final int timeout;
	
	/**
	 * Reuses one probe Entry; both callers invoke this while holding the entries lock and clear
	 * the probe afterwards.
	 */
	private Entry fillEntry(long time, String contactName, ChannelUser user, String text, int maxAge, String serverId) {
		if (reusableEntry == null) {
			reusableEntry = new Entry();
		}

		reusableEntry.update(time, contactName, user, text, maxAge, serverId);
		return reusableEntry;
	}
	
	@Override
	public void addCommandResponse(String contactName, String text, String response, String serverId) {
		// Responses get twice the alert window, 10000 ticks by default. An equal entry already at
		// the insertion point is replaced, so a repeated command keeps only the newest response.
		Entry e = new Entry(TimeHelper.getTickCount(), contactName, null, text, timeout * 2, serverId);
		e.setResponse(response);
		synchronized(entries) {
			int p = Algorithms.lowerBound(entries, Entry.getComparator(), e);
			if ((p < entries.size()) && (Entry.getComparator().compare(e, entries.get(p)) == 0)) {
				entries.remove(p);
			}
			entries.add(p, e);
		}
	}
	
	@Override
	public String findCommandResponse(String contactName, String text, String serverId) {
		synchronized(entries) {
			// The probe carries the current tick, so a stored response matches only while its
			// timestamp lies within the larger window, 10000 by default, of now.
			Entry e = fillEntry(TimeHelper.getTickCount(), contactName, null, text, timeout * 2, serverId);
			Entry found = Algorithms.sortedListFind(Entry.getComparator(), entries, e);
			e.clear();
			return (found == null) ? null : found.getResponse();
		}
	}
	
	@Override
	public boolean isAlertNew(TextMessage message, boolean add, boolean remove) {
		// Moves the current tick by the message's offset from system time: a message stamped 2000
		// before now gets the current tick minus 2000. A zero timestamp keeps the current tick.
		long eventTime = TimeHelper.getTickCount();
		if (message.getTimestamp() != 0) {
			long now = TimeHelper.getSystemTime();
			long delta = message.getTimestamp() - now;
			eventTime += delta;
		}

		boolean isNew = false;
		synchronized(entries) {
			ChannelUser author = message.getAuthor();
			Entry e = fillEntry(eventTime, message.getContact().getName(), author, message.getText(), timeout, message.getServerId());
			int p = Algorithms.lowerBound(entries, Entry.getComparator(), e);
			// No equal entry at p means the alert is unseen. The stored record is a fresh Entry
			// because the probe is reused and cleared.
			if ((p == entries.size()) || (Entry.getComparator().compare(e, entries.get(p)) != 0)) {
				if (add) {
					entries.add(p, new Entry(eventTime, message.getContact().getName(), author, message.getText(), timeout, message.getServerId()));
				}
				isNew = true;
			}
			else if (remove) {
				entries.remove(p);
			}
			e.clear();
		}
		
		// Runs after the lock is released; removeExpired takes the lock again itself.
		removeExpired();
		
		return isNew;
	}
	
	@Override
	public void reset() {
		synchronized(entries) {			
			entries.clear();
		}
	}
	
	@Override
	public void unload() {
		reset();
	}

	private void removeExpired() {
		synchronized(entries) {
			// The index advances only when nothing was removed, because remove shifts the next
			// element into slot i.
			int i = 0;
			while (i < entries.size()) {
				Entry e = entries.get(i);
				if (e.isExpired()) {
					entries.remove(i);
				}
				else {
					i++;
				}
			}
		}
	}
	
}
