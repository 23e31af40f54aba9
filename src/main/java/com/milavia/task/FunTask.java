/*
 * Base Runnable whose run simply calls executeTask; it can carry a payload object that subclasses
 * read through obj.
 */
package com.milavia.task;

public abstract class FunTask implements Runnable {

	protected Object obj = null;

	public FunTask() {

	}

	public FunTask(Object obj) {
		this.obj = obj;
	}
	
	public Object getObj() {
		return obj;
	}

	@Override
	public void run() {
		executeTask();
	}

	public abstract void executeTask();
}
