/*
 * Mutable int holder that is passed around and updated by reference. It compares equal to another
 * Int or to a boxed Integer with the same value, and it offers a shared Compare that orders Int
 * values.
 */
package com.seldezo.utils;

import com.seldezo.util.Compare;

public class Int {
    protected int value;

    public Int() {
        this.value = 0;
    }

    public Int(int value) {
        this.value = value;
    }

    /**
     * The comparator is built on the first call and cached in this static field; there is no
     * synchronization, so concurrent first calls may each build one.
     */
    private static Compare comparator;
    public static Compare getComparator() {
        Compare c = comparator;
        if (c == null) {
            c = new Compare() {
                @Override
                public int compare(Object left, Object right) {
                    // A null or non-Int argument counts as 0, so an Int holding 0 compares equal
                    // to any non-Int object.
                    int lhs = (left != null) && (left instanceof Int)
                            ? ((Int) left).getValue()
                            : 0;
                    int rhs = (right != null) && (right instanceof Int)
                            ? ((Int) right).getValue()
                            : 0;
                    return Integer.compare(lhs, rhs);
                    }
            };
            comparator = c;
        }
        return c;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void increment() {
        ++this.value;
    }

    public void decrement() {
        --this.value;
    }

    @Override
    public boolean equals(Object other) {
        if (other != null) {
            if (other instanceof Int)
                return this.value == ((Int)other).value;
            // Accepting a boxed Integer lets an Int be checked directly against an Integer value;
            // hashCode uses Integer.hashCode, so equal values hash alike.
            if (other instanceof Integer)
                return this.value == (Integer)other;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(value);
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
