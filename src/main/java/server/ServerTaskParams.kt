package server

/**
 * Asks for inference on a photo that the server already holds.
 */
class ServerTaskParams(val photoId: String)
