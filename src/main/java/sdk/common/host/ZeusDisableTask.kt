package sdk.common.host

/**
 * A stateless singleton Runnable that calls ZeusManager.checkAllLoaded, passing false.
 */
internal object ZeusDisableTask : Runnable {
    override fun run() {
        ZeusManager.checkAllLoaded(false)
    }
}
