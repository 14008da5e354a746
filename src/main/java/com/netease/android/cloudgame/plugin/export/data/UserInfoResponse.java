/*
 * Gson fills this object from the user-info JSON by the SerializedName keys. Most private fields
 * are read through plain getters, while a few accessors derive answers instead: a positive balance
 * becomes a yes/no flag, the cloud PC and cloud phone type strings are compared with fixed values,
 * and the coin rate is replaced by 1.0 when it is not positive. The static sameVipStatus compares
 * two snapshots by their three VIP flags only.
 */
package com.netease.android.cloudgame.plugin.export.data;

import com.google.gson.annotations.SerializedName;
import com.netease.android.cloudgame.network.SimpleHttp;

/**
 * The signed-in user as the server describes them (GET /api/v2/users/@me): identity, VIP flags,
 * time balances and the cloud phone / cloud PC state.
 */
public class UserInfoResponse extends SimpleHttp.Response {
    /**
     * Holds the IM account name and its token. getAccountId returns the account field unchanged.
     */
    public static final class YunXinIMAccount {
        @SerializedName("account")
        public String account;
        @SerializedName("token")
        public String token;

        public String getAccountId() {
            return account;
        }
    }

    /**
     * Private and read only through getUserId.
     */
    @SerializedName("user_id")
    private String userId;
    /** Blu-ray video quality is open to this user. */
    @SerializedName("bluray")
    public boolean bluray;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("account")
    public String account;
    @SerializedName("region_name")
    public String regionName;
    @SerializedName("user_level")
    public int userLevel;
    @SerializedName("growth_value")
    public long growthValue;
    @SerializedName("is_real_named")
    private boolean realNamed;
    @SerializedName("is_adult")
    private boolean adult;
    @SerializedName("debug")
    private boolean debug;
    @SerializedName("create_time")
    public long createTime;
    @SerializedName("daily_award_free_time")
    public long dailyAwardFreeTime;
    @SerializedName("chat_room_text_color")
    public String chatRoomTextColor;
    @SerializedName("yunxin_im_account")
    public YunXinIMAccount yunXinIMAccount;

    /**
     * The three VIP flags are private. They are read through isVip, isMiniVip and isPcVip, and
     * sameVipStatus compares them together.
     */
    @SerializedName("is_vip")
    private boolean vip;
    @SerializedName("is_mini_vip")
    private boolean miniVip;
    @SerializedName("is_pc_vip")
    private boolean pcVip;

    @SerializedName("mobile_free_time")
    private long mobileFreeTime;
    @SerializedName("mobile_vip_time")
    private long mobileVipTime;
    @SerializedName("mobile_vip_end_time")
    private long mobileVipEndTime;
    @SerializedName("pc_free_time_left")
    public long pcFreeTimeLeft;
    @SerializedName("free_time_left")
    public long free_time_left;
    @SerializedName("m_pay_time")
    public long m_pay_time;
    @SerializedName("pc_cooperation")
    public boolean pc_cooperation;
    @SerializedName("coins")
    public long coins;
    @SerializedName("coins_per_minute")
    private double coinsPerMinute;
    @SerializedName("micro_goods_type")
    public int microGoodsType;

    @SerializedName("game_free_end_time")
    private long gameFreeEndTime;
    @SerializedName("game_free_second_left")
    private long gameFreeSecondLeft;

    /**
     * Stays null when the JSON carries no game_playing object.
     */
    @SerializedName("game_playing")
    public GamePlaying GamePlaying;

    /** The game the account is playing; receivedAt is the elapsedRealtime when this was built. */
    public static final class GamePlaying {
        @SerializedName("game_name")
        public String gameName;
        @SerializedName("played_seconds")
        public long playedSeconds;
        /**
         * Being transient, Gson neither reads nor writes this stamp. elapsedRealtime counts from
         * boot and includes deep sleep, so changes to the wall clock do not move it.
         */
        public transient long receivedAt = android.os.SystemClock.elapsedRealtime();
    }

    /**
     * The isCloudMobileType checks compare fixed strings against this field. Any other value,
     * including null, makes all three of them false.
     */
    @SerializedName("cloud_mobile_tips_type")
    public String cloudMobileTipsType = "";
    @SerializedName("vip_cloud_mobile_recycle_days")
    public int vipCloudMobileRecycleDays;
    @SerializedName("cloud_mobile_recycle_time")
    public long cloudMobileRecycleTime;

