/*
 * Abstract subclass of the header/footer presenter that passes its adapter straight through and
 * adds no members.
 */
package com.netease.android.cloudgame.presenter

import com.netease.ncg.hex.HeaderFooterAdapter

abstract class RefreshLoadListDataPresenter<T>(
    adapter: HeaderFooterAdapter<*, T>?
): HeaderFooterRecyclerPresenter<T>(adapter) {

}
