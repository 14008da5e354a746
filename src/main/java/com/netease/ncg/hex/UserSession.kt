package com.netease.ncg.hex



/** The signed-in session: the user-info model screens observe; emptied on logout. */
class UserSession : UserInfoModelProvider, Plugin.PluginService {
    private val model by lazy { UserInfoViewModel(ReporterHolder.getApplication()) }

    override fun getUserInfoModel(): UserInfoViewModel = model

    override fun onRegistered() {
    }

    fun logout() {
        model.userInfoLiveData.postValue(null)
    }
}
