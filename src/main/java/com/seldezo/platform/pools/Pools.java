package com.seldezo.platform.pools;

/**
 * Builds pools that keep up to a limit of free items and create more on demand.
 */
public final class Pools {
	private Pools() {
	}

	public static <T extends Poolable<T>> Pool<T> create(PoolableManager<T> manager, int limit) {
		return new FiniteFreeListPool<>(manager, limit);
	}

	private static final class FiniteFreeListPool<T extends Poolable<T>> implements Pool<T> {
		private final PoolableManager<T> manager;
		private final int limit;
		private T root;
		private int freeCount;

		FiniteFreeListPool(PoolableManager<T> manager, int limit) {
			this.manager = manager;
			this.limit = limit;
		}

		@Override
		public T acquire() {
			T item;
			if (root != null) {
				item = root;
				root = item.getNextPoolable();
				item.setNextPoolable(null);
				freeCount--;
			} else {
				item = manager.create();
			}
			if (item != null) {
				manager.initialize(item);
			}
			return item;
		}

		@Override
		public void release(T item) {
			if (item == null) {
				return;
			}
			manager.cleanUp(item);
			if (freeCount < limit) {
				item.setNextPoolable(root);
				root = item;
				freeCount++;
			}
		}
	}
}
