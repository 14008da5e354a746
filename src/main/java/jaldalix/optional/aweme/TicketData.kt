package jaldalix.optional.aweme

import com.google.gson.annotations.SerializedName

data class TicketData(
        @SerializedName("type")
        val type: String,
        @SerializedName("ticket")
        private val ticket: String,
        @SerializedName("ts_sign")
        private val ts_sign: String
) {
    /**
     * Gson fills the private fields by their serialized names, so these getters are the only read
     * access.
     */
    fun getTicket() = ticket

    fun getTsSign() = ts_sign
    /**
     * Returns the same value as getTsSign.
     */
    fun getTsSignValue() = ts_sign
}
