/*
 * Shows the daily lucky-draw dialog in Compose: a turning prize wheel, a title image, a pointer, a
 * draw button and a close button, placed in one ConstraintLayout. The dialog sends Load to
 * LuckyDrawViewModel once, then reads three State objects from it (the prize list, the UI flags
 * and the cooldown timer), so recomposition follows their changes. Six label images are decoded
 * into pre-rotated bitmaps, and drawWheel paints them on a ring with each prize's number text. The
 * whole wheel turns with the Animatable the caller owns. A button tap goes through showRewardedAd
 * before a Draw event is sent, and an error shows ErrorDialog, whose retry sends Draw again.
 */
package com.belbetro.myminicity.ui.luckydraw

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.graphics.Paint as ComposePaint
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.compose.foundation.clickable
import androidx.core.ErrorDialog
import androidx.core.LoadingIndicator
import androidx.core.LuckyDrawAction
import androidx.core.LuckyDrawCooldown
import androidx.core.LuckyDrawUiState
import androidx.core.PainterImage
import androidx.core.content.res.ResourcesCompat
import androidx.core.showRewardedAd
import com.belbetro.myminicity.R
import com.belbetro.myminicity.app.App
import com.belbetro.myminicity.http.bean.luckydraw.LuckyDrawBean
import com.belbetro.myminicity.http.bean.luckydraw.LuckyDrawInfo
import com.belbetro.myminicity.ui.luckydraw.viewmodel.LuckyDrawViewModel
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * Builds the dialog. anim is only read here to rotate the wheel; starting it is up to the caller,
 * and onDismissCallback fires only from the close image.
 */
@Composable
fun LuckyDrawDialog(viewModel: LuckyDrawViewModel, anim: Animatable<Float, AnimationVector1D>, onDismissCallback: () -> Unit){
    // Keyed on Unit, so Load is sent once when the dialog enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit){
        viewModel.onEvent(LuckyDrawAction.Load)
    }
    ConstraintLayout {
        // remember keeps the same State objects across recompositions; reading their .value below
        // is what triggers recomposition when the view model updates them.
        val todayInfo = remember { viewModel.luckyDrawState() }
        val uiState = remember { viewModel.uiState() }
        val cooldown = remember { viewModel.timerState() }
        val wheelBitmaps = remember { mutableListOf<Bitmap>() }
        val titleList: List<Int> = remember { listOf(
            R.drawable.day_prize_txt_1_s_bg,R.drawable.day_prize_txt_6_s_bg,
            R.drawable.day_prize_txt_5_s_bg,R.drawable.day_prize_txt_2_s_bg,
            R.drawable.day_prize_txt_1_m_bg,R.drawable.day_prize_txt_4_m_bg,
        ) }
        // Runs again whenever the number of prize items changes. The old bitmaps are recycled
        // before new ones are decoded, and onDispose recycles them when the key changes or the
        // dialog leaves composition.
        DisposableEffect(todayInfo.value.items.size) {
            wheelBitmaps.forEach { it.recycle() }
            wheelBitmaps.clear()
            wheelBitmaps.addAll(decodeBitmaps(titleList))
            onDispose {
                wheelBitmaps.forEach { it.recycle() }
            }
        }
        val (title,card)=createRefs()
        PainterImage(
            painterResource(id = R.drawable.ic_red_title),
            Modifier
                .constrainAs(card){
                    // Puts the ref named card (the title image) between the parent top and the top
                    // of the ref named title (the wheel), 85% of the way toward the wheel.
                    linkTo(parent.top,title.top, bias =0.85f )
                    centerHorizontallyTo(parent)
                }
                .width(245.dp)
        )
        wheelLayout(Modifier
            .constrainAs(title) {
                centerHorizontallyTo(parent)
                // A bias of 0.55 sets the wheel slightly below the vertical middle.
                centerVerticallyTo(parent, bias = 0.55f)
            }
            .size(301.dp), todayInfo, wheelBitmaps, anim)
        val arrow=createRef()
        PainterImage(painterResource(id = R.drawable.ic_arrow_hand),
            Modifier.constrainAs(arrow){
                centerHorizontallyTo(title)
                // Centers the arrow over the wheel. The 6.dp bottom margin shifts it up by half
                // that.
                linkTo(title.top,title.bottom, bottomMargin = 6.dp)
            }.width(69.dp))
        val text3=createRef()
        drawButton(modifier = Modifier.constrainAs(text3){
            // Places the button in the gap under the wheel, 20% of the way down toward the parent
            // bottom.
            linkTo(title.bottom,parent.bottom, bias = 0.2f)
            centerHorizontallyTo(parent)
        },todayInfo,uiState,viewModel, cooldown)
        val textView=createRef()
        PainterImage(painterResource(id = R.drawable.ic_close_btn_bg),
            Modifier
                .constrainAs(textView) {
                    // Pins the close image just past the title image's end, 7.dp above its top.
                    start.linkTo(card.end)
                    bottom.linkTo(card.top, margin = 7.dp)
                }
                .width(21.dp)
                .clickable(onClick = { onDismissCallback() }))


        // The loading indicator is centered on the wheel while the view model reports loading.
        if (uiState.value.isLoading()){
            LoadingIndicator(Modifier.constrainAs(createRef()){
                centerTo(title)
            })
        }

        // Retry sends Draw with the current todayNum and then clears the error. Dismiss only
        // clears the error.
        if (uiState.value.hasError()){
            ErrorDialog(
                uiState.value.errorCode(),
                { viewModel.onEvent(LuckyDrawAction.Draw(todayInfo.value.todayNum))
                  viewModel.onEvent(LuckyDrawAction.SetError(false))},
                {viewModel.onEvent(LuckyDrawAction.SetError(false))}
            )
        }

    }
}
@Composable
private fun wheelLayout(modifier: Modifier, todayInfo: State<LuckyDrawBean>, wheelBitmaps: List<Bitmap>, anim: Animatable<Float,AnimationVector1D>){
    // rotationZ is read inside the graphicsLayer block, so each animation frame updates only this
    // layer. The wheel image and the drawn labels turn together around the box center.
    Box(modifier = modifier.graphicsLayer {
        rotationZ=anim.value
    }){
        PainterImage(painterResource(id = R.drawable.ic_wheel), Modifier.fillMaxSize())
        drawWheel(todayInfo.value.items, wheelBitmaps)
    }
}
/**
 * Turns each drawable id into a bitmap rotated by its slice angle. The count comes from the list
 * passed in, not from the prize items.
 */
