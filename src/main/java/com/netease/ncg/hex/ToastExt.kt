package com.netease.ncg.hex

/**
 * Shows the string resource this id names as a short toast.
 */
fun Int.toast() {
    EnhanceUtils.showToast(this)
}

/**
 * Shows the string resource resId as an error toast.
 */
fun showErrorToast(resId: Int) {
    EnhanceUtils.showErrorToast(resId)
}
