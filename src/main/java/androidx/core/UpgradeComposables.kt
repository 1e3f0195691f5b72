/*
 * Builds an upgrade popup in Jetpack Compose that loads its state from an UpgradeViewModel and
 * shows two level cards whose buttons send level-up events back to that model. showUpgradeDialog
 * takes the model's uiState once and sends UpgradeEvents.Load on first composition. It then places
 * decorative images, a title, a close button and the content area relative to one background
 * image. renderUpgradeContent splits the shared state into primary and secondary values for two
 * renderLevelCard calls, and each card reads its values from that state and calls model.onEvent
 * when tapped.
 */
package androidx.core

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.hilt.navigation.compose.hiltViewModel
import com.belbetro.myminicity.app.App
import com.belbetro.myminicity.ui.upgrade.viewmodel.UpgradeViewModel

/**
 * Tapping the outer Box or the close icon calls onDismissCallback, so the caller, not this
 * function, decides what dismissal does.
 */
@Composable
fun showUpgradeDialog(
    onDismissCallback: () -> Unit,
    model: UpgradeViewModel = hiltViewModel()
) {
    // Wrapped in remember, so model.uiState() runs only on the first composition, and
    // recompositions reuse the same State object, whose value changes drive redraws.
    val uiState = remember { model.uiState() }
    // Keyed on Unit, so Load is sent once when the dialog enters composition, not again on
    // recomposition.
    LaunchedEffect(key1 = Unit) {
        model.onEvent(UpgradeEvents.Load)
    }
    Box(
        modifier = Modifier.clickable(onClick = { onDismissCallback() }),
        contentAlignment = Alignment.Center
    ) {
        ConstraintLayout(
            modifier = Modifier.clickable(
                enabled = false,
                onClick = {}
            )
        ) {
            // popupBackground is the anchor: image hangs off its top, and coinImage, the title and
            // the close icon hang off image.
            val (popupBackground, image) = createRefs()
            val coinImage = createRef()
            PainterImage(
                painter = painterResource(id = com.belbetro.common.R.drawable.compose_ic_monster_hold_coin),
                modifier = Modifier
                    .constrainAs(coinImage) {
                        centerHorizontallyTo(image)
                        // The negative margin pulls the coin image 21dp down into the top of
                        // image, so the two overlap.
                        bottom.linkTo(image.top, margin = (-21).dp)
                    }
                    .width(282.dp)
            )
            PainterImage(
                painter = painterResource(id = com.belbetro.common.R.drawable.compose_letter_style_normal),

                modifier = Modifier
                    .constrainAs(image) {
                        centerHorizontallyTo(parent)
                        // The negative margin lets this 296dp image overlap the background's top
                        // edge by 14dp.
                        bottom.linkTo(popupBackground.top, margin = (-14).dp)
                    }
                    .width(296.dp)
            )
            // The title's bottom sits 5dp above the top of image, so it lies above the image
            // rather than over it.
            Text(
                text = stringResource(id = com.belbetro.common.R.string.upgrade_title),
                modifier = Modifier.constrainAs(createRef()) {
                    bottom.linkTo(image.top, margin = 5.dp)
                    centerHorizontallyTo(parent)
                },
                color = Color.White,
                fontSize = 33.3.sp
            )
            // Anchored to the top-end corner of image, 4dp in from its end; the 9dp padding is
            // inside the clickable, which enlarges the tap area around the icon.
            PainterImage(
                painter = painterResource(id = com.belbetro.common.R.drawable.compose_ic_close),
                modifier = createRef().let {
                        Modifier
                            .constrainAs(it) {
                                top.linkTo(image.top)
                                end.linkTo(image.end, margin = 4.dp)
                            }
                            .padding(9.dp)
                            .clickable(onClick = { onDismissCallback() })
                }
            )
            PainterImage(
                painter = painterResource(id = com.belbetro.common.R.drawable.compose_popup_content_background),
                modifier = Modifier.constrainAs(popupBackground) {
                    centerHorizontallyTo(parent)
                    // A vertical bias of 0.52 places the background slightly below the exact
                    // vertical centre of the layout.
                    centerVerticallyTo(parent, 0.52f)
                }
                    .width(296.dp)
            )
            // fillToConstraints in both directions gives the content exactly the bounds of
            // popupBackground, so the cards sit inside the background image.
            renderUpgradeContent(
                modifier = Modifier.constrainAs(createRef()) {
                    centerTo(popupBackground)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                },
                model = model,
                uiState = uiState
            )

            // This is declared after the content, so the indicator is drawn on top of the cards
            // and centred on the same background while loading() is true.
            if (uiState.value.loading()) {
                LoadingIndicator(
                    modifier = Modifier
                        .constrainAs(createRef()) {
                            centerTo(popupBackground)
                        })
            }
        }
    }
}
@Composable
fun renderUpgradeContent(modifier: Modifier, model: UpgradeViewModel, uiState: State<UpgradeUiState>){
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The first card is level 1 and uses the primary values; the second is level 2 and uses
        // the secondary values, and that number picks its images, text and event.
        renderLevelCard(
            modifier = Modifier.padding(
                top = 19.dp
            ),
            level = 1,
            model = model,
            currentLevel = uiState.value.primaryLevel(),
            bonus = uiState.value.primaryBonus(),

        )
        renderLevelCard(
            modifier = Modifier.padding(
                top = 9.dp
            ),
            level = 2,
            model = model,
            currentLevel = uiState.value.secondaryLevel(),
            bonus = uiState.value.secondaryBonus()
        )
    }
}

