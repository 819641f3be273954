/*
 * Shows a confirmation dialog for a search task that lists the task's keywords, and hands its OK
 * button to TaskSearchOkClickListener. The dialog is stored in activity.dialog, where other code
 * can reach it, and it can be dismissed by a back press or an outside tap.
 */
package app.listeners

import android.view.View
import android.widget.Button
import android.widget.TextView
import app.util.DialogHelper
import app.game.view.ViewUtils
import com.game.cash.rewards.R
import net.mirinix.android.screens.TaskActivity

class TaskSearchClickListener(private val activity: TaskActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val dialogView: View = ViewUtils.inflate(activity, R.layout.dialog_task_search_accept)
        // Создание и отображение диалогового окна
        activity.dialog = DialogHelper(activity, dialogView).showMessage("")
        activity.dialog?.setCancelable(true)

        // Настройка ключевых cлов и кнопки Понятно в диалоге
        val tvInfo = dialogView.findViewById<TextView>(R.id.tv_task_search_accept_dialog_info)
        val keywordFormatted = activity.formatKeywords(activity.openedTask.keywords)
        // The formatted keywords fill the format argument of the string resource.
        tvInfo.text = activity.getString(R.string.own_task_search_accept, keywordFormatted)

        val ok = dialogView.findViewById<Button>(R.id.btn_task_search_accept_dialog_ok)
        ok.setOnClickListener(TaskSearchOkClickListener(activity))
    }
}
