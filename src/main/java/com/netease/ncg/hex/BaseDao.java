/*
 * An empty abstract Room DAO base that carries only the Dao annotation.
 */
package com.netease.ncg.hex;

import androidx.room.Dao;

@Dao
public abstract class BaseDao {
}
