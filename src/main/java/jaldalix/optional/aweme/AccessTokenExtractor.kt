package jaldalix.optional.aweme

import com.bytedance.retrofit2.intercept.Interceptor

object AccessTokenExtractor : TokenExtractor {
    override fun extractToken(chain: Interceptor.Chain) = chain.request().let { r ->
        if (r.path == "/passport/open/token_info/")
            // Throws NoSuchElementException if the body has no access_token field.
            RequestParams.getBodyParams(r).first { it.first == "access_token" }.second
        else null
    }
}
