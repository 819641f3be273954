// Stand-in for the card-stack library's stacking sides (com.yuyakaido.android.cardstackview): the
// one the app uses, the cards behind peeking out above the top card.
package com.yuyakaido.android.cardstackview

/**
 * Only Top; the library has more sides, Bottom among them.
 */
enum class StackFrom { Top }
