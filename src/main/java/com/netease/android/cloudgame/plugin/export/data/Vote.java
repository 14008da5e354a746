/*
 * Holds one live-room vote: its id, subject, remaining time and expire time. Each value is filled
 * in separately through its own setter.
 */
package com.netease.android.cloudgame.plugin.export.data;

/**
 * 直播间投票
 */
public class Vote {
    private String voteId;
    private String subject;
    private long remainingTime;
    private long expireTime;

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
