/*
 * A callback that receives a text message.
 */
package app.util

interface MessageSink {
    fun onMessage(message: String)
}
