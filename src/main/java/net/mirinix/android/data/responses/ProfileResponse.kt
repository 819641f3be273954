package net.mirinix.android.data.responses

import net.mirinix.android.data.models.profile.ProfileItem

/**
 * The profile and its progress: the profile's own level, and the videos and referrals levels.
 */
class ProfileResponse(val profileItem: ProfileItem, val progress: ProfileProgressResponse) {
    /**
     * Three separate levels, each a ProgressResponse: the profile's, the videos' and the
     * referrals'.
     */
    class ProfileProgressResponse(val profile: ProgressResponse, val videos: ProgressResponse, val referrals: ProgressResponse)
}
