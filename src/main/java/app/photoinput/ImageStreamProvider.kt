package app.photoinput

import java.io.InputStream

/**
 * A source of a photo's bytes that can be read more than once.
 */
abstract class ImageStreamProvider {
    abstract fun openStream(): InputStream?
}
