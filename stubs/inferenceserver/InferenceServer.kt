// Stand-in for the sky-mask inference server, on loopback. It has no model: a pixel counts as sky
// when it is blue-dominant or bright and grey, as an overcast sky is.
//   POST /inference       a JPEG; answers the mask as PNG, the photo kept under X-Photo-Id.
//   GET  /inference/<id>  the mask of a photo it keeps.
// Both answer X-Task-Processing-Time in ms; an undecodable photo or an unknown id gets an error
// status and a text body.
package inferenceserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO

class InferenceServer {
    private val photos = ConcurrentHashMap<String, BufferedImage>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** Where the server answers, such as http://127.0.0.1:40123. */
    val url get() = "http://${server.address.hostString}:${server.address.port}"

    init {
        server.createContext("/inference") { exchange -> exchange.use { handle(it) } }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val start = System.currentTimeMillis()
        val id = exchange.requestURI.path.removePrefix("/inference").removePrefix("/")
        val photo: BufferedImage
        val photoId: String
        if (exchange.requestMethod == "POST") {
            photo = ImageIO.read(ByteArrayInputStream(exchange.requestBody.readBytes()))
                ?: return answer(exchange, 400, "Can't decode the photo".toByteArray())
            photoId = UUID.randomUUID().toString()
            photos[photoId] = photo
        } else {
            photo = photos[id] ?: return answer(exchange, 404, "No photo with id $id".toByteArray())
            photoId = id
        }
        val out = ByteArrayOutputStream()
        ImageIO.write(skyMask(photo), "png", out)
        exchange.responseHeaders.add("Content-Type", "image/png")
        exchange.responseHeaders.add("X-Photo-Id", photoId)
        exchange.responseHeaders.add("X-Task-Processing-Time", "${System.currentTimeMillis() - start}")
        answer(exchange, 200, out.toByteArray())
    }

    private fun answer(exchange: HttpExchange, status: Int, body: ByteArray) {
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.write(body)
    }

    /** White where the photo shows sky, black elsewhere. */
    private fun skyMask(photo: BufferedImage): BufferedImage {
        val mask = BufferedImage(photo.width, photo.height, BufferedImage.TYPE_BYTE_GRAY)
        for (y in 0 until photo.height) {
            for (x in 0 until photo.width) {
                val rgb = photo.getRGB(x, y)
                val r = rgb shr 16 and 0xff
                val g = rgb shr 8 and 0xff
                val b = rgb and 0xff
                val blue = b > r && b >= g && b > 90
                val overcast = r + g + b > 540 && maxOf(r, g, b) - minOf(r, g, b) < 30
                mask.setRGB(x, y, if (blue || overcast) 0xffffff else 0)
            }
        }
        return mask
    }
}