    @SerializedName("cloud_pc_type")
    private String cloudPcType = "";
    @SerializedName("cloud_pc_expire_time")
    private long cloudPcExpireTime;
    @SerializedName("cloud_pc_last_expire_time")
    private long cloudPcLastExpireTime;
    @SerializedName("cloud_pc_recycled_date")
    private long cloudPcRecycledDate;
    @SerializedName("pc_data_quota_gb")
    private int pcDataQuotaGB;

    @SerializedName("menu_vip_info_mobile")
    private String menuVipInfoMobile;
    @SerializedName("menu_vip_short_info_mobile")
    private String menuVipShortInfoMobile;

    public String getUserId() {
        return userId;
    }

    public boolean isRealNamed() {
        return realNamed;
    }

    public boolean isAdult() {
        return adult;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isMiniVip() {
        return miniVip;
    }

    public boolean isPcVip() {
        return pcVip;
    }

    public long getMobileFreeTime() {
        return mobileFreeTime;
    }

    public long getMobileVipTime() {
        return mobileVipTime;
    }

    public long getMobileVipEndTime() {
        return mobileVipEndTime;
    }

    public long getFreeTimeLeft() {
        // Returns the same value as the public free_time_left field, which isAwards also tests.
        return free_time_left;
    }

    /** Coins one minute of play costs; 1 when the server gives none. */
    /** Mobile free time is left (the game page times free users by it). */
    public boolean isFree() {
        // Zero and negative values count as none. For example, a mobileFreeTime of 0 gives false
        // and 1 gives true.
        return mobileFreeTime > 0;
    }

    /** Award time is left (timed by free_time_left). */
    public boolean isAwards() {
        // Follows the same rule as isFree, but on a different balance: only a value above zero
        // counts.
        return free_time_left > 0;
    }

    /** The game is in a free period with seconds left. */
    public boolean isGameFree() {
        // Tests the seconds left, not gameFreeEndTime. A free period with an end time but 0
        // seconds left therefore reads as not free.
        return gameFreeSecondLeft > 0;
    }

    public double getCoinsPerMinute() {
        // Any rate of zero or below is replaced. For example, 0.5 stays 0.5, while 0 and -2 both
        // give 1.0.
        return coinsPerMinute > 0 ? coinsPerMinute : 1.0;
    }

    public long getGameFreeEndTime() {
        return gameFreeEndTime;
    }

    public long getGameFreeSecondLeft() {
        return gameFreeSecondLeft;
    }

    public String getCloudPcType() {
        return cloudPcType;
    }

    public long getCloudPcExpireTime() {
        return cloudPcExpireTime;
    }

    public long getCloudPcLastExpireTime() {
        return cloudPcLastExpireTime;
    }

    public long getCloudPcRecycledDate() {
        return cloudPcRecycledDate;
    }

    public int getPCDataQuotaGB() {
        return pcDataQuotaGB;
    }

    /**
     * Calling equals on the constant means a null cloudPcType, which Gson sets on an explicit JSON
     * null, gives false here and in the two checks below.
     */
    public boolean isCloudPcTypeNew() {
        return "new".equals(cloudPcType);
    }

    public boolean isCloudPcTypeRecreated() {
        return "recreated".equals(cloudPcType);
    }

    public boolean isCloudPcTypeToExpired() {
        return "to_expired".equals(cloudPcType);
    }

    public boolean isCloudMobileTypeVip() {
        return "vip".equals(cloudMobileTipsType);
    }

    public boolean isCloudMobileTypeExpiredVip() {
        return "expired_vip".equals(cloudMobileTipsType);
    }

    public boolean isCloudMobileTypeExp() {
        return "exp".equals(cloudMobileTipsType);
    }

    public String getMenuVipInfoMobile() {
        return menuVipInfoMobile;
    }

    public String getMenuVipShortInfoMobile() {
        return menuVipShortInfoMobile;
    }

    /** Whether both answers give the same VIP flags (a null earlier answer never matches). */
    public static boolean sameVipStatus(UserInfoResponse a, UserInfoResponse b) {
        // Both snapshots must be non-null before any flag is read. Two answers that each have vip
        // true and pcVip false match, but a change in miniVip alone makes them differ.
        return a != null && b != null && a.vip == b.vip && a.miniVip == b.miniVip && a.pcVip == b.pcVip;
    }
}
