/*
 * Static helpers for arrays and lists: allocating primitive arrays, comparing byte ranges, keeping
 * a list sorted by a Compare with binary-search insert, find and remove, dropping duplicates, and
 * trimming a list down to a capacity. The sorted-list helpers only work if the list is already
 * ordered by the same Compare that is passed in. The string variants pass
 * StringUtils.getStringIgnoreCaseCompare() to the generic helpers. removeDuplicatedExcessItems
 * sorts, deduplicates and trims a list in place, and removeDuplicatedExcessItemsWithMapping wraps
 * it to rebuild a list of names. The unsorted variants scan the list linearly instead.
 */
package com.seldezo.utils;

import com.seldezo.util.Compare;
import com.seldezo.util.IntUtils;
import com.seldezo.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Algorithms {
    public static byte[] createByteArray(int length) {
        byte[] b = new byte[length];
        return b;
    }

    public static char[] createCharArray(int length) {
        char[] c = new char[length];
        return c;
    }

    public static int[] createIntArray(int length) {
        int[] i = new int[length];
        return i;
    }

    public static short[] createShortArray(int length) {
        short[] s = new short[length];
        return s;
    }

    /**
     * Compares count bytes starting at offset1 and offset2. A null array gives false, and a count
     * of zero or less gives true without reading either array. The offsets are not checked, so a
     * range past either end raises ArrayIndexOutOfBoundsException.
     */
    public static boolean arraysEqual(byte[] arr1, int offset1, byte[] arr2, int offset2, int count) {
        if ((arr1 == null) || (arr2 == null))
            return false;

        for (int i = 0; i < count; ++i) {
            if (arr1[i + offset1] != arr2[i + offset2])
                return false;
        }

        return true;
    }

    /**
     * Edits items in place in two passes and returns true once a duplicate or excess item has been
     * removed. With compare, the list is sorted and each item equal to its predecessor is removed;
     * removeLeadingDupes also drops the item kept from each run. With sorter, a list longer than
     * maxCapacity loses its excess from the front after sorting by sorter. Later duplicates and
     * excess items go to removedItems only when addRemovedToRemoved is set and removedItems is
     * non-null.
     */
    @SuppressWarnings("UnusedAssignment")
    public static <T> boolean removeDuplicatedExcessItems(
            final List<T> items,
            final List<T> removedItems,
            Compare compare,
            Compare sorter,
            int maxCapacity,
            boolean addRemovedToRemoved,
            boolean removeLeadingDupes) {
         // Null or empty input returns false before any sorting.
         if(items == null || items.isEmpty()) return false;
         boolean changed = false;
        // sort and remove duplicates
            if(compare != null) {
                Collections.sort(items, compare);
                boolean dupeFound = false;
                for(int i = 1; i < items.size(); ++i) {
                    T current = items.get(i);
                    T previous = items.get(i-1);
                    // After removing index i, stepping i back compares the next item with the same
                    // predecessor, so a run like A A A shrinks to one A while dupeFound stays set.
                    if(compare.compare(current, previous) == 0) {
                        dupeFound = true;
                        if(addRemovedToRemoved) {
                            if(removedItems != null) {
                                removedItems.add(items.get(i));
                            }
                        }
                        items.remove(i);
                        changed = true;
                        --i;
                    } else if(dupeFound && removeLeadingDupes) {
                        items.remove(i-1);
                        --i;
                        dupeFound = false;
                    } else {
                        dupeFound = false;
                    }
                }
                // A run at the end of the list has no different item after it, so the item kept
                // from that run is removed here; with removeLeadingDupes, [A, A, A] ends empty.
                if(dupeFound && removeLeadingDupes) {
                    items.remove(items.size()-1);
                }
            }

            // Sort and remove excess items if capacity exceeded
            if(sorter == null) return changed;

            if (!items.isEmpty()) {
                // Only a list longer than maxCapacity is trimmed: with maxCapacity 3 and 5 items,
                // excess is 2, and removing index 0 twice drops the two items that sorter places
                // first.
                if (items.size() > maxCapacity) {
                    Collections.sort(items, sorter);
                    int excess = items.size() - maxCapacity;
                    for (int idx = 0; idx < excess; idx++) {
                        if (addRemovedToRemoved) {
                            if(removedItems != null) {
                                removedItems.add(items.get(0));
                            }
                        }
                        items.remove(0);
                        changed = true;
                    }
                    // Puts the survivors back into compare order after the sorter sort.
                    if(compare != null) {
                        Collections.sort(items, compare);
                    }
                }
            }
            return changed;
    }

    /**
     * Seeds a list of IndexedItem entries from the names in indicesMap and their positions, then
     * passes it to removeDuplicatedExcessItems as removedItems. indicesMap is then refilled from
     * getName() of every entry in that list, seeded entries first and newly removed items after.
     * The seeding loop runs to indicesMap.size() - 1, so a map of three names seeds two entries.
     */
    @SuppressWarnings("UnusedAssignment")
    public static boolean removeDuplicatedExcessItemsWithMapping(
            final List<IndexedItem> items,
            final List<String> indicesMap,
            Compare compare,
            Compare sorter,
            int maxCapacity,
            boolean addRemovedToRemoved,
            boolean removeLeadingDupes) {
        // A null indicesMap returns false and leaves items untouched.
        if(indicesMap == null) return false;
        List<IndexedItem> removedItems = new ArrayList<>();
        for(int i =0;i < indicesMap.size()-1;++i) {
            removedItems.add(new IndexedItem(indicesMap.get(i), i));
        }
        boolean changed = removeDuplicatedExcessItems(items, removedItems, compare, sorter, maxCapacity,
                addRemovedToRemoved, removeLeadingDupes);

        indicesMap.clear();
        for(IndexedItem remove : removedItems) {
            indicesMap.add(remove.getName());
        }
        return changed;
    }

    /** Counts number of items in a collection that satisfy a predicate (Kotlin) */
    public static <T> int countIf(Iterable<T> collection, kotlin.jvm.functions.Function1<T, Boolean> predicate) {
        // Calls predicate once per element, in iteration order.
        int count = 0;
        Iterator<T> iterator = collection.iterator();
        while (iterator.hasNext()) {
            T item = iterator.next();
            if (predicate.invoke(item)) {
                ++count;
            }
        }
        return count;
    }

    // Adds new items to an indexed list and returns false if an item already exists.
    public static <T extends Comparable<T>, Q extends T> boolean sortedListAdd(List<T> list, Q item) {
        // binarySearch returns either the index of a match or -(insertion point) - 1. A miss at
        // insertion point 2 returns -3, and -(-3) - 1 gives back 2, so the new item keeps the list
        // in natural order.
        int index = Collections.binarySearch(list, item);
        if (index >= 0) {
            return false;
        }
        list.add(-index - 1, item);
        return true;
    }

    // Adds new items to an indexed list and returns false if an item already exists.
    public static <T> boolean sortedListAdd(Compare compare, List<T> list, T item) {
        // Decodes the insertion point the same way as the natural-order overload, but ordering and
        // equality come from compare, which must match the list's order.
        int index = Collections.binarySearch(list, item, compare);
        if (index >= 0) {
            return false;
        }
        list.add(-index - 1, item);
        return true;
    }

    public static boolean sortedListStringAdd(List<String> list, String item) {
        // The list must already be sorted by this same comparator for the binary search to place
        // the item correctly.
        return sortedListAdd(StringUtils.getStringIgnoreCaseCompare(), list, item);
    }

    // Finds an item in an indexed list. Returns null if not found.
    public static <T> T sortedListFind(Compare compare, List<T> list, Object find) {
        // A hit returns the stored element, which need not be the same object as find. A miss
        // returns null, and so does a hit on a stored null.
        int index = Collections.binarySearch(list, find, compare);
        if (index >= 0) {
            return list.get(index);
        }
        return null;
    }

    // Finds an item in an indexed list and returns true if found.
    public static boolean sortedListStringFind(List<String> list, String find) {
        return sortedListFind(StringUtils.getStringIgnoreCaseCompare(), list, find) != null;
    }

    /**
     * Returns the index of the first element equal to key, or the insertion point when key is
     * absent. binarySearch can land anywhere in a run of equal elements, so the loop steps back
     * while the previous element compares equal. For [1, 2, 2, 2] and key 2, a hit at index 2
     * steps back to 1. The walk is skipped when i is 0 or equals the list size.
     */
    public static int lowerBound(final List<?> list, final Compare compare,final Object key){
        int i = Collections.binarySearch(list, key, compare);
        if (i < 0) {//not found
            // Turns the negative search result into the insertion point.
            i = -i-1;
        }
        if(i >0 && i < list.size()) {
            final Object value = list.get(i);
            while (i > 0 && compare.compare(list.get(i - 1), value) == 0) {
                --i;
            }
        }
        return i;
    }

    // Finds an item index in an indexed list. Returns -1 if not found.
    public static <T> int sortedListFindIndex(Compare compare, List<T> list, Object find) {
        int index = Collections.binarySearch(list, find, compare);
        // Compares find against the element that was found once more before returning its index;
        // every other outcome gives -1.
        if (index >= 0 && index < list.size() && compare.compare(find, list.get(index)) == 0) {
            return index;
        }
        return -1;
    }

    // Removes an item from an indexed list and returns the removed item. Returns null if not found.
    public static <T, Q extends T> Q sortedListRemove(Compare compare, List<Q> list, T item) {
        // Removes and returns the stored element that compare finds equal to item, which may be a
        // different object than item; a miss removes nothing and returns null.
        int index = Collections.binarySearch(list, item, compare);
        if (index >= 0 && index < list.size()) {
            Q removedItem = list.get(index);
            if (compare.compare(item, list.get(index)) == 0) {
                list.remove(index);
                return removedItem;
            }
        }
        return null;
    }

    public static boolean sortedListStringRemove(List<String> list, String item) {
        return sortedListRemove(StringUtils.getStringIgnoreCaseCompare(), list, item) != null;
    }

    // Removes duplicates in a sorted list and returns the count of removed items
    // (not the size of resulting list).
    public static <T> int sortedListUnique(Compare compare, List<T> list) {
        int removed = 0;
        // Walks backwards so that removing index i never shifts a position still to be visited.
        // Only neighbouring equal items are caught, so the list must be sorted by compare: [a, a,
        // b, b, b] loses three items and the method returns 3.
        for (int i = list.size() - 1; i > 0; --i) {
            T current = list.get(i);
            T previous = list.get(i - 1);
            if (compare.compare(current, previous) == 0) {
                list.remove(i);
                removed++;
            }
        }
        return removed;
    }

    // Adds a new item to a list (if there is no such item yet).
    public static <T> boolean unsortedListAddUnique(Compare compare, List<T> list, T item) {
        // unsortedListFind reports a miss as null, so a matching element that is itself null does
        // not stop the add.
        T find = unsortedListFind(compare, list, item);
        if (find != null) {
            return false;
        }
        list.add(item);
        return true;
    }

    // Finds an item in a list or returns null if not found.
    public static <T> T unsortedListFind(Compare compare, List<T> list, Object find) {
        // Calls compare with the list element first and find second, and returns the first match
        // in index order.
        for (int i = 0; i < list.size(); ++i) {
            T item = list.get(i);
            if (compare.compare(item, find) == 0) {
                return item;
            }
        }
        return null;
    }

    // Finds an item in a list and returns true if found.
    public static boolean unsortedListStringFind(List<String> list, String find) {
        return unsortedListFind(StringUtils.getStringIgnoreCaseCompare(), list, find) != null;
    }

    // Finds an item in a list and returns its index or -1 if not found.
    public static <T> int unsortedListFindIndex(Compare compare, List<T> list, Object find) {
        for (int i = 0; i < list.size(); ++i) {
            T item = list.get(i);
            if (compare.compare(item, find) == 0) {
                return i;
            }
        }
        return -1;
    }

    // Removes duplicates in an unsorted list.
    public static <T> void unsortedListUnique(Compare compare, List<T> list) {
        // Keeps the first occurrence of each value and leaves the list's order unchanged: result
        // is a sorted copy used only to check whether a value was seen before. iterator.remove
        // drops each repeat, so [b, a, b] becomes [b, a]; the list's iterator must support remove.
        List<T> result = new ArrayList<>();
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            T item = iterator.next();
            if (!sortedListAdd(compare, result, item)) {
                iterator.remove();
            }
        }
    }

    // Removes duplicates in an unsorted list.
    public static <T extends Comparable<T>> void unsortedListUnique(List<T> list) {
        // Works like the Compare overload, but uses natural ordering for the seen-values copy.
        List<T> result = new ArrayList<>();
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            T item = iterator.next();
            if (!sortedListAdd(result, item)) {
                iterator.remove();
            }
        }
    }

    // Swaps two lists.
    public static <T> void swapList(List<T> list1, List<T> list2) {
        // Swaps the contents, not the references. list1's items are copied aside first so that
        // clearing list1 does not lose them; then each list is refilled from the other.
        List<T> list = new ArrayList<>(list1);
        list1.clear();
        list1.addAll(list2);
        list2.clear();
        list2.addAll(list);
    }

    public static int findStringInArray(String[] array, String item) {
        // A null array or a null item gives -1; otherwise the search uses equals.
        return array == null || item == null
                ? -1
                : findStringInArray(array, item, (String a, String b) -> a.equals(b));
    }

    public static int findStringInArrayIgnoreCase(String[] array, String item) {
        return array == null || item == null
                ? -1
                : findStringInArray(array, item, (String a, String b) -> a.equalsIgnoreCase(b));
    }

    public static int findStringInArray(String[] array, String item, kotlin.jvm.functions.Function2<String, String, Boolean> compare) {
        // Returns the index of the first non-null entry for which compare(item, entry) is true.
        // The array must be non-null here; the two wrappers do the null checks.
        for (int i = 0; i < array.length; ++i) {
            String a = array[i];
            if ((a != null) && compare.invoke(item, a)) {
                return i;
            }
        }
        return -1;
    }

    public static int findIntInArray(int[] array, int item) {
        if (array == null) {
            return -1;
        }
        for (int i = 0; i < array.length; ++i) {
            int a = array[i];
            if (item == a) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes the list.size() - capacity items that compare ranks lowest, keeps the rest in their
     * original order, and returns the number removed. It returns 0 and does nothing for a null
     * list or compare, a capacity of 0 or less, or a list already within capacity. deleteMarked
     * holds the lowest items seen so far in compare order, and indices holds each one's list
     * position in the same slot.
     */
    @SuppressWarnings("ConstantConditions")
    public static <T> int unsortedListRemoveExcess(Compare compare, ArrayList<T> list, int capacity, ArrayList<T> removed) {
        if ((list == null) || (compare == null) || (capacity <= 0) || (list.size() <= capacity)) {
            return 0;
        }

        int deleteCount = list.size() - capacity;
        ArrayList<T> deleteMarked = new ArrayList<T>();
        ArrayList<Integer> indices = new ArrayList<Integer>();
        deleteMarked.ensureCapacity(deleteCount + 1);
        indices.ensureCapacity(deleteCount + 1);

        for (int index = 0; index < list.size(); ++index) {
            T item = list.get(index);
            boolean validMarked = deleteMarked.size() >= deleteCount;
            // Until deleteCount candidates are held, every item is inserted. After that, an item
            // gets in only if it compares at or below the largest candidate, which is then
            // dropped. For [5, 1, 4, 2] with capacity 2, the candidates end as [1, 2] at positions
            // [1, 3], and the list becomes [5, 4].
            if (!validMarked || (compare.compare(item, deleteMarked.get(deleteMarked.size() - 1)) <= 0)) {
                int slot = lowerBound(deleteMarked, compare, item);
                deleteMarked.add(slot, item);
                indices.add(slot, index);
                if (deleteMarked.size() > deleteCount) {
                    deleteMarked.remove(deleteMarked.size() - 1);
                    indices.remove(indices.size() - 1);
                }
            }
        }

        // Remove from the highest index down so the remaining indices stay valid.
        java.util.Collections.sort(indices, IntUtils.getComparator());
        if (removed != null) {
            // Grows removed once so that it can hold every deleted item.
            removed.ensureCapacity(removed.size() + indices.size());
        }
        for (int i = 0; i < indices.size(); ++i) {
            // The cast to int selects List.remove(int index); passing the Integer object would
            // call remove(Object) and search for an equal element.
            list.remove((int)indices.get(indices.size() - 1 - i));
            if (removed != null) {
                // Items are appended to removed in the candidates' compare order.
                removed.add(deleteMarked.get(i));
            }
        }

        return deleteCount;
    }
}
