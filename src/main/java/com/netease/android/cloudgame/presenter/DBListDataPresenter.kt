/*
 * Abstract list presenter that also implements DataBaseListener and adds no members of its own.
 */
package com.netease.android.cloudgame.presenter

import com.netease.ncg.hex.DataBaseListener

abstract class DBListDataPresenter<T>: AbstractListDataPresenter<T>(), DataBaseListener {


}
