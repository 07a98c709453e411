package com.seldezo.utils;

public interface Consumer<T> {
    void accept(T value);
}
