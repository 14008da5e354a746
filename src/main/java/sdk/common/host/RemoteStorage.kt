/*
 * Adds to the key-value operations an init step taking a context, keys and an executor.
 */
package sdk.common.host

import android.content.Context
import java.util.concurrent.Executor

interface RemoteStorage : KeyValueStorage {
    fun init(context: Context, keys: List<String>, executor: Executor)
}
