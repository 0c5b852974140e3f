package server

/**
 * What the inference server tells of a finished inference: the id under which it keeps the photo,
 * so that a later task can ask for it again with [ServerTaskParams].
 */
class ServerInferenceResult(val photoId: String)
