package com.belbetro.myminicity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.core.GameViewModelHolder
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start (README): launches MainActivity under Robolectric against the stand-in server, agrees to the
 * privacy dialog as a player would, lets start-up run and saves a PNG of the screen. Run by name only:
 * mvn -B test -Dtest=GameStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GameStart : GameTest() {
    @Test
    fun start() {
        signIn()
        // The board ends its loading a second after it is laid out (the main looper's clock).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitFor { !GameViewModelHolder.get().gameUiState.value.isLoading }
        rule.waitForIdle()
        val view = activity.window.decorView
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bmp))
        val file = File("target/game-start.png").absoluteFile
        file.parentFile.mkdirs()
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $file")
    }
}
