package com.netease.ncg.hex;

/**
 * Plugin service that hands out a UserInfoViewModel.
 */
public interface ConnectionProvider extends Plugin3.PluginService {

    UserInfoViewModel getConnection();
}
