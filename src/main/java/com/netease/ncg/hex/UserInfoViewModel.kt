/*
 * View model holding the user's info in userInfoLiveData, so lifecycle-bound observers get the
 * latest UserInfoResponse once something posts one.
 */
package com.netease.ncg.hex

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.netease.android.cloudgame.plugin.export.data.UserInfoResponse

class UserInfoViewModel(application: Application) : AndroidViewModel(application) {
    val userInfoLiveData = MutableLiveData<UserInfoResponse>()

    init {
        MutableLiveData<Any>()
        MutableLiveData<Any>()
        MutableLiveData<Any>()
    }
}
