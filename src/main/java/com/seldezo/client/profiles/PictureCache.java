/*
 * Keeps reference-counted images in a list sorted by a flag and a string key, so inserts and
 * lookups can use sorted-list searches. Each stored Item holds one reference of its own, taken in
 * its constructor and dropped by release, while getImage hands the caller an extra reference
 * through acquireImage. Searches pass the cache object itself as the probe: addImage and getImage
 * first write the wanted key and flag into the key and keyFlag fields, which the shared comparator
 * reads, so those fields are only touched inside synchronized(this).
 */
package com.seldezo.client.profiles;

import com.seldezo.core.images.ReferencedImage;
import com.seldezo.platform.Utils;
import com.seldezo.util.Compare;
import com.seldezo.utils.Algorithms;

import java.util.ArrayList;
import java.util.List;

/**
 * Кэш картинок, упорядоченный по ключу и признаку.
 */
public class PictureCache {
    /**
     * Пара ключ - картинка.
     */
    public static class Item {
        private String key;
        private final boolean flag;
        private ReferencedImage image;
        /**
         * Shared comparator, built by getComparator on its first call and reused afterwards.
         */
        private static Compare comparator;

        /**
         * Создаёт новую пару ключ - картинка и увеличивает ReferenceCount картинки.
         */
        public Item(String key, boolean flag, ReferencedImage image) {
            this.key = key;
            this.flag = flag;
            this.image = image;
            if (image != null) {
                image.addRef();
            }
        }

        public static Compare getComparator() {
            Compare result = comparator;
            if (result == null) {
                result = new Compare() {
                    // Сравнивает сначала признаки: если они разные, то возвращает -1, когда признак
                    // установлен у правого операнда, иначе 1. Если одинаковые, то сравнивает строки.
                    @Override
                    public int compare(Object left, Object right) {
                        // A null operand, or one that is neither a PictureCache nor an Item,
                        // counts as a null key with a false flag.
                        String leftKey = null;
                        boolean leftFlag = false;
                        if (left != null) {
                            if (left instanceof PictureCache) {
                                PictureCache pictureCache = (PictureCache) left;
                                leftKey = pictureCache.key;
                                leftFlag = pictureCache.keyFlag;
                            }
                            else if (left instanceof Item) {
                                Item item = (Item) left;
                                leftKey = item.key;
                                leftFlag = item.flag;
                            }
                        }
                        String rightKey = null;
                        boolean rightFlag = false;
                        if (right != null) {
                            if (right instanceof PictureCache) {
                                PictureCache pictureCache = (PictureCache) right;
                                rightKey = pictureCache.key;
                                rightFlag = pictureCache.keyFlag;
                            }
                            else if (right instanceof Item) {
                                Item item = (Item) right;
                                rightKey = item.key;
                                rightFlag = item.flag;
                            }
                        }
                        // Unflagged entries sort before flagged ones: compare(("c", false), ("a",
                        // true)) sees rightFlag true and returns -1, so "c" comes first despite
                        // the key order.
                        if (leftFlag != rightFlag) {
                            return rightFlag ? -1 : 1;
                        }
                        // A null key compares as an empty string, so it sorts before any non-empty
                        // key with the same flag.
                        return Utils.nullToEmpty(leftKey).compareTo(Utils.nullToEmpty(rightKey));
                    }
                };
                comparator = result;
            }
            return result;
        }

        /**
         * Возвращает изображение и увеличивает его ReferenceCount.
         */
        public ReferencedImage acquireImage() {
            // The returned image carries a reference that the caller now owns and must release.
            ReferencedImage result = image;
            if (result != null) {
                result.addRef();
                return image;
            }
            return null;
        }

        /**
         * Уменьшает ReferenceCount текущего изображения и удаляет ссылку на него.
         */
        public void release() {
            // Drops only the reference the item took in its constructor; setting the field to null
            // makes a second release leave the count alone.
            if (image != null) {
                image.releaseRef();
                image = null;
            }
            key = null;
        }
    }

    private List<Item> items;
    private String key;
    private boolean keyFlag;

    /**
     * Добавляет изображение в кэш, если элемента с таким ключом и признаком ещё нет.
     */
    public void addImage(String key, boolean flag, ReferencedImage image) {
        // A null or empty key and a null image are ignored, so no item added here has an empty key
        // or a null image.
        if (Utils.isEmpty((CharSequence) key) || (image == null)) {
            return;
        }
        // Ищем позицию вставки так, чтобы список оставался отсортированным.
        synchronized (this) {
            if (items == null) {
                items = new ArrayList<>();
            }
            if (items.isEmpty()) {
                items.add(new Item(key, flag, image));
            }
            else {
                Compare comparator = Item.getComparator();
                // Loads the probe fields that the comparator reads when it is given this cache.
                this.key = key;
                keyFlag = flag;
                int pos = Algorithms.lowerBound(items, comparator, this);
                // Inserts only when the position is at the end or the item there differs from the
                // probe, so a second add with the same key and flag keeps the first image and
                // never takes a reference to the new one.
                if ((pos >= 0) && (pos <= items.size()) && ((pos == items.size()) || (comparator.compare(this, items.get(pos)) != 0))) {
                    items.add(pos, new Item(key, flag, image));
                }
            }
        }
    }

    /**
     * Возвращает изображение из кэша, увеличив его ReferenceCount.
     * Если передать null или пустую строку, то вернётся null. Если изображение не найдено, то возвращается null.
     */
    public ReferencedImage getImage(String key, boolean flag) {
        if (Utils.isEmpty((CharSequence) key)) {
            return null;
        }
        synchronized (this) {
            if (items == null) {
                return null;
            }
            Compare comparator = Item.getComparator();
            // Same probe setup as in addImage; the key and flag stay in the fields after the call
            // returns.
            this.key = key;
            this.keyFlag = flag;
            int index = Algorithms.sortedListFindIndex(comparator, items, this);
            // A negative or out-of-range index means no matching item.
            if ((index < 0) || (index >= items.size())) {
                return null;
            }
            return items.get(index).acquireImage();
        }
    }

    /**
     * Удаляет все объекты и освобождает ссылки на них. Список остаётся.
     */
    public void releaseAll() {
        synchronized (this) {
            if (items != null) {
                // Each item gives up its own reference before the list is emptied; references
                // already handed out by getImage stay with their holders.
                int i = 0;
                while (i < items.size()) {
                    items.get(i).release();
                    i++;
                }
                // The list itself stays non-null, so a later addImage reuses it.
                items.clear();
            }
        }
    }
}
