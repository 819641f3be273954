/*
 * Reacts to edits of the etDataUsing field under rootView, given the new text, the start offset,
 * the removed count and the added count.
 */
package app.listeners

import android.text.InputType
import android.text.Selection
import android.view.View
import android.widget.EditText
import com.game.cash.rewards.R

// Upper-cases the first typed character and switches the keyboard between phone digits and person-name text
class CardNumberInputWatcher(private val rootView: View?) : (String, Int, Int, Int) -> Unit {
    override fun invoke(text: String, start: Int, before: Int, count: Int) {
        // Only insertions (count > 0) switch the field to phone input; a deletion matters only
        // when it starts at offset 0.
        if (count > 0) {
            if (start == 1) {
                // An insertion at offset 1 upper-cases the whole field text; setText replaces the
                // content, so the next lines move the cursor back to its end.
                rootView!!.findViewById<EditText>(R.id.etDataUsing).also { it.setText(it.text.toString().uppercase()) }
                val et: EditText? = rootView.findViewById<EditText>(R.id.etDataUsing)
                Selection.setSelection(et!!.text, et.text.length)
            }
            // Any insertion ends with phone-class input, so digits are offered once typing has
            // started.
            rootView!!.findViewById<EditText>(R.id.etDataUsing).also { it.inputType = InputType.TYPE_CLASS_PHONE }
        } else if (start == 0) {
            // Deleting from offset 0, for example clearing the field, brings back the text
            // keyboard with the person-name variation.
            rootView!!.findViewById<EditText>(R.id.etDataUsing).also { it.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME }
        }
    }
}