/**
 * currentLevel drives the dots, the percentage and the MAX state, while bonus controls whether the
 * button is enabled and what cost it shows.
 */
@Composable
fun renderLevelCard(
    modifier: Modifier,
    level: Int,
    model: UpgradeViewModel,
    currentLevel: Int,
    bonus: Int,
){
    val componentModifier = modifier
        .background(
            color = colorResource(id = com.belbetro.common.R.color.upgrade),
            shape = RoundedCornerShape(10)
        )
        .border(
            width = 8.0.dp,
            color = Color(956301311),
            shape = RoundedCornerShape(10)
        )
        .size(265.dp, 101.dp)

   ConstraintLayout (
       modifier = componentModifier
   ) {
       // levelLabel and bonusLabel form a chain up from the bottom: bonusLabel is the button Box,
       // levelLabel is the percentage text above it, and the level caption sits above levelLabel.
       val (card, levelLabel, bonusLabel) = createRefs()
       Column(
           modifier = Modifier
               .constrainAs(card) {
                   start.linkTo(parent.start, margin = 16.dp)
                   top.linkTo(parent.top, margin = 10.dp)
               }
               .background(
                   color = Color(4279413970L),
                   shape = RoundedCornerShape(8)
               )
               .size(107.dp, 75.dp),
           verticalArrangement = Arrangement.Bottom,
           horizontalAlignment = Alignment.CenterHorizontally
       ){
           // Any level other than 1 gets the second image, padding and width.
           PainterImage(
               painter = painterResource(
                   id = if (level == 1)
                       com.belbetro.common.R.drawable.img_eternal_fire_inactive
                   else com.belbetro.common.R.drawable.img_serendipity_gauge_inactive
               ),
               modifier = Modifier
                    .padding(bottom = if (level == 1) 7.dp else 1.dp)
                    .width(if (level == 1) 51.dp else 64.dp)
           )
           // One dot per level, coloured by whether that level has been reached
           Canvas(modifier = Modifier.padding(bottom = 5.dp).height(6.dp)) {
                val canvas = drawContext.canvas
                // Ten dots are drawn, matching the limit of 10 that the button and MAX text check
                // further down.
                for (i in 0..<10){
                    // A dot takes the first colour when currentLevel <= i; for example,
                    // currentLevel 3 gives dots 0 to 2 the second colour and dots 3 to 9 the
                    // first.
                    val color =
                        Color(if (currentLevel <= i) 4278542969L else 4294377216L)
                    // The radius is in pixels and scales with the screen width, not the canvas
                    // size; a width of 1080px gives about 9px.
                    val radius = 0.008333334f * App.appContext().resources.displayMetrics.widthPixels

                    // The spacing is truncated to whole pixels, and i - 4.5 centres the row; at a
                    // width of 1080, 0.025 × 1080.5 truncates to 27, placing dots from 121.5px
                    // left of centre to 121.5px right.
                    val originX = center.x + (i - 4.5f) * (0.025f * (App.appContext().resources.displayMetrics.widthPixels + 0.5f)).toInt()
                    drawCircle(
                        color = color,
                        radius = radius,
                        center = center.copy(
                        x = originX
                    ))

                }
           }
       }
       // The level number is passed as a format argument to the string resource.
       Text(
           text = stringResource(if (level == 1) com.belbetro.common.R.string.eternal_fire_level else com.belbetro.common.R.string.serendipity_gauge_level, currentLevel),
           modifier = Modifier.constrainAs(createRef()) {
               bottom.linkTo(levelLabel.top, margin = 5.dp)
               centerHorizontallyTo(levelLabel)
           },
           color = colorResource(id = com.belbetro.common.R.color.upgrade_text),
           fontSize = 13.3.sp
       )
       // The bonus text shows 5% per level; currentLevel 3 renders "+15%".
       Text(
           text = "+${currentLevel * 5}%",
           modifier = Modifier
               .constrainAs(levelLabel) {
                   bottom.linkTo(bonusLabel.top, margin = 3.dp)
                   centerHorizontallyTo(bonusLabel)
               }
               .background(
                   color = Color(4279413970L),
                   shape = RoundedCornerShape(8)
               )
               .size(107.dp, 17.dp)
               .wrapContentHeight(),
           textAlign = TextAlign.Center,
           color = colorResource(id = com.belbetro.common.R.color.upgrade_text_blue),
           fontSize = 13.3.sp
       )
       // The button is horizontally centred between the image column's end and the card's end,
       // 13dp above the card bottom. It is clickable only when bonus > 0, and a tap sends
       // Level(level) only while currentLevel < 10.
       Box(
           contentAlignment = Alignment.TopStart,
           modifier = Modifier
                   .constrainAs(bonusLabel) {
                       linkTo(start = card.end, end = parent.end)
                       bottom.linkTo(parent.bottom, margin = 13.dp)
                   }
                   .clickable(
               enabled = bonus > 0,
               onClick = {
                   if (currentLevel < 10)
                        model.onEvent(UpgradeEvents.Level(level))
               }
           )
       ){
            PainterImage(
                painter = painterResource(id = com.belbetro.common.R.drawable.img_upgrade_button),
                modifier = Modifier
                    .align(alignment = Alignment.Center)
                    .width(108.dp)
            )
           // From level 10 up, the label shows MAX instead of the coin icon and cost.
           if (currentLevel >= 10){
               Text(
                   modifier = Modifier
                       .padding(bottom = 3.dp)
                       .align(alignment = Alignment.Center),
                   text = "MAX",
                   color = Color.White,
                   fontSize = 12.5.sp
               )
           } else Row(
               modifier = Modifier
                   .padding(bottom = 3.dp)
                   .align(alignment = Alignment.Center),
               verticalAlignment = Alignment.CenterVertically,
               horizontalArrangement = Arrangement.Start
           ) {
               PainterImage(
                   painter = painterResource(id = com.belbetro.common.R.drawable.compose_ic_coins),
                   modifier = Modifier
                       .padding(end = 4.dp)
                       .width(19.dp)
               )
               // A bonus of zero or below shows "---", the same case in which the button is
               // disabled.
               Text(
                   text = if (bonus > 0) "$bonus" else "---",
                   color = Color.White,
                   fontSize = 12.5.sp
               )
           }
       }
   }
}
