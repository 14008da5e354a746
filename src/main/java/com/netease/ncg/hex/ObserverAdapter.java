package com.netease.ncg.hex;

/**
 * Implements StateObserver and adds no members of its own.
 */
final public class ObserverAdapter implements StateObserver {

	public ObserverAdapter(ObserverHolder.Delegate delegate) {
	}
}
