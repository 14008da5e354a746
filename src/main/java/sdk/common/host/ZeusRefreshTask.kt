package sdk.common.host

/**
 * A stateless singleton Runnable that calls ZeusManager.checkAllLoaded with its default argument.
 */
internal object ZeusRefreshTask : Runnable {
    override fun run() {
        ZeusManager.checkAllLoaded()
    }
}