private fun decodeBitmaps(wheels: List<Int>):List<Bitmap> {
    val bitmaps = mutableListOf<Bitmap>()
    // With the six ids passed in, this is 60°, so the images are rotated by 0, 60, … 300 degrees.
    val lastAngle = (360.0 / wheels.size).toFloat()
    for (i in wheels.indices){
        val resourceId = App.appContext()
        val bitmap = BitmapFactory.decodeResource(resourceId.resources, wheels[i])
        val width = bitmap.width
        val height = bitmap.height
        val matrix = Matrix()
        // Rotating with filtering on gives a bitmap grown to the bounding box of the turned image.
        matrix.postRotate(i * lastAngle)
        bitmaps.add(Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true))
    }
    return bitmaps
}

// Places each slice's bitmap on a ring around the center and draws its label rotated to the slice.
@Composable
private fun drawWheel(todayInfo: List<LuckyDrawInfo>, wheelBitmaps: List<Bitmap>) {
    // Nothing is drawn until the prize list arrives.
    if (todayInfo.isEmpty()){
        return
    }
    val lastAngle= 360.0f/ todayInfo.size
    // Text size is 1/18 of the screen width in pixels, so a 1080 px wide screen gives 60 px.
    val bigTextSize = 0.055555556f * App.appContext().resources.displayMetrics.widthPixels
    Canvas(modifier = Modifier.fillMaxSize()) {
        val canvas = drawContext.canvas
        val centerX = size.width / 2
        val centerY = size.height / 2
        // scaleRadius is the side of the square each bitmap is fitted into. The ring itself uses
        // 0.39 of the half-width (below).
        val scaleRadius = center.x * 0.38
        // Offset so that slice 0 is centered at -90°, which on the y-down canvas is straight above
        // the center.
        val ix = -1*lastAngle/2-90
        val textPaint = ComposePaint().asFrameworkPaint().apply {
            isAntiAlias = true
            color = android.graphics.Color.parseColor("#C44133")
            style = Paint.Style.FILL
            typeface = ResourcesCompat.getFont(App.appContext(),R.font.comic)
            textSize = bigTextSize
        }
        for (i in todayInfo.indices){
            // Each slice is drawn inside runCatching, so a failure such as an index past
            // wheelBitmaps skips only that slice.
            runCatching {
                val rotate = 180 - i * lastAngle
                // The rect is the bounding box of a scaleRadius square turned by rotate. For i=1
                // of 6, rotate=120 gives 0.5+0.866, so about 1.366×scaleRadius, matching the
                // bitmap rotated 60° in decodeBitmaps for a square source.
                val bitmapWidth = (abs(cos(Math.toRadians(abs(rotate).toDouble()))) * scaleRadius + abs(sin(Math.toRadians(abs(rotate).toDouble()))) * scaleRadius).toFloat()
                val bitmapHeight = (abs(sin(Math.toRadians(abs(rotate).toDouble()))) * scaleRadius + abs(cos(Math.toRadians(abs(rotate).toDouble()))) * scaleRadius).toFloat()
                // For 6 items, ix=-120, so bitmapAngle = -90 + 60·i: item 0 sits at the top and
                // each next item is 60° clockwise.
                val bitmapAngle= ix+ lastAngle/2f+i*lastAngle
                val x=(size.width / 2 + center.x * 0.39f * cos(Math.toRadians(bitmapAngle.toDouble()))).toFloat()
                val y=(size.height / 2 + center.x * 0.39f * sin(Math.toRadians(bitmapAngle.toDouble()))).toFloat()
                val rect = RectF().apply {
                    set(
                        x - bitmapWidth/2,
                        y - bitmapHeight/2,
                        x + bitmapWidth/2,
                        y + bitmapHeight/2
                    )
                }
                with(canvas.nativeCanvas){
                    // A null source rect scales the whole bitmap into rect.
                    drawBitmap(wheelBitmaps[i],null,rect,textPaint)
                    // save/restore limits the rotation to this label, so later slices start from
                    // an unrotated canvas.
                    save()
                    rotate(i*lastAngle,centerX,centerY)
                    // Prizes of type 3 get a " min" suffix after their number.
                    val number= todayInfo[i].number.toString()+ (if (todayInfo[i].type==3)" min" else "")
                    val offsetX=textPaint.measureText(number)
                    // The baseline sits at 45% of the half-height, above the center. Rotating by
                    // i·lastAngle around the center moves it onto slice i.
                    val textHeight=0.45f*centerY
                    drawText(number,centerX-offsetX/2f,textHeight,textPaint)
                    restore()
                }
            }
        }
    }

}
/**
 * Draws the draw button. context defaults to the composition's LocalContext and is what
 * showRewardedAd is called on.
 */
