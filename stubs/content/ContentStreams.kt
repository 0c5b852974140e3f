// Stand-in for the app's content helper: opens a Uri through the context's content resolver.
package content

import android.content.Context
import android.net.Uri
import java.io.InputStream

object ContentStreams {
    fun openStream(context: Context, uri: Uri): InputStream? = context.contentResolver.openInputStream(uri)
}
