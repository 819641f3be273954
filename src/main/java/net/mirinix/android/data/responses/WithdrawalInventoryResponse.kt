package net.mirinix.android.data.responses

import com.google.gson.annotations.SerializedName

/**
 * A card the user holds, as the server lists it.
 */
class WithdrawalInventoryResponse(
    val method_id: Int,
    @SerializedName("id") val ud: Int,
    val method_name: String,
    val amount: Float
)
