package com.netease.ncg.hex

/**
 * One picture of a FAQ upload: its file, percent done and upload state (see PictureAdapter).
 * Mutable holder; progress and uploadState are not checked against each other.
 */
class PictureUploadItem(filePath: String, progress: Int, uploadState: Int) {
    var filePath = filePath
    var progress = progress
    var uploadState = uploadState
}
