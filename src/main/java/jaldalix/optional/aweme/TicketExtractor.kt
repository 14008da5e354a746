package jaldalix.optional.aweme

import com.bytedance.retrofit2.intercept.Interceptor

interface TicketExtractor {
    /**
     * Unlike TokenExtractor, the result is non-null, so every request must yield a string.
     */
    fun extractTicket(chain: Interceptor.Chain): String
}
