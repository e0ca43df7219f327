/*
 * Pool state made of a vector of items, a size cap of two and a count that starts at zero.
 */
package com.obneren.framework.core.pool;

import java.util.Vector;

public class ObjectPool {
	protected Vector<Object> items;
	protected int maxSize;
	protected int count;
	
	public ObjectPool() {
		this.items = new Vector();
		this.maxSize = 2;
		this.count = 0;
	}
}
