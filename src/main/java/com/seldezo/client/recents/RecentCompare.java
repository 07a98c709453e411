/*
 * Orders Recent and Adhoc items newest first by their time and breaks ties with a null-safe
 * comparison of their keys. getInstance creates one shared comparator on its first call and
 * returns that same object on every later call.
 */
package com.seldezo.client.recents;

import com.seldezo.contacts.Adhoc;
import com.seldezo.contacts.Recent;
import com.seldezo.util.Compare;
import com.seldezo.utils.StringHelper;

public class RecentCompare implements Compare {
    private static Compare instance;

    private RecentCompare() {
    }

    public static Compare getInstance() {
        if (instance == null) {
            instance = new RecentCompare();
        }
        return instance;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        long t1 = 0;
        String n1 = null;
        if (obj1 instanceof Recent) {
            Recent r1 = (Recent)obj1;
            t1 = r1.getTime();
            n1 = r1.getId();
        } else if (obj1 instanceof Adhoc) {
            Adhoc r1 = (Adhoc)obj1;
            t1 = r1.getInvitedOn();
            n1 = r1.getName();
        }
        long t2 = 0;
        String n2 = null;
        if (obj2 instanceof Recent) {
            Recent r2 = (Recent)obj2;
            t2 = r2.getTime();
            n2 = r2.getId();
        } else if (obj2 instanceof Adhoc) {
            Adhoc r2 = (Adhoc)obj2;
            t2 = r2.getInvitedOn();
            n2 = r2.getName();
        }
        if (t1 > t2) {
            return -1;
        }
        if (t1 < t2) {
            return 1;
        }
        return StringHelper.compareNullSafe(n1, n2);
    }
}
