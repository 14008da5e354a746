package jaldalix.optional.aweme

import com.bytedance.retrofit2.intercept.Interceptor

interface TokenExtractor {
    /**
     * The nullable result lets an implementation decline requests it does not handle.
     */
    fun extractToken(chain: Interceptor.Chain): String?
}
