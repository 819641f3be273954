package net.mirinix.android.data.responses

/**
 * The body of a call that answers nothing but success.
 */
class EmptyResponse
