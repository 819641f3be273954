package net.mirinix.android.screens

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.scratch.ui.TasksHostActivity
import app.scratch.ui.row
import app.scratch.ui.settle
import app.scratch.ui.signIn
import app.scratch.ui.startTasksTab
import com.game.cash.rewards.R
import okio.ByteString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.app.AppServer
import java.io.ByteArrayInputStream

@RunWith(RobolectricTestRunner::class)
class TaskActivityTest {

    private lateinit var server: AppServer
    private lateinit var user: AppServer.User
    private lateinit var tab: TasksHostActivity
    private lateinit var request: Intent

    @Before
    fun setUp() {
        server = AppServer().start()
        user = signIn(server)
        tab = startTasksTab(user, server)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun tasks() = tab.findViewById<RecyclerView>(R.id.rvTasks)

    /** Opens the task of the tab's row the way its Start button does. */
    private fun openTask(position: Int): TaskActivity {
        settle { tasks().adapter?.itemCount == 3 }
        tasks().row(position).findViewById<View>(R.id.btnTaskStart).performClick()
        request = shadowOf(tab).nextStartedActivityForResult.intent
        return Robolectric.buildActivity(TaskActivity::class.java, request).setup().get()
    }

    private fun TaskActivity.dialogOk(id: Int) {
        findViewById<View>(R.id.btnTaskOpen).performClick()
        dialog!!.findViewById<View>(id)!!.performClick()
        assertFalse(dialog!!.isShowing)
    }

    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    @Test
    fun directTaskOpenedAndCompleted() {
        val task = openTask(0)
        assertEquals("+150 coins", task.findViewById<TextView>(R.id.tvTaskAward).text.toString())
        assertEquals(View.GONE, task.findViewById<View>(R.id.btnTaskScreen).visibility)
        task.findViewById<View>(R.id.btnTaskOpen).performClick()
        assertEquals(task.getString(R.string.own_task_preinstall_dialog_title),
            task.dialog!!.findViewById<TextView>(R.id.tv_simple_dialog_title)!!.text.toString())
        task.dialog!!.findViewById<View>(R.id.btn_info_simple_dialog_ok)!!.performClick()
        assertEquals(Uri.parse("https://tracking.example/word-crush"), shadowOf(task).nextStartedActivity.data)

        task.findViewById<View>(R.id.btnTaskComplete).performClick()
        settle { task.taskCompleted }
        assertEquals(task.getString(R.string.own_task_was_completed), toast())
        assertEquals(150, user.balance)
        assertEquals(setOf(1), user.tasksDone)

        // back on the tab, the completed task is gone from the list
        task.finish()
        assertEquals(Activity.RESULT_OK, shadowOf(task).resultCode)
        shadowOf(tab).receiveResult(request, Activity.RESULT_OK, null)
        settle { tasks().adapter?.itemCount == 2 }
    }

    @Test
    fun searchTaskDialogShowsTheKeywordsAndOpensTheStoreSearch() {
        val task = openTask(1)
        task.findViewById<View>(R.id.btnTaskOpen).performClick()
        assertEquals(task.getString(R.string.own_task_search_accept, "\"fit steps\", \"step counter\""),
            task.dialog!!.findViewById<TextView>(R.id.tv_task_search_accept_dialog_info)!!.text.toString())
        task.dialog!!.findViewById<View>(R.id.btn_task_search_accept_dialog_ok)!!.performClick()
        assertFalse(task.dialog!!.isShowing)
        val search = shadowOf(task).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, search.action)
        assertEquals("fit steps step counter", search.data!!.getQueryParameter("q"))
    }

    @Test
    fun screenshotSentLetsTheRatingTaskBeCompleted() {
        val task = openTask(1)
        task.findViewById<View>(R.id.btnTaskScreen).performClick()
        val pick = shadowOf(task).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val image = Uri.parse("content://com.example.gallery/screen/1")
        val bytes = byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10, 37, 61, 38)
        shadowOf(task.contentResolver).registerInputStream(image, ByteArrayInputStream(bytes))
        shadowOf(task).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(image))
        settle { toast() == task.getString(R.string.own_task_screen_sent) }
        assertEquals(ByteString.of(*bytes), user.screens[2])

        task.findViewById<View>(R.id.btnTaskComplete).performClick()
        settle { task.taskCompleted }
        assertEquals(200, user.balance)
    }

    @Test
    fun appNotInstalledFallsBackToItsStoreLink() {
        val task = openTask(2)
        task.dialogOk(R.id.btn_info_simple_dialog_ok)
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.solitaire"),
            shadowOf(task).nextStartedActivity.data)

        val launcher = ComponentName("com.example.solitaire", "com.example.solitaire.Main")
        shadowOf(task.packageManager).apply {
            addActivityIfNotPresent(launcher)
            addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        task.dialogOk(R.id.btn_info_simple_dialog_ok)
        assertEquals(launcher, shadowOf(task).nextStartedActivity.component)
    }

    @Test
    fun serverRefusalHidesTheProgressAndToasts() {
        val task = openTask(2)
        task.findViewById<View>(R.id.btnTaskComplete).performClick()
        assertEquals(View.VISIBLE, task.progressView.visibility)
        settle { toast() != null }
        assertEquals("Send the screenshot of your rating first", toast())
        assertEquals(View.GONE, task.progressView.visibility)
        assertFalse(task.taskCompleted)
        assertEquals(0, user.balance)
        assertTrue(user.tasksDone.isEmpty())
    }
}
