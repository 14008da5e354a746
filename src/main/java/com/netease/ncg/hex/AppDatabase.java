/*
 * Exposes the two data-access objects: push notifications and account key-values.
 */
package com.netease.ncg.hex;

public interface AppDatabase {
    BaseDao getPushNotifyDao();

    AccountKvDao getAccountDao();
}
