// Stand-in for the card-stack library's CardStackView (com.yuyakaido.android.cardstackview), which
// no registry here serves: a RecyclerView that a CardStackLayoutManager lays out as a stack.
package com.yuyakaido.android.cardstackview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * A bare RecyclerView, without the swipe() and rewind() that the library's view has.
 */
class CardStackView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs)
