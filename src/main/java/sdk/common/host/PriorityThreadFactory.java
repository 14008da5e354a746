/*
 * Works like the named factory, but each thread lowers its own priority through android.os.Process
 * when it starts, before the task runs. Names come from a prefix and a count guarded by the
 * synchronized newThread, and an optional handler receives any Throwable thrown by the task.
 */
package sdk.common.host;

import android.os.Process;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.ThreadFactory;

/**
 * A {@link ThreadFactory} that creates named threads running at background priority.
 */
public final class PriorityThreadFactory implements ThreadFactory {
	private static final int DEFAULT_PRIORITY = 10;
	public static ChangeQuickRedirect changeQuickRedirect;
	private final String name;
	final ThreadErrorHandler errorHandler;

	private int threadCount;

	public PriorityThreadFactory(String name) {
		this(name, null);
	}

	/**
	 * Package-private, so only code in this package can attach an error handler.
	 */
	PriorityThreadFactory(String name, ThreadErrorHandler errorHandler) {
		this.name = name;
		this.errorHandler = errorHandler;
	}

	public synchronized Thread newThread(final Runnable r) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{r}, this, changeQuickRedirect, false,
				"08549a124e49ad9057355a41b8998813");
		if (result != null) {
			return (Thread) result.result;
		}
		Thread thread = new Thread(r, name + "-thread-" + threadCount) {
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void run() {
				if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
						"d0d6f357eb3a57ecc6d9c8b6ad94da60") != null) {
					return;
				}
				// Called inside run so that it affects the new thread; calling it in newThread
				// would change the caller's thread instead.
				Process.setThreadPriority(DEFAULT_PRIORITY);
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
