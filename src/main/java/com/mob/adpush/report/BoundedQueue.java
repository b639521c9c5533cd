/*
 * add evicts from the head before appending, so with capacity 3 adding a fourth element drops the
 * first.
 */
package com.mob.adpush.report;

import java.util.LinkedList;

/**
 * 定长队列: 满时丢弃最早的元素
 */
public class BoundedQueue<E> extends LinkedList<E> {
	private final int capacity;

	public BoundedQueue(int capacity) {
		this.capacity = capacity;
	}

	@Override
	public synchronized boolean add(E e) {
		if (size() >= capacity) {
			removeFirst();
		}
		return super.add(e);
	}
}
