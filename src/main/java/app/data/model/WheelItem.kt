package app.data.model

/**
 * One sector of the lucky wheel: its icon (a drawable), colour (resolved), title, its slots in the
 * weighted chance table and the coins it pays.
 */
class WheelItem {
    var icon: Int = 0
    var color: Int = 0
    var title: String = ""
    /**
     * It starts empty, so the sector holds no chance slots until it is set.
     */
    var chance: IntArray = IntArray(0)
    var reward: Int = 0
}
