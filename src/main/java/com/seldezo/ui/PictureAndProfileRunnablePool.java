/*
 * Delivers the results of asynchronous picture and profile loads back to a listener and a view
 * through pooled Runnable objects. A caller acquires an AsyncRunnable, fills it with one of the
 * reset overloads and runs it. run dispatches at most one callback, then clears the instance and
 * releases it to the shared pool. Both listener and root are held weakly, so the callback is
 * skipped once either has been collected or the root is not a View.
 */
package com.seldezo.ui;

import android.view.View;

import com.seldezo.accounts.AccountProfileImage;
import com.seldezo.addressbook.AddressBookContact;
import com.seldezo.client.profiles.ProfileImage;
import com.seldezo.contacts.profiles.Profile;
import com.seldezo.core.Logger;
import com.seldezo.platform.pools.GenericPoolableManager;
import com.seldezo.platform.pools.Pool;
import com.seldezo.platform.pools.Poolable;
import com.seldezo.platform.pools.Pools;

import java.lang.ref.WeakReference;

public class PictureAndProfileRunnablePool {

	public interface AsyncRunnableEvents {
		void onPictureLoaded(int counter, String name, View v, AccountProfileImage picture);
		void onProfileLoaded(int counter, String name, View v, Profile profile);
		void onAddressBookPictureLoaded(AddressBookContact item, View v, AccountProfileImage picture);
	}

	public static class AsyncRunnable implements Runnable, Poolable<AsyncRunnable> {

		/*
		 * An instance is taken from the pool, run once, then reset and returned to the pool.
		 */
		@Override
		public void run() {
			// Dispatch needs a name; the address-book overload takes it from the contact's name.
			if (_name != null && _item != null && _root != null) {
				AsyncRunnableEvents item = _item.get();
				if (item != null) {
					Object root_object = _root.get();
					if (root_object instanceof View) {
						View root = (View)root_object;
						// A profile wins over a picture; otherwise the presence of an address-book
						// contact picks which picture callback is used.
						if (_profile != null) {
							item.onProfileLoaded(_type, _name, root, _profile);
						} else if (_addressBookContact == null) {
							item.onPictureLoaded(_type, _name, root, _picture);
						} else {
							item.onAddressBookPictureLoaded(_addressBookContact, root, _picture);
						}
					}
				}
			}
			// Reset and release happen whether or not a callback ran, so each run returns the
			// instance to the pool.
			reset();
			// The null logger matters only if the pool does not exist yet, because the logger is
			// used only when the pool is created.
			Pool<AsyncRunnable> pool = getAsyncRunnablePool(null);
			synchronized (pool) {
				pool.release(this);
			}
		}

		@Override
		public AsyncRunnable getNextPoolable() {
			return _next;
		}

		@Override
		public void setNextPoolable(AsyncRunnable value) {
			_next = value;
		}

		/**
		 * Releasing the picture reference here balances the addRef taken by the picture overloads.
		 */
		public void reset() {
			_type = -1;
			_name = null;
			_profile = null;
			_addressBookContact = null;
			_item = null;
			_root = null;
			if (_picture != null) {
				_picture.releaseRef();
				_picture = null;
			}
		}

		/**
		 * The fill overloads set only their own fields and rely on reset() having cleared the
		 * rest, which run does before releasing the instance to the pool.
		 */
		public void reset(int counter, String name, AsyncRunnableEvents item, Object root, Profile profile) {
			_type = counter;
			_name = name;
			_item = new WeakReference<AsyncRunnableEvents>(item);
			_root = new WeakReference<>(root);
			_profile = profile;
		}

		public void reset(int counter, String name, AsyncRunnableEvents item, Object root, ProfileImage picture) {
			reset(counter, name, item, root, (AccountProfileImage)picture);
		}

		public void reset(int counter, String name, AsyncRunnableEvents item, Object root, AccountProfileImage picture) {
			_type = counter;
			_name = name;
			_item = new WeakReference<AsyncRunnableEvents>(item);
			_root = new WeakReference<>(root);
			if (picture != null) {
				_picture = picture;
				_picture.addRef();
			}
		}
		
		/**
		 * Leaves _type as it is, which is -1 after a prior reset().
		 */
		public void reset(AddressBookContact item, AsyncRunnableEvents serverLogController, Object root, AccountProfileImage picture) {
			_addressBookContact = item;
			_name = item.getName();
			_item = new WeakReference<AsyncRunnableEvents>(serverLogController);
			_root = new WeakReference<>(root);
			if (picture != null) {
				_picture = picture;
				_picture.addRef();
			}
		}

		private AsyncRunnable _next;
		private int _type;
		private String _name;
		private Profile _profile;
		private WeakReference<AsyncRunnableEvents> _item;
		private WeakReference<Object> _root;
		private AccountProfileImage _picture;
		private AddressBookContact _addressBookContact;
	}

	public static AsyncRunnable acquire(final Logger logger) {
		Pool<AsyncRunnable> pool = getAsyncRunnablePool(logger);
		synchronized (pool) {
			// The pool's own monitor guards acquire and release; the separate lock guards only
			// lazy creation.
			return pool.acquire();
		}
	}

	private static final Object ASYNC_RUNNABLE_POOL_LOCK = new Object();

	private static Pool<AsyncRunnable> _asyncRunnablePool;

	private static Pool<AsyncRunnable> getAsyncRunnablePool(final Logger logger) {
		synchronized (ASYNC_RUNNABLE_POOL_LOCK) {
			if (_asyncRunnablePool == null) {
				// The first caller's logger is kept for the pool's whole lifetime; the pool is
				// created with the argument 10.
				_asyncRunnablePool = Pools.create(new GenericPoolableManager<AsyncRunnable>(AsyncRunnable.class, logger), 10);
			}
		}
		return _asyncRunnablePool;
	}
}
