/*
 * Copies a marathon response item field by field into the MarathonItem model, keeping id, current
 * and max progress, status and award unchanged.
 */
package net.mirinix.android.data.mappers

import net.mirinix.android.data.models.marathon.MarathonItem
import net.mirinix.android.data.responses.MarathonResponseItem

class MarathonMapper {

    fun transformTo(data: MarathonResponseItem): MarathonItem {
        return MarathonItem(
            data.id,
            data.current,
            data.max,
            data.status,
            data.award
        )
    }
}
