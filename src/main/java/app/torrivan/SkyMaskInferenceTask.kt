/*
 * Runs server sky inference as a composite task along one of two paths chosen by the constructor.
 * With an image stream provider it first runs PreparePhotoTask, then sends the prepared bytes to a
 * ServerInferenceTask. With ServerTaskParams it starts the ServerInferenceTask directly. When the
 * server task finishes and was not cancelled, its result and result bytes are stored for
 * getInferenceResult and getPhotoBytes; if no bytes came back, the error details are logged
 * instead.
 */
package app.torrivan

import core.Analytics
import debug.DebugLog
import inference.PreparePhotoTask
import inference.ServerInferenceTask
import app.photoinput.ImageStreamProvider
import rs.lib.mp.RsError
import rs.lib.mp.event.Event
import rs.lib.mp.task.CompositeTask
import server.ServerInferenceResult
import server.ServerTaskParams

class SkyMaskInferenceTask : CompositeTask {
    /**
     * Passed to PreparePhotoTask as its second argument.
     */
    private val maxSide = 1920
    private var serverParams: ServerTaskParams? = null
    private var photoStreamProvider: ImageStreamProvider? = null
    private var inferenceResult: ServerInferenceResult? = null
    /**
     * Holds the server's result bytes after a successful run, not the prepared photo that was
     * sent; stays null on failure or cancellation.
     */
    private var photoBytes: ByteArray? = null

    constructor(photoStreamProvider: ImageStreamProvider) : super() {
        this.photoStreamProvider = photoStreamProvider
    }

    constructor(serverParams: ServerTaskParams) : super() {
        this.serverParams = serverParams
    }

    fun getPhotoBytes(): ByteArray? = photoBytes

    fun getInferenceResult() = inferenceResult

    /**
     * Set to the server task before it is added, in both paths.
     */
    private var inferenceTask: ServerInferenceTask? = null

    override fun doInit() {
        Analytics.logEvent("server_sky_inference", null)
        // A non-null provider means the photo constructor was used; otherwise serverParams must be
        // set, or checkNotNull throws.
        if (photoStreamProvider != null) {
            submitPreparePhotoTask()
        } else {
            submitServerInferenceTask()
        }
    }

    private fun submitServerInferenceTask() {
        val inferenceTask = ServerInferenceTask(checkNotNull(serverParams))
        this.inferenceTask = inferenceTask
        // Registered with once, so the handler fires only for the first finish signal.
        inferenceTask.onFinishSignal.once(SkyMaskFinishHandler(inferenceTask, this))
        add(inferenceTask)
    }

    private fun submitPreparePhotoTask() {
        DebugLog.d(TAG, "submitPreparePhotoTask")
        val task = PreparePhotoTask(checkNotNull(photoStreamProvider), maxSide)

        // Continues with the server step when preparation ends, whatever its outcome.
        task.onFinishSignal.add {
            onPreparePhotoFinished(task)
        }
        add(task)
    }

    private fun submitInferenceTask(photoBytes: ByteArray) {
        val inferenceTask = ServerInferenceTask(photoBytes)
        this.inferenceTask = inferenceTask
        inferenceTask.onFinishSignal.once(TorriVanFinishHandler(inferenceTask, this))
        add(inferenceTask)
    }

    private fun logInferenceError(task: ServerInferenceTask) {
        val error = task.getError() ?: return
        val message = error.getDetails() ?: return
        TorriVanLogger.logError("s $message")
    }

    /**
     * Finish handler for the photo path; it behaves the same as SkyMaskFinishHandler.
     */
    private class TorriVanFinishHandler(
        private val inferenceTask: ServerInferenceTask,
        private val owner: SkyMaskInferenceTask,
    ) : (Event) -> Unit {
        override fun invoke(
            event: Event,
        ) {
            // A cancelled task is ignored, so neither the result nor an error is recorded.
            if (inferenceTask.isCancelled) return
            val resultBytes = inferenceTask.resultBytes()
            // Null result bytes count as failure and only lead to logging, not to an error finish
            // of this task.
            if (resultBytes == null) {
                handleInferenceFinished(owner, inferenceTask)
            } else {
                handleInferenceResult(owner, inferenceTask.inferenceResult(), resultBytes)
            }
        }
    }

    private class SkyMaskFinishHandler(
        private val inferenceTask: ServerInferenceTask,
        private val owner: SkyMaskInferenceTask,
    ) : (Event) -> Unit {
        override fun invoke(event: Event) {
            if (inferenceTask.isCancelled) return
            val resultBytes = inferenceTask.resultBytes()
            if (resultBytes == null) {
                handleInferenceFinished(owner, inferenceTask)
            } else {
                handleInferenceResult(owner, inferenceTask.inferenceResult(), resultBytes)
            }
        }
    }

    companion object {
        private const val TAG = "SkyMaskInferenceTask"

        private fun handleInferenceResult(
            owner: SkyMaskInferenceTask,
            result: ServerInferenceResult,
            resultBytes: ByteArray,
        ) {
            owner.storeInferenceResult(result, resultBytes)
        }

        private fun handleInferenceFinished(
            owner: SkyMaskInferenceTask,
            inferenceTask: ServerInferenceTask,
        ) {
            owner.logInferenceError(inferenceTask)
        }
    }

    private fun onPreparePhotoFinished(task: PreparePhotoTask) {
        DebugLog.d(TAG, "onPreparingPhotoForInferenceFinished")
        val photoBytes = task.photoBytes()
        // Checked before cancellation, so a failed preparation is logged and errors the task even
        // if it was cancelled.
        if (photoBytes == null) {
            TorriVanLogger.logError("preparingPhotoForInference")
            errorFinishThreadSafe(RsError("error", "Problem preparing photo for inference"))
            return
        }
        if (isCancelled) return
        submitInferenceTask(photoBytes)
    }

    private fun storeInferenceResult(
        result: ServerInferenceResult,
        resultBytes: ByteArray,
    ) {
        // Both values are set together, so a caller sees either both or neither.
        inferenceResult = result
        photoBytes = resultBytes
    }
}
