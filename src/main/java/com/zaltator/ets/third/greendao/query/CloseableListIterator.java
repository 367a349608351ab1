package com.zaltator.ets.third.greendao.query;

import java.io.Closeable;
import java.util.ListIterator;

/**
 * {@link ListIterator} with a close method to clean up resources.
 */
public interface CloseableListIterator<T> extends ListIterator<T>, Closeable {

}
