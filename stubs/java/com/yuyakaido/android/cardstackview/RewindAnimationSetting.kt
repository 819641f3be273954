// Stand-in for the card-stack library's rewind animation setting (com.yuyakaido.android.cardstackview):
// holds what the app builds; the stand-in's stack never rewinds.
package com.yuyakaido.android.cardstackview

import android.view.animation.Interpolator

class RewindAnimationSetting(val direction: Direction, val duration: Int, val interpolator: Interpolator?) {

    class Builder {
        private var direction = Direction.Bottom
        private var duration = 200
        /**
         * Null until set, where the library's builder defaults to a DecelerateInterpolator.
         */
        private var interpolator: Interpolator? = null

        fun setDirection(direction: Direction) = apply { this.direction = direction }
        fun setDuration(duration: Int) = apply { this.duration = duration }
        fun setInterpolator(interpolator: Interpolator) = apply { this.interpolator = interpolator }
        fun build() = RewindAnimationSetting(direction, duration, interpolator)
    }
}
