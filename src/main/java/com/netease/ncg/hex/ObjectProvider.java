/*
 * Single-method interface through which an implementor supplies its GameSettingDao.
 */
package com.netease.ncg.hex;

public interface ObjectProvider {
   GameSettingDao getHolder();
}
