/*
 * Forwards every Job member to the wrapped job; only toString differs.
 */
package talnolor

import kotlinx.coroutines.Job

class ChannelJobDelegate(private val delegate: Job, private val channel: dj) :
    Job by delegate {

    override fun toString(): String {
        return "ChannelJob[$delegate]"
    }
}
