/*
 * Saves each listed account key that appears in a JSON result through the account manager, as its
 * string form; keys missing from the result keep their stored value.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.db.AccountKey
import org.json.JSONObject

class AccountKeySyncCallback(
    val accountDao: AccountManager,
    val keys: HashSet<AccountKey>
) : ThreadPool.Callback2<JSONObject> {
    override fun onResult(result: JSONObject) {
        keys.forEach {
            if (result.has(it.name)) {
                accountDao.setAccountString(it, result[it.name].toString())
            }
        }
    }
}
