package androidx.core

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import androidx.exifinterface.media.ExifInterface
import java.io.InputStream
import okio.BufferedSource

object ExifUtils {
    private val SUPPORTED_MIME_TYPES =
        arrayOf("image/jpeg", "image/webp", "image/heic", "image/heif")
    private val PAINT = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    fun getExifData(path: String?, source: BufferedSource): ExifData {
        // Only values matching a listed MIME type are read for EXIF. Anything else, including
        // null, yields ExifData.NONE.
        if (path != null && SUPPORTED_MIME_TYPES.contains(path)) {
            ExifInterface(
                ExifInterfaceInputStream(source.peek().inputStream())
            ).run {
                return ExifData(
                    isFlipped,
                    rotationDegrees
                )
            }
        }
        return ExifData.NONE
    }

    fun reverseTransformations(bitmap: Bitmap, exifInfo: ExifData): Bitmap {
        if (!exifInfo.isFlipped && !exifInfo.isRotated) {
            return bitmap
        }

        val matrix = Matrix()
        val centerX = bitmap.width / 2f
        val centerY = bitmap.height / 2f
        if (exifInfo.isFlipped) {
            // postScale and postRotate apply in call order, so the flip happens before the
            // rotation.
            matrix.postScale(-1f, 1f, centerX, centerY)
        }
        if (exifInfo.isRotated) {
            matrix.postRotate(exifInfo.rotationDegrees.toFloat(), centerX, centerY)
        }

        // Move the transformed image back to the origin.
        RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
            .also(matrix::mapRect).run {
                // Rotating a 400×200 image by 90° about its centre maps it to left 100, top −100.
                // Translating by (−100, 100) moves it back to the origin.
                if (left != 0f || top != 0f) {
                    matrix.postTranslate(-left, -top)
                }
            }

        // When isSwapped holds, the output takes the source height as its width.
        val result = if (exifInfo.isSwapped) {
            Bitmap.createBitmap(bitmap.height, bitmap.width, bitmap.safeConfig)
        } else {
            Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.safeConfig)
        }
        Canvas(result).drawBitmap(bitmap, matrix, PAINT)
        // The input is recycled only on this path, so callers must not reuse it after a transform.
        bitmap.recycle()
        return result
    }
}

// Own copies of the EXIF pieces ExifUtils uses (Coil keeps them internal).
class ExifData(val isFlipped: Boolean, val rotationDegrees: Int) {
    companion object {
        val NONE = ExifData(false, 0)
    }
}

val ExifData.isRotated: Boolean get() = rotationDegrees > 0

val ExifData.isSwapped: Boolean get() = rotationDegrees == 90 || rotationDegrees == 270

private val Bitmap.safeConfig: Bitmap.Config get() = config ?: Bitmap.Config.ARGB_8888

// Reports more bytes available than any image holds, so ExifInterface never stops reading early.
class ExifInterfaceInputStream(private val delegate: InputStream) : InputStream() {
    private var available = 1 shl 30

    override fun read(): Int = delegate.read().also { if (it == -1) available = 0 else available-- }

    override fun read(b: ByteArray, off: Int, len: Int): Int =
        delegate.read(b, off, len).also { if (it == -1) available = 0 else available -= it }

    override fun skip(n: Long): Long = delegate.skip(n).also { available -= it.toInt() }

    override fun available(): Int = available

    override fun close() = delegate.close()
}
