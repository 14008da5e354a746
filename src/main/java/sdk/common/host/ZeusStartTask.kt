package sdk.common.host

/**
 * A stateless singleton Runnable that calls ZeusManager.checkLoadTimeout when run.
 */
internal object ZeusStartTask : Runnable {
    override fun run() {
        ZeusManager.checkLoadTimeout()
    }
}
