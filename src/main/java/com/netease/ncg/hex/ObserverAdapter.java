package com.netease.ncg.hex;

/**
 * A StateObserver for the patch download; its events go to the delegate.
 */
final public class ObserverAdapter implements StateObserver {
	public final DownloadCallback delegate;

	public ObserverAdapter(DownloadCallback delegate) {
		this.delegate = delegate;
	}
}
