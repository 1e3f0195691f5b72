/*
 * Builds an activation dialog in Compose. ActivateDialog takes an ActivationViewModel, dispatches
 * a load intent once, and closes itself through onDismissCallback as soon as the UI state reports
 * activation. It stacks title art, a close button and a background image in a ConstraintLayout,
 * then lays ActivationPanel over the background, with a loading indicator on top while loading.
 * ActivationPanel shows one or two TurntableCard rows, depending on info.requireLogin, and an
 * activate button. Cards pass claim taps out to onClickCallback as 1 or 2, so claiming is handled
 * by the caller, not here.
 */
package androidx.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
import com.belbetro.myminicity.R
import com.belbetro.myminicity.http.bean.activation.ActivationInfoBean
import com.belbetro.myminicity.ui.activation.viewmodel.ActivationViewModel

@Composable
fun ActivateDialog(
    onDismissCallback: () -> Unit,
    onClickCallback: (Int) -> Unit,
    model: ActivationViewModel = hiltViewModel()
){
    // remember keeps the same State object across recompositions, and reading uiState.value below
    // subscribes this composable to its changes.
    val uiState = remember { model.uiState }
    // Keyed on Unit, so the info request is dispatched once each time the dialog enters
    // composition, not on every recomposition.
    LaunchedEffect(key1 = Unit, block = {
        model.dispatch(ActivationIntent.LoadInfo)
    })
    // Keyed on isActivated, so it reruns when the flag changes; the check inside is still needed
    // because the effect also runs on first composition, when the flag may be false.
    LaunchedEffect(key1 = uiState.value.isActivated, block = {
        if(uiState.value.isActivated) onDismissCallback()
    })

    ConstraintLayout {
        // claimRef and bgRef are taken up front because earlier items link to them before the
        // images that own them are declared.
        val (bgRef, claimRef) = createRefs()

        val rewardRef = createRef()
        Image(
            modifier = Modifier.constrainAs(rewardRef){
                centerHorizontallyTo(parent)
                // The negative bottom margins here and on the next image ask for overlap with the
                // element below rather than a gap.
                bottom.linkTo(claimRef.top, -20.dp)
            },
            painter = painterResource(R.drawable.ic_jlgz_title_bg),
            contentDescription = null
        )
        Image(
            modifier = Modifier
                .constrainAs(claimRef){
                    centerHorizontallyTo(parent)
                    bottom.linkTo(bgRef.top, -14.dp)
                }.width(296.dp),
            painter = painterResource(R.drawable.ic_jlgz_bg_2),
            contentDescription = null
        )
        Text(
            modifier = Modifier
                .constrainAs(createRef()){
                    // The title text links to the same claimRef top as the title image, 4dp up, so
                    // it lands over that image; its ref is created inline because nothing else
                    // links to it.
                    bottom.linkTo(claimRef.top, 4.dp)
                    centerHorizontallyTo(parent)
                },
            text = stringResource(id = R.string.jlgz_title),
            color = colorResource(id = R.color.white),
            fontSize = 33.3.sp,
            textAlign = TextAlign.Center
        )
        val closeRef = createRef()
        // The close button is pinned to the claim image's top-end corner. padding comes before
        // clickable, so the 9dp ring adds space but stays outside the tappable area.
        Image(
            modifier = Modifier
                .constrainAs(closeRef){
                    top.linkTo(claimRef.top)
                    end.linkTo(claimRef.end, 4.dp)
                }
                .padding(9.dp)
                .clickable { onDismissCallback() },
            painter = painterResource(id = R.drawable.ic_gg_close),
            contentDescription = null
        )

        //背景
        Image(
            modifier = Modifier
                .constrainAs(bgRef) {
                    centerHorizontallyTo(parent)
                    // A vertical bias of 0.57 puts the background a little below center, leaving
                    // room above for the stacked title and claim art.
                    centerVerticallyTo(parent, 0.57f)
                }
                .width(296.dp),
            painter = painterResource(id = R.drawable.ic_jlgz_bg),
            contentDescription = null
        )

        val panelRef = createRef()
        // centerTo plus fillToConstraints on both axes gives the panel exactly the background
        // image's bounds.
        ActivationPanel(
            Modifier
                .constrainAs(panelRef){
                    centerTo(bgRef)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                },
            model,
            uiState,
            onClickCallback
        )

        // Declared last, so the indicator draws over the panel, centered on the same background.
        if(uiState.value.isLoading){
            val containerRef = createRef()
            LoadingIndicator(
                Modifier.constrainAs(containerRef){
                    centerTo(bgRef)
                }
            )
        }
    }
}