@Composable
private fun drawButton(modifier: Modifier, todayInfo: State<LuckyDrawBean>, uiState: State<LuckyDrawUiState>, viewModel: LuckyDrawViewModel, cooldown: State<LuckyDrawCooldown>, context: Context = LocalContext.current){

    // The click does nothing unless uiState.value.canDraw() is true. cooldown and the todayNum/maxCount
    // limit are not checked here.
    val clickFunc={
        if (uiState.value.canDraw()){
            // The three lambdas sent to the ad call set loading on, send Draw with the current
            // todayNum, and set loading off. When each one runs is up to showRewardedAd.
            context.showRewardedAd(
                {
                   viewModel.onEvent(LuckyDrawAction.SetLoading(true))
                },
                {
                   viewModel.onEvent(LuckyDrawAction.Draw(todayInfo.value.todayNum))
                },
                {
                    viewModel.onEvent(LuckyDrawAction.SetLoading(false))
                }
            )
        }
    }
    // The enabled background is used only when no cooldown runs, canDraw() is true and todayNum is
    // below maxCount. Otherwise the disabled image shows, though the click handler stays attached.
    Row(modifier=modifier
        .clickable(onClick = clickFunc)
        .paint(
            painterResource(if (!cooldown.value.isRunning() && uiState.value.canDraw() && todayInfo.value.todayNum < todayInfo.value.maxCount) R.drawable.ic_draw_btn_bg else R.drawable.ic_draw_btn_disabled_bg),
            contentScale = ContentScale.FillWidth
        )
        .size(width = 182.dp, height = 71.dp)
        .padding(bottom = 10.dp)
        .wrapContentWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start){
        PainterImage(
            painterResource(R.drawable.ic_star),
            Modifier
                .padding(end = 5.dp)
                .width(31.dp)
        )
        // While cooldown.value.isRunning() holds, the label shows cooldown.value.seconds() followed by "S".
        // Otherwise it shows todayNum/maxCount. It is blank when uiState.value.canDraw() is true and
        // maxCount is 0.
        Text(if (cooldown.value.isRunning()) "${cooldown.value.seconds()}S" else
            if (!uiState.value.canDraw()) "${todayInfo.value.todayNum}/${todayInfo.value.maxCount}" else
                if (todayInfo.value.maxCount != 0) "${todayInfo.value.todayNum}/${todayInfo.value.maxCount}" else "",
            color = ComposeColor.White, fontSize = 24.sp)

    }
}
