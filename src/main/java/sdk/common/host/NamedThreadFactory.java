/*
 * Builds threads named from a fixed prefix and a running count, and can wrap each thread's run so
 * that any Throwable from the task goes to a ThreadErrorHandler instead of leaving the thread.
 * newThread is synchronized, so two callers never get the same count.
 */
package sdk.common.host;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.ThreadFactory;

/**
 * A {@link ThreadFactory} that creates named threads, passing uncaught errors to an optional handler.
 */
public final class NamedThreadFactory implements ThreadFactory {
	public static ChangeQuickRedirect changeQuickRedirect;
	private final String name;
	/**
	 * Null means errors leave run as usual.
	 */
	final ThreadErrorHandler errorHandler;

	private int threadCount;

	public NamedThreadFactory(String name) {
		this(name, null);
	}

	public NamedThreadFactory(String name, ThreadErrorHandler errorHandler) {
		this.name = name;
		this.errorHandler = errorHandler;
	}

	public synchronized Thread newThread(final Runnable r) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{r}, this, changeQuickRedirect, false,
				"6f0402a654b372bedd93c61da268f216");
		// A non-null patch result is returned as is, which skips building the thread and the count
		// increment.
		if (result != null) {
			return (Thread) result.result;
		}
		// With name "io", the first call yields "io-thread-0" and the second "io-thread-1".
		Thread thread = new Thread(r, name + "-thread-" + threadCount) {
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void run() {
				if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
						"f51e9a52ade9b4e2d9e1be303af4da24") != null) {
					return;
				}
				if (errorHandler != null) {
					try {
						super.run();
					} catch (Throwable t) {
						errorHandler.handleError(t);
					}
				} else {
					super.run();
				}
			}
		};

		threadCount++;
		return thread;
	}
}