@Composable
fun ActivationPanel(
    modifier: Modifier,
    model: ActivationViewModel,
    uiState: State<ActivationUiState>,
    onClickCallback: (Int) -> Unit
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The login card appears only when info.requireLogin is set; the turntable card below is
        // always shown.
        if (uiState.value.info.requireLogin){
            TurntableCard(
                Modifier.padding(top = 19.dp),
                1,
                info = uiState.value.info) {
                onClickCallback.invoke(1)
            }
        }

        TurntableCard(
            Modifier.padding(top = 4.dp),
            2,
            info = uiState.value.info) {
            onClickCallback.invoke(2)
        }

        Box(
            modifier = Modifier
                .padding(top = 9.dp)
                .width(149.dp)
                .clickable {
                    // The box stays clickable when canActivate is false but does nothing; only the
                    // button image below changes to show the state.
                    if(uiState.value.canActivate){
                        model.dispatch(ActivationIntent.Activate)
                    }
                }
        ) {
            Image(
                modifier = Modifier
                    .align(Alignment.Center)
                    .fillMaxWidth(),
                painter =
                    painterResource(
                        id =
                            if (uiState.value.canActivate)
                                R.drawable.ic_jcdc_btn_1
                            else
                                R.drawable.ic_jcdc_btn_2
                    ),
                contentDescription = null

            )
            AppText(
                modifier = Modifier
                    .padding(bottom = 4.dp)
                    .align(Alignment.Center),
                text = stringResource(id = R.string.activation_btn),
                color = Color.White,
                fontSize = 17.3.sp,
                maxLines = 1
            )
        }
    }
}

@Composable
fun TurntableCard(
    modifier: Modifier,
    type: Int,
    info: ActivationInfoBean,
    onClick: () -> Unit
) {
    // RoundedCornerShape(10) is a percentage of the size. The 8dp translucent white border is
    // drawn on the same shape over the pink fill, and the size at the end fixes the card at 265 by
    // 76dp.
    ConstraintLayout(
        modifier = modifier
            .background(
                colorResource(id = R.color.color_FE8EA5),
                shape = RoundedCornerShape(10)
            )
            .border(
                width = 8.dp,
                color = Color(0x38FFFFFF),
                shape = RoundedCornerShape(10)
            )
            .size(width = 265.dp, height = 76.dp),
    ){
        // Taken from the scope on each composition, before the branches, so both constrain it and
        // the text column's ref below stays its own.
        val imgRef = createRef()
        // type 1 is completed by logging in, type 2 by reaching the required big turntable count
        if((type == 1 && info.currentIsLogin) || (type != 1 && info.currentBigTurntable >= info.requireBigTurntable)){
            // A finished card shows the done image 43dp from the end; otherwise the claim button
            // sits 12dp from the end. For example, a type 2 card with current 3 and required 5
            // shows the claim button, and with current 5 it shows the done image.
            Image(
                painter = painterResource(id = R.drawable.ic_jlgz_yjd),
                contentDescription = null,
                modifier = Modifier.constrainAs(imgRef) {
                    centerVerticallyTo(parent)
                    end.linkTo(parent.end, 43.dp)
                }
            )
        }else{
            Box(
                Modifier
                    .constrainAs(imgRef) {
                        centerVerticallyTo(parent)
                        end.linkTo(parent.end, 12.dp)
                    }
                    .clickable { onClick.invoke() }){
                Image(
                    painter = painterResource(id = R.drawable.ic_jlgz_lqjl_btn),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .width(108.dp)
                )
                Text(
                    modifier = Modifier
                        .padding(bottom = 3.dp)
                        .align(Alignment.Center),
                    text = stringResource(id = R.string.claim_btn),
                    color = Color.White,
                    fontSize = 12.5.sp
                )
            }

        }

        val btnRef = createRef()
        // The text column spans from 20dp past the start to 8dp before whichever image took
        // imgRef. Bias 0 pushes it to the left, and preferredWrapContent lets it shrink to its
        // content without overrunning that span.
        Column(
            modifier = Modifier.constrainAs(btnRef) {
                centerVerticallyTo(parent)
                linkTo(
                    start = parent.start,
                    end = imgRef.start,
                    startMargin = 20.dp,
                    endMargin = 8.dp,
                    bias = 0f
                )
                width = Dimension.preferredWrapContent
            },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The format argument is the required count for type 2, or "--" when it is -1. For
            // example, a requirement of 10 passes "10". Type 1 passes an empty string.
            AppText(
                text = stringResource(
                    id = if(type == 1) R.string.reward_1 else R.string.reward_2,
                    if(type == 2) {if(info.requireBigTurntable != -1) info.requireBigTurntable.toString() else "--"} else ""
                ),
                fontSize = 13.3.sp,
                color = colorResource(id = R.color.colorBlue),
                maxLines = 1
            )
            if(type == 2){
                // Progress is clamped at the requirement: current 12 with required 10 shows
                // "(10/10)", current 3 shows "(3/10)", and a requirement of -1 shows "-/-".
                val nowPoint = (if(info.requireBigTurntable != -1) {
                    "(${if(info.currentBigTurntable > info.requireBigTurntable) info.requireBigTurntable else info.currentBigTurntable}/${info.requireBigTurntable})"
                } else "-/-")
                Text(
                    text = nowPoint,
                    color = colorResource(id = R.color.colorBlue),
                    fontSize = 13.3.sp
                )
            }
        }
    }
}
