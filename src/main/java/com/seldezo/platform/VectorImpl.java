package com.seldezo.platform;

/**
 * The platform's synchronized list behind com.seldezo.utils.Vector.
 */
public class VectorImpl extends java.util.Vector<Object> implements com.seldezo.utils.Vector {
}
