/*
 * Holds remote-config settings as read-only values that can only be created through
 * RemoteConfigOptionsBuilder, because the constructor is private. Each with setter stores one
 * value and returns the same builder for chaining. build runs validate, then passes the builder's
 * current fields to a new options object, so later setter calls do not change options already
 * built.
 */
package sdk.common.host

import com.bytedance.ttgame.library.luffy.adapter.IRequest
import java.util.concurrent.Executor

class RemoteConfigOptions private constructor(
    val executor: Executor?,
    val logger: RemoteLogger?,
    val preloads: List<String>?,
    val enabled: Boolean,
    val mainStorage: RemoteStorage?,
    val secondaryStorages: List<RemoteStorage>?,
    val requests: List<IRequest>?,
    val timeoutMillis: Long
) {

    /**
     * Defaults: every reference is null, enabled is false and timeoutMillis is 5000, so a build
     * with only withMainStorage gives a disabled config with a timeout of 5000.
     */
    class RemoteConfigOptionsBuilder {
        private var executor: Executor? = null
        private var logger: RemoteLogger? = null
        private var preloads: List<String>? = null
        private var enabled = false
        private var mainStorage: RemoteStorage? = null
        private var secondaryStorages: List<RemoteStorage>? = null
        private var requests: List<IRequest>? = null
        private var timeoutMillis: Long = 5000

        fun withExecutor(executor: Executor): RemoteConfigOptionsBuilder {
            this.executor = executor
            return this
        }

        fun withLogger(logger: RemoteLogger): RemoteConfigOptionsBuilder {
            this.logger = logger
            return this
        }

        fun withPreloads(preloads: List<String>): RemoteConfigOptionsBuilder {
            this.preloads = preloads
            return this
        }

        fun withEnabled(enabled: Boolean): RemoteConfigOptionsBuilder {
            this.enabled = enabled
            return this
        }

        fun withMainStorage(mainStorage: RemoteStorage): RemoteConfigOptionsBuilder {
            this.mainStorage = mainStorage
            return this
        }

        fun withSecondaryStorages(secondaryStorage: List<RemoteStorage>): RemoteConfigOptionsBuilder {
            this.secondaryStorages = secondaryStorage
            return this
        }

        fun withRequests(request: List<IRequest>): RemoteConfigOptionsBuilder {
            this.requests = request
            return this
        }

        fun withTimeoutMillis(timeoutMillis: Long): RemoteConfigOptionsBuilder {
            this.timeoutMillis = timeoutMillis
            return this
        }

        fun build(): RemoteConfigOptions {
            // Validation runs before construction, so a missing main storage throws
            // IllegalArgumentException and no options object is created.
            validate()
            return RemoteConfigOptions(
                executor,
                logger,
                preloads,
                enabled,
                mainStorage,
                secondaryStorages,
                requests,
                timeoutMillis
            )
        }

        private fun validate() {
            // Only mainStorage is required; secondary storages, requests, executor, logger and
            // preloads may stay null.
            if (mainStorage == null) {
                throw IllegalArgumentException("Must set a storage implementation!")
            }
        }
    }
}
