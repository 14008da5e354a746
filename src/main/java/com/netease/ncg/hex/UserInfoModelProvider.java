package com.netease.ncg.hex;

/**
 * Plugin service that hands out a UserInfoViewModel.
 */
public interface UserInfoModelProvider extends Plugin.PluginService {

    UserInfoViewModel getUserInfoModel();
}
