package net.mirinix.android.data.responses

/**
 * A level and the progress towards the next one, in steps and in percent.
 */
class ProgressResponse(val level: Int, val currentProgress: Int, val maxProgress: Int, val percent: Float)
