/*
 * Turns server task and partner responses into the app's TaskItem and PartnerItem models, one
 * model per response and in the same order.
 */
package net.mirinix.android.data.mappers

import net.mirinix.android.data.models.tasks.PartnerItem
import net.mirinix.android.data.models.tasks.TaskItem
import net.mirinix.android.data.responses.PartnerResponseItem
import net.mirinix.android.data.responses.TaskResponseItem

class TaskMapper {

    fun transform(items: List<TaskResponseItem>) = items.map(::transformTask)

    /**
     * orEmpty turns a missing tracking link into "" and missing keywords into an empty list,
     * because TaskItem's fields do not accept null.
     */
    fun transformTask(item: TaskResponseItem) = TaskItem(item.id, item.title, item.award, item.type, item.rateType,
        item.trackingLink.orEmpty(), item.packageName, item.keywords.orEmpty())

    fun transformPartners(items: List<PartnerResponseItem>) = items.map { PartnerItem(it.id, it.title, it.wall) }
}
