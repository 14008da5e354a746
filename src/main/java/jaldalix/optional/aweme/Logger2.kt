package jaldalix.optional.aweme

/**
 * Logging hook that HostEnvironment exposes as its logger.
 */
interface Logger2 {
    fun log(tag: String, msg: String)
}
