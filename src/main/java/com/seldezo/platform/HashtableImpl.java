package com.seldezo.platform;

/**
 * The platform's synchronized table behind com.seldezo.utils.Hashtable.
 */
public class HashtableImpl extends java.util.Hashtable<Object, Object> implements com.seldezo.utils.Hashtable {
}
