/*
 * Defines the success dialog's body as a reassignable composable. It plays the reward sound once
 * and stacks a background, a light effect and a column. The column shows an icon and an amount
 * chosen by the type in GlobalViewModelHolder's dialog state, and a tap anywhere on the body sends
 * CloseDialog.
 */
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

/**
 * A singleton, so one assignment of content is what every caller of current() receives.
 */
object SuccessDialogContent {
    // Content of the success dialog.
    var content: @Composable () -> Unit =
        {
            // Keyed on Unit, so Sounds.playReward() runs once when the content enters composition, not on
            // every recomposition.
            LaunchedEffect(Unit) {
                Sounds.playReward()
            }
            Box(
                Modifier.clickable {
                    // Tapping anywhere on the content closes the dialog through the same action
                    // that SuccessDialog's dismiss request sends.
                    GlobalViewModelHolder.get().handleAction(GlobalAction.CloseDialog)
                },
                contentAlignment = Alignment.Center
            ) {
                PainterImage(
                    painterResource(R.drawable.success_dialog_bg),
                    Modifier.width(353.dp)
                )
                // Box draws its children in order, so the light lies over the background and the
                // Column over both.
                PainterImage(
                    painterResource(R.drawable.success_dialog_light),
                    Modifier.fillMaxWidth()
                )
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    val item = GlobalViewModelHolder.get().dialogStateLazy.value
                    // Types 1 and 2 get their own icon and width (70 and 76 dp); any other type,
                    // or no state at all, gets the default icon at 68 dp.
                    PainterImage(
                        painterResource(
                            when (item?.type()) {
                                0x01 -> R.drawable.success_reward_icon_1
                                0x02 -> R.drawable.success_reward_icon_2
                                else ->
                                    R.drawable.success_reward_icon_default
                            }
                        ),
                        Modifier.width(
                            when (item?.type()) {
                                0x01 -> 70.dp
                                0x02 -> 76.dp
                                else -> 68.dp
                            }
                        )
                    )
                    val item2 = GlobalViewModelHolder.get().dialogStateLazy.value
                    // For example, type 1 with amount 50 shows "+50". Type 3 shows "+",
                    // MoneyFormatter's text for the amount, a space and the reward_unit string.
                    val point = when {
                        // Types 1 and 2 show the raw amount. Other types format it with MoneyFormatter
                        // and append a string resource.
                        item2?.type() == 0x01 || item2?.type() == 0x02 -> "+${item2?.amount()}"
                        else -> "+${item2?.let { MoneyFormatter.format(it.amount()) }} ${
                            stringResource(
                                R.string.reward_unit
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
        }

    /**
     * Returns whatever content holds now, so reassigning content changes what later callers get.
     */
    fun current(): @Composable () -> Unit = content
}
