package net.mirinix.android.data.models.profile

import java.io.Serializable

/**
 * The user's profile as the settings edit it; it travels to the settings screen in an intent.
 */
class ProfileItem(val name: String) : Serializable
