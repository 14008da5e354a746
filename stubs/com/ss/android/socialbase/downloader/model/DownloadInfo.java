// Stand-in for the downloader core's task record (outside code): the task's state as the core reports it, keyed by field name.
package com.ss.android.socialbase.downloader.model;

import org.json.JSONObject;

public class DownloadInfo {
    private final JSONObject state;

    public DownloadInfo(JSONObject state) {
        this.state = state;
    }

    public int getId() { return state.optInt("id"); }
    public String getUrl() { return state.optString("url", null); }
    public String getExtra() { return state.optString("extra", null); }
    public String getName() { return state.optString("name", null); }
    public String getTitle() { return state.optString("title", null); }
    public String getSavePath() { return state.optString("save_path", null); }
    public String getMimeType() { return state.optString("mime_type", null); }
    public int getRealStatus() { return state.optInt("status"); }
    public int getNetworkQuality() { return state.optInt("network_quality"); }
    public long getTotalBytes() { return state.optLong("total_bytes"); }
    public long getCurBytes() { return state.optLong("cur_bytes"); }
    public int getChunkCount() { return state.optInt("chunk_count", 1); }
    public int getHttpStatusCode() { return state.optInt("status_code"); }
    public int getRetryCount() { return state.optInt("retry_count"); }
    public int getCurRetryTime() { return state.optInt("cur_retry_time"); }
    public int getTotalRetryCount() { return state.optInt("total_retry_count"); }
    public int getCurRetryTimeInTotal() { return state.optInt("cur_retry_time_in_total"); }
    public int getRetryScheduleCount() { return state.optInt("retry_schedule_count"); }
    public int getFailedResumeCount() { return state.optInt("failed_resume_count"); }
    public int getPreconnectLevel() { return state.optInt("preconnect_level"); }
    public String getHeadConnectionException() { return state.optString("head_connection_exception", null); }
    public long getRealDownloadTime() { return state.optLong("real_download_time"); }
    public long getFirstSpeedTime() { return state.optLong("first_speed_time"); }
    public long getAllConnectTime() { return state.optLong("all_connect_time"); }
    public long getDownloadPrepareTime() { return state.optLong("download_prepare_time"); }
    public long getExpectFileLength() { return state.optLong("expect_file_length"); }
    public boolean isOnlyWifi() { return state.optBoolean("only_wifi"); }
    public boolean isNeedHttpsToHttpRetry() { return state.optBoolean("need_https_to_http_retry"); }
    public boolean isHttpsToHttpRetryUsed() { return state.optBoolean("https_to_http_retry_used"); }
    public boolean isNeedRetryDelay() { return state.optBoolean("need_retry_delay"); }
    public boolean isBackUpUrlUsed() { return state.optBoolean("backup_url_used"); }
    public boolean isNeedIndependentProcess() { return state.optBoolean("need_independent_process"); }
    public boolean isChunkDowngradeRetryUsed() { return state.optBoolean("chunk_downgrade_retry_used"); }
    public boolean isNeedChunkDowngradeRetry() { return state.optBoolean("need_chunk_downgrade_retry"); }
    public boolean isRwConcurrent() { return state.optBoolean("rw_concurrent"); }
}
