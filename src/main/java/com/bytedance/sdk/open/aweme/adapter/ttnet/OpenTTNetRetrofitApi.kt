/*
 * Declares the HTTP calls the SDK can make through the TTNet Retrofit client, with one method per
 * verb and no fixed paths. Every method takes the full address through @Url, the query pairs as a
 * map, the headers as an ordered list, a RequestContext passed as extra info, and a flag for
 * adding the client's common parameters. Every method returns a Call whose body is raw TypedInput,
 * so parsing is left to the caller. Verbs that can carry a body take it as a nullable TypedOutput.
 * Only GET, POST and PUT have @Streaming variants.
 */
package com.bytedance.sdk.open.aweme.adapter.ttnet

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.client.Header
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.ExtraInfo
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.HTTP
import com.bytedance.retrofit2.http.HeaderList
import com.bytedance.retrofit2.http.MaxLength
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.PUT
import com.bytedance.retrofit2.http.QueryMap
import com.bytedance.retrofit2.http.Streaming
import com.bytedance.retrofit2.http.Url
import com.bytedance.retrofit2.mime.TypedInput
import com.bytedance.retrofit2.mime.TypedOutput
import com.bytedance.ttnet.http.RequestContext

/**
 * One generic method per HTTP method; the URL, queries, headers and body come from the call.
 */
interface OpenTTNetRetrofitApi {
    @GET
    fun get(@MaxLength maxLength: Int, @Url url: String, @QueryMap queries: Map<String, String>,
            @HeaderList headers: List<Header>, @ExtraInfo context: RequestContext,
            @AddCommonParam addCommonParams: Boolean): Call<TypedInput>

    @Streaming
    @GET
    fun getStream(@MaxLength maxLength: Int, @Url url: String, @QueryMap queries: Map<String, String>,
                  @HeaderList headers: List<Header>, @ExtraInfo context: RequestContext,
                  @AddCommonParam addCommonParams: Boolean): Call<TypedInput>

    /**
     * The body is nullable in the signature; the other parameters match get.
     */
    @POST
    fun post(@MaxLength maxLength: Int, @Url url: String, @QueryMap queries: Map<String, String>,
             @Body body: TypedOutput?, @HeaderList headers: List<Header>, @ExtraInfo context: RequestContext,
             @AddCommonParam addCommonParams: Boolean): Call<TypedInput>

    /**
     * Streaming counterpart of post, with the same parameters.
     */
    @Streaming
    @POST
    fun postStream(@MaxLength maxLength: Int, @Url url: String, @QueryMap queries: Map<String, String>,
                   @Body body: TypedOutput?, @HeaderList headers: List<Header>, @ExtraInfo context: RequestContext,
                   @AddCommonParam addCommonParams: Boolean): Call<TypedInput>

    /**
     * PUT takes the same parameters as post.
     */
    @PUT
    fun put(@MaxLength maxLength: Int, @Url url: String, @QueryMap queries: Map<String, String>,
            @Body body: TypedOutput?, @HeaderList headers: List<Header>, @ExtraInfo context: RequestContext,
            @AddCommonParam addCommonParams: Boolean): Call<TypedInput>

    @Streaming
    @PUT
    fun putStream(@MaxLength maxLength: Int, @Url url: String, @QueryMap queries: Map<String, String>,
                  @Body body: TypedOutput?, @HeaderList headers: List<Header>, @ExtraInfo context: RequestContext,
                  @AddCommonParam addCommonParams: Boolean): Call<TypedInput>

    @HTTP(method = "CONNECT")
    fun connect(@MaxLength maxLength: Int, @Url url: String, @QueryMap queries: Map<String, String>,
                @HeaderList headers: List<Header>, @ExtraInfo context: RequestContext,
                @AddCommonParam addCommonParams: Boolean): Call<TypedInput>

    @HTTP(method = "DELETE", hasBody = true)
    fun delete(@MaxLength maxLength: Int, @Url url: String, @QueryMap queries: Map<String, String>,
               @Body body: TypedOutput?, @HeaderList headers: List<Header>, @ExtraInfo context: RequestContext,
               @AddCommonParam addCommonParams: Boolean): Call<TypedInput>

    /**
     * HEAD answers with headers only, so the TypedInput body of the Call is expected to be empty.
     */
    @HTTP(method = "HEAD")
    fun head(@MaxLength maxLength: Int, @Url url: String, @QueryMap queries: Map<String, String>,
             @HeaderList headers: List<Header>, @ExtraInfo context: RequestContext,
             @AddCommonParam addCommonParams: Boolean): Call<TypedInput>

    @HTTP(method = "OPTIONS")
    fun options(@MaxLength maxLength: Int, @Url url: String, @QueryMap queries: Map<String, String>,
                @HeaderList headers: List<Header>, @ExtraInfo context: RequestContext,
                @AddCommonParam addCommonParams: Boolean): Call<TypedInput>

    /**
     * PATCH needs hasBody = true for the same reason as delete.
     */
    @HTTP(method = "PATCH", hasBody = true)
    fun patch(@MaxLength maxLength: Int, @Url url: String, @QueryMap queries: Map<String, String>,
              @Body body: TypedOutput?, @HeaderList headers: List<Header>, @ExtraInfo context: RequestContext,
              @AddCommonParam addCommonParams: Boolean): Call<TypedInput>

    @HTTP(method = "TRACE")
    fun trace(@MaxLength maxLength: Int, @Url url: String, @QueryMap queries: Map<String, String>,
              @HeaderList headers: List<Header>, @ExtraInfo context: RequestContext,
              @AddCommonParam addCommonParams: Boolean): Call<TypedInput>
}
