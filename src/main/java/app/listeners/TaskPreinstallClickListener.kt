/*
 * Shows an info dialog for a preinstall task. When its button is tapped, it opens the task's
 * tracking link, falling back to launching the app by package name. The dialog is stored in
 * activity.dialog so the button handler can dismiss it after either path.
 */
package app.listeners

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.util.DialogHelper
import app.game.view.ViewUtils
import com.game.cash.rewards.R
import net.mirinix.android.screens.TaskActivity
import timber.log.Timber

class TaskPreinstallClickListener(private val activity: TaskActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val dialogView: View = ViewUtils.inflate(activity, R.layout.dialog_simple_info)
        // Создание и отображение диалогового окна
        activity.dialog = DialogHelper(activity, dialogView).showMessage("")
        // A back press or an outside tap can also close the dialog, in which case nothing is
        // launched.
        activity.dialog?.setCancelable(true)

        // Настройка содержимого диалога для прединсталляционной задачи
        val title = dialogView.findViewById<TextView>(R.id.tv_simple_dialog_title)
        title.text = activity.getString(R.string.own_task_preinstall_dialog_title)
        val message = dialogView.findViewById<TextView>(R.id.tv_info_simple_dialog_text)
        message.text = activity.getString(R.string.own_task_preinstall_dialog_description)

        // Кнопка в диалоговом окне
        val ok = dialogView.findViewById<Button>(R.id.btn_info_simple_dialog_ok)
        // Task fields are read at tap time, so they reflect activity.openedTask as it is then, not
        // as it was when the dialog was built.
        ok.setOnClickListener {

            // Пользователь переходит по ссылке trackingLink, если она доступна,
            // иначе открывается приложение по имени пакета
            val trackingLink = activity.openedTask.trackingLink
            if (trackingLink.isNotEmpty()) {
                try {
                    var intent = Intent(Intent.ACTION_VIEW, Uri.parse(trackingLink))
                    activity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // No app handles the link's ACTION_VIEW intent, so the package-name launch is
                    // tried instead.
                    Timber.d(e.message)
                    activity.openByPackageName(activity.openedTask.packageName)
                }
            } else {
                // Если ссылка trackingLink пустая, открытие по имени пакета
                activity.openByPackageName(activity.openedTask.packageName)
            }


            // This runs after both the link path and the package-name path.
            activity.dialog?.dismiss()
        }
    }
}
