package androidx.core

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

object SuccessDialogContent {
    // Content of the success dialog.
    @Suppress("UNCHECKED_CAST")
    var content: @Composable () -> Unit =
        composableLambdaInstance(180462598, false) @Composable {
            // Keyed on Unit, so Sounds.playReward() runs once when the content enters composition, not on
            // every recomposition.
            LaunchedEffect(Unit) {
                Sounds.playReward()
            }
            Box(
                Modifier.clickable {
                    GlobalViewModelHolder.get().handleAction(GlobalAction.CloseDialog)
                },
                contentAlignment = Alignment.Center
            ) {
                // Box stacks its children in order, so this image is drawn beneath the next one.
                PainterImage(
                    painterResource(2131230799),
                    Modifier.width(353.dp)
                )
                PainterImage(
                    painterResource(2131231056),
                    Modifier.fillMaxWidth()
                )
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // A null item falls to the else branch and gets the default icon and the 68.dp
                    // width.
                    val item = GlobalViewModelHolder.get().dialogStateLazy.value
                    PainterImage(
                        painterResource(
                            when (item?.type()) {
                                0x01 -> 2131231058
                                0x02 -> 2131231057
                                else ->
                                    2131231059
                            }
                        ),
                        Modifier.width(
                            when (item?.type()) {
                                // Each width pairs with the icon chosen for the same type above,
                                // so keep the two when blocks in step.
                                0x01 -> 70.dp
                                0x02 -> 76.dp
                                else -> 68.dp
                            }
                        )
                    )
                    val item2 = GlobalViewModelHolder.get().dialogStateLazy.value
                    val point = when {
                        // Types 1 and 2 show the raw a() value. Other types format it with qc0.a
                        // and append a string resource.
                        item2?.type() == 0x01 || item2?.type() == 0x02 -> "+${item2?.amount()}"
                        else -> "+${item2?.let { MoneyFormatter.format(it.amount()) }} ${
                            stringResource(
                                2131689624
                            )
                        }"
                    }
                    Text(
                        text = point,
                        fontSize = 33.3.sp,
                        color = Color.White
                    )
                }
            }
        } as @Composable () -> Unit

    /**
     * Returns whatever b holds now, so reassigning b changes what later callers get.
     */
    fun current(): @Composable () -> Unit = content
}
