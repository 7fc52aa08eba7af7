/*
 * Extends MotionLayout so transition callbacks reach a list of listeners, and lets coroutines
 * suspend until a chosen state is reached. The init block installs one wrapper through the
 * superclass setter that relays all four callbacks to each entry of transitionListeners, and the
 * public setter is then blocked. awaitTransitionComplete registers a one-shot adapter and
 * unregisters it on success, cancellation or timeout.
 */
package com.telmenex.lordshellnotification.ui.custom

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.motion.widget.TransitionAdapter
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.resume
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

open class MultiListenerMotionLayout(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
) : MotionLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Copy-on-write list: forEach walks a snapshot, so a listener removing itself mid-dispatch
     * does not disturb the loop.
     */
    private val transitionListeners: CopyOnWriteArrayList<TransitionListener> = CopyOnWriteArrayList()

    init {
        // Calls super directly because the overridden setter below throws.
        super.setTransitionListener(object : TransitionListener {
            override fun onTransitionChange(
                motionLayout: MotionLayout,
                startId: Int,
                endId: Int,
                progress: Float,
            ) {
                transitionListeners.forEach { it.onTransitionChange(motionLayout, startId, endId, progress) }
            }

            override fun onTransitionStarted(
                motionLayout: MotionLayout,
                startId: Int,
                endId: Int,
            ) {
                transitionListeners.forEach { it.onTransitionStarted(motionLayout, startId, endId) }
            }

            override fun onTransitionTrigger(
                motionLayout: MotionLayout,
                triggerId: Int,
                positive: Boolean,
                progress: Float,
            ) {
                transitionListeners.forEach { it.onTransitionTrigger(motionLayout, triggerId, positive, progress) }
            }

            override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {
                transitionListeners.forEach { it.onTransitionCompleted(motionLayout, currentId) }
            }
        })
    }

    /**
     * Suspends until a transition to [targetId] completes, or fails with a
     * CancellationException once [timeoutMillis] has passed.
     */
    suspend fun awaitTransitionComplete(targetId: Int, timeoutMillis: Long = 10000) {
        // Declared outside the timeout block so the catch clause can still unregister the adapter.
        var listener: TransitionListener? = null

        try {
            withTimeout(timeoutMillis) {
                suspendCancellableCoroutine<Unit> { cont ->
                    val l = object : TransitionAdapter() {
                        override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {
                            // Completions of other states are ignored, so the adapter stays
                            // registered until targetId itself completes.
                            if (currentId == targetId) {
                                // Removed before resuming so a later completion of the same state
                                // cannot resume the continuation again.
                                removeTransitionListener(this)
                                cont.resume(Unit)
                            }
                        }
                    }

                    // Runs when the caller is cancelled, timeout included, so the adapter does not
                    // outlive the wait.
                    cont.invokeOnCancellation { removeTransitionListener(l) }
                    addTransitionListener(l)
                    listener = l
                }
            }
        } catch (e: TimeoutCancellationException) {
            listener?.let { removeTransitionListener(it) }
            // Rethrown with the timeout as cause; with the default 10000 ms the wait fails after
            // ten seconds.
            throw CancellationException(
                "Transition to state with id: $targetId did not " +
                        "complete in timeout.",
            ).apply { initCause(e) }
        }
    }

    suspend fun awaitTransition(targetId: Int) = awaitTransitionComplete(targetId)

    /**
     * Not supported; listeners are registered through addTransitionListener().
     */
    override fun setTransitionListener(listener: TransitionListener) {
        // Any call after construction fails, keeping the relay installed in init in place.
        throw IllegalArgumentException("Use addTransitionListener instead")
    }
}
