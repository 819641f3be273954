// Stand-in for the card-stack library's swipe directions (com.yuyakaido.android.cardstackview):
// those that the app and the stand-in's swipe use.
package com.yuyakaido.android.cardstackview

/**
 * Only Right and Bottom; the library also has Left and Top.
 */
enum class Direction { Right, Bottom }
