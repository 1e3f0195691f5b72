package androidx.core

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import androidx.exifinterface.media.ExifInterface

object eh {
    private val b =
        arrayOf("image/jpeg", "image/webp", "image/heic", "image/heif")
    private val c = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    fun a(path: String?, source: g5): ch {
        // Only values matching a listed MIME type are read for EXIF. Anything else, including
        // null, yields ch.d.
        if (path != null && b.contains(path)) {
            ExifInterface(
                dh(source.R().d0())
            ).run {
                return ch(
                    isFlipped,
                    rotationDegrees
                )
            }
        }
        return ch.d
    }

    fun b(bitmap: Bitmap, exifInfo: ch): Bitmap {
        if (!exifInfo.b() && !fh.a(exifInfo)) {
            return bitmap
        }

        val matrix = Matrix()
        val centerX = bitmap.width / 2f
        val centerY = bitmap.height / 2f
        if (exifInfo.b()) {
            // postScale and postRotate apply in call order, so the flip happens before the
            // rotation.
            matrix.postScale(-1f, 1f, centerX, centerY)
        }
        if (fh.a(exifInfo)) {
            matrix.postRotate(exifInfo.a().toFloat(), centerX, centerY)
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

        // When fh.b holds, the output takes the source height as its width.
        val result = if (fh.b(exifInfo)) {
            Bitmap.createBitmap(bitmap.height, bitmap.width, androidx.core.c.c(bitmap))
        } else {
            Bitmap.createBitmap(bitmap.width, bitmap.height, androidx.core.c.c(bitmap))
        }
        Canvas(result).drawBitmap(bitmap, matrix, c)
        // The input is recycled only on this path, so callers must not reuse it after a transform.
        bitmap.recycle()
        return result
    }
}
