package sdk.common.host;

import android.net.Uri;

/**
 * Rewrites request URLs before dispatch, by the strategy it was made with, and hears how each
 * dispatch went.
 */
public abstract class UrlRewriter {

    public enum DispatchStrategy {
        UNKNOWN_DISPATCH_STRATEGY, STATIC_DISPATCH_STRATEGY
    }

    private final DispatchStrategy strategy;

    protected UrlRewriter(DispatchStrategy strategy) {
        this.strategy = strategy;
    }

    public DispatchStrategy getStrategy() {
        return strategy;
    }

    public abstract boolean isEnabled();

    public abstract void onDispatch(String url, boolean success, int errorCode);

    public abstract String rewriteUri(Uri uri);
}
