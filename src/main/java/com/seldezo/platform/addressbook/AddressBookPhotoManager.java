/*
 * Loads contact thumbnails on one background thread and keeps them in an in-memory picture cache.
 * requestPhoto answers from the cache when it can. Otherwise it queues a Request, or chains it
 * onto a queued or in-flight Request for the same contact, and wakes the worker. The worker takes
 * requests in order, loads the thumbnail from the AddressBook, caches the result and delivers it
 * along the chain. start must run before any request is accepted, and stop clears queue and cache
 * and wakes the worker so it exits. The queue and currentRequest are guarded by the queue's lock,
 * and cancelFlag and wakeSignal by the instance lock.
 */
package com.seldezo.platform.addressbook;

import com.seldezo.accounts.AccountProfileImage;
import com.seldezo.addressbook.AddressBook;
import com.seldezo.addressbook.AddressBookContact;
import com.seldezo.client.profiles.PictureCacheMemory;
import com.seldezo.util.Bool;
import com.seldezo.util.Signal;
import com.seldezo.util.ThreadEx;

import java.util.ArrayList;
import java.util.List;

public class AddressBookPhotoManager {
	
	private final List<Request> requestQueue = new ArrayList<Request>();
	private final PictureCacheMemory pictureCache = new PictureCacheMemory();
	/**
	 * The request whose thumbnail the worker is loading right now, so requestPhoto can chain onto
	 * it; null between loads.
	 */
	private Request currentRequest;
	/**
	 * Non-null only between start and stop; each start makes a new flag, so stop cancels exactly
	 * the thread it belongs to.
	 */
	private Bool cancelFlag;
	private Signal wakeSignal;
	
	public AddressBookPhotoManager(
			int cacheSize) {
		setCacheSize(cacheSize);
	}
	
	public boolean isRunning() {
		synchronized (this) {
			return cancelFlag != null;
		}
	}
	
	public void clearCache() {
		pictureCache.clear();
	}
	
	public void setCacheSize(
			int cacheSize) {
		pictureCache.setCapacity(cacheSize);
	}
	
	/**
	 * Starts AddressBookPhotoManager.
	 */
	public void start(
			final AddressBook addressBook) {
		synchronized (this) {
			// Already running: returns at once, leaving the queue untouched.
			if (cancelFlag != null) {
				return;
			}
			// Kept in locals captured by the thread, so a later stop and start that replace the
			// fields cannot revive this worker.
			final Bool cancelFlag = new Bool(false);
			final Signal wakeSignal = new Signal();
			this.cancelFlag = cancelFlag;
			this.wakeSignal = wakeSignal;
			new ThreadEx("address book picture memory cache") {
				@Override
				public void run() {
					while (!cancelFlag.get()) {
						Request request = null;
						synchronized (requestQueue) {
							if (!requestQueue.isEmpty()) {
								request = requestQueue.get(0);
								// Taken from the head, so requests are served in arrival order.
								requestQueue.remove(0);
								currentRequest = request;
							}
						}
						if (request != null) {
							// The load is skipped only when every request in the chain is
							// cancelled.
							if (!request.isCancelled()) {
								// The slow load runs outside the queue lock, so requestPhoto can
								// still chain new requests onto currentRequest meanwhile.
								AccountProfileImage thumbnail =
										addressBook.getContactThumbnail(request.contact.getContactId());
								synchronized (requestQueue) {
									// From here on, new requests for this contact are queued
									// afresh; requests chained before this point get this result.
									currentRequest = null;
								}
								if (thumbnail != null) {
									// After stop, a loaded thumbnail is neither cached nor
									// delivered, yet releaseRef below still runs.
									if (!cancelFlag.get()) {
										deliverPhoto(thumbnail, request);
									}
									thumbnail.releaseRef();
								} else {
									// A missing thumbnail is cached and delivered even when
									// cancelFlag is set.
									deliverPhoto(null, request);
								}
							} else {
								synchronized (requestQueue) {
									currentRequest = null;
									// A request chained after the check above still needs the load.
									if (!request.isCancelled()) {
										requestQueue.add(0, request);
									}
								}
							}
							// Keep draining the queue without waiting.
							continue;
						}
						if (!cancelFlag.get()) {
							// Sleeps until requestPhoto queues work or stop sets the flag.
							wakeSignal.eventWait(Long.MAX_VALUE);
						}
					}
				}
			}.start();
		}

		// Reached only on a real start; drops any requests left in the queue.
		synchronized (requestQueue) {
			requestQueue.clear();
		}
	}
	
	/**
	 * Stops AddressBookPhotoManager.
	 */
	public void stop() {
		Bool cancelFlag;
		Signal wakeSignal;
		synchronized (this) {
			cancelFlag = this.cancelFlag;
			wakeSignal = this.wakeSignal;
			// Clearing the fields first makes isRunning false and makes requestPhoto refuse new
			// work before the worker is told to stop.
			this.cancelFlag = null;
			this.wakeSignal = null;
			synchronized (this.requestQueue) {
				this.requestQueue.clear();
				this.currentRequest = null; 
			}
		}
		synchronized (this.requestQueue) {
			this.requestQueue.clear();
		}
		pictureCache.clear();
		if (cancelFlag != null) {
			// Flag before notify, so a waiting worker wakes, sees the flag and leaves its loop; a
			// load already under way finishes but is not delivered.
			cancelFlag.set(true);
		}
		if (wakeSignal != null) {
			wakeSignal.eventNotifySync();
		}
	}
	
	/**
	 * Requests a contact thumbnail.
	 */
	public AccountProfileImage requestPhoto(
			AddressBookContact contact,
			AddressBookPhotoEvents events,
			Object token,
			Signal cancelSignal,
			Signal doneSignal) {
		// Reset the done signal.
		if (doneSignal != null) {
			// Stays reset if the result is returned directly, and is set only when the request is
			// queued, so a set signal means the answer comes through events.
			doneSignal.resetSync();
		}
		
		// Ensure the thread is running.
		Signal wakeSignal = this.wakeSignal;
		// Not started (or already stopped): nothing is queued.
		if (wakeSignal == null || contact == null) {
			return null;
		}

		// Check the cache.
		Bool checked = new Bool();
		String hash = contact.getHash();
		AccountProfileImage thumbnail = pictureCache.lookup(0, contact.getContactId(), hash, checked);
		// A null thumbnail with checked set is returned as is, without queueing a new load.
		if (thumbnail != null || checked.get()) {
			return thumbnail;
		}
		
		// Queue request.
		if (doneSignal != null) {
			doneSignal.setSync();
		}
		Request request = new Request(contact, events, token, cancelSignal);
		synchronized (requestQueue) {
			Request currentRequest = this.currentRequest;
			// One load serves every request for the same contact; the later request gets the same
			// result through the chain.
			if (currentRequest != null && currentRequest.matchesContact(contact)) {
				currentRequest.append(request);
				return null;
			}
			// Scans newest first and chains onto the first queued request with the same contact.
			for (int i = requestQueue.size() - 1; i >= 0; i--) {
				Request r = requestQueue.get(i);
				if (r.matchesContact(contact)) {
					r.append(request);
					return null;
				}
			}
			requestQueue.add(request);
		}
		wakeSignal.eventNotifySync();
		return null;
	}
	
	/**
	 * Processes the completed picture request.
	 */
	private void deliverPhoto(AccountProfileImage photo, Request request) {
		// The cache key is the contact id plus its hash.
		pictureCache.put(0, request.contact.getContactId(), request.contact.getHash(), photo);
		request.deliver(photo);
	}
	
	// -------------------------------------------------------------------------------------------
	// Internal classes
	// -------------------------------------------------------------------------------------------
	
	public static class Request {
		
		// Configuration.
		private final AddressBookContact contact;
		private final AddressBookPhotoEvents events;
		private final Object token;
		private final Signal cancelSignal;

		/**
		 * Constructor.
		 */
		public Request(
				AddressBookContact contact,
				AddressBookPhotoEvents events,
				Object token,
				Signal cancelSignal) {
			this.contact = contact;
			this.events = events;
			this.token = token;
			this.cancelSignal = cancelSignal;
		}
		
		/**
		 * Tail of a singly linked chain of requests for the same contact, in arrival order.
		 */
		private Request next;

		/**
		 * Checks if the request and every request chained to it are cancelled.
		 */
		public boolean isCancelled() {
			// True only if every request in the chain has a set cancel signal; e.g. A cancelled
			// with B chained and not cancelled gives false, so the load still happens. A request
			// without a cancelSignal never counts as cancelled.
			return (cancelSignal != null && cancelSignal.isSetSync()) &&
					(next == null || next.isCancelled());
		}
		
		/**
		 * Chains another request for the same contact.
		 */
		public void append(Request request) {
			// Walks to the tail so chained requests keep arrival order.
			if (next != null) {
				next.append(request);
			} else {
				next = request;
			}
		}
		
		/**
		 * Checks if the request matches a contact.
		 */
		public boolean matchesContact(AddressBookContact contact) {
			return this.contact != null && this.contact.isSame(contact);
		}
		
		/**
		 * Notifies the listener of the result, then passes it on to chained requests.
		 */
		public void deliver(final AccountProfileImage photo) {
			// A cancelled request gets no callback but still passes the result on to the rest of
			// the chain.
			if (cancelSignal == null || !cancelSignal.isSetSync()) {
				if (photo != null) {
					if (events != null) {
						events.onPhotoLoaded(token, contact, photo);
					}
				} else {
					if (events != null) {
						events.onPhotoNotFound(token, contact);
					}
				}
			}
			if (next != null) {
				next.deliver(photo);
			}
		}
	}
}
