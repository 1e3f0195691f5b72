/*
 * Shows a shop dialog in Jetpack Compose: a banner image with a close button sits above a
 * scrolling list of SKUs, and a loading indicator or retry dialog is laid over them depending on
 * view-model state. ShopDialog sends a load intent once, reads uiState and passes the same model
 * to ShopList, which builds one SkuItem row per entry of skuList. Every buy action goes through
 * ShopIntent.Purchase on that shared model, and SKUs with goodsUseType 1 first pass through
 * showPurchaseConfirm. Both retry and cancel end by sending ClearError(null).
 */
package androidx.core

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.hilt.navigation.compose.hiltViewModel
import com.belbetro.myminicity.R
import com.belbetro.myminicity.http.bean.shop.ShopSku
import com.belbetro.myminicity.ui.shop.viewmodel.ShopViewModel

@Composable
fun ShopDialog(
    onDismissCallback: () -> Unit,
    model: ShopViewModel = hiltViewModel()
) {
    // A LaunchedEffect keyed on Unit runs once when the dialog enters composition, so
    // recompositions do not resend Load.
    LaunchedEffect(Unit) { model.sendIntent(ShopIntent.Load) }
    ConstraintLayout {
        // ivRed constrains the banner and ivClose constrains the list; the close button and
        // loading indicator use anonymous createRef() references instead.
        val (ivRed, ivClose) = createRefs()
        // uiState() is called only on the first composition; later reads go through state.value on
        // the remembered result.
        val state = remember { model.uiState() }
        ShopList(
            modifier = Modifier
                .constrainAs(ivClose) {
                    // The negative margin pulls the list 2dp up under the banner's bottom edge, so
                    // no gap shows between them.
                    top.linkTo(ivRed.bottom, margin = (-2).dp)
                    bottom.linkTo(parent.bottom)
                    centerHorizontallyTo(parent)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                }
                .background(Color(0xFF003CB5))
                .wrapContentWidth(),
            model = model
        )
        // The banner is declared after the list, so it draws on top of the 2dp overlap.
        Image(
            painterResource(id = R.drawable.shop_bg), null,
            modifier = Modifier
                .constrainAs(ivRed) {
                    // A vertical bias of 0.11 places the banner near the top of the parent rather
                    // than in the middle.
                    centerVerticallyTo(parent, 0.11f)
                    centerHorizontallyTo(parent)
                    width = Dimension.fillToConstraints
                }
        )
        Image(
            painter = painterResource(id = R.drawable.shop_close), null,
            modifier = Modifier
                .constrainAs(createRef()) {
                    // The close button is pinned inside the banner's bottom-end corner, 9dp from
                    // its end and 12dp from its bottom.
                    end.linkTo(ivRed.end, margin = 9.dp)
                    bottom.linkTo(ivRed.bottom, margin = 12.dp)

                }
                .width(46.dp)
                .clickable(onClick = onDismissCallback)
        )
        if (state.value.isLoading()) {
            // The indicator is centred on the list's area, not on the whole dialog.
            LoadingIndicator(modifier = Modifier.constrainAs(createRef()) {
                centerTo(ivClose)
            })
        }
        // The dialog appears only while purchase is non-null and its isValid() returns true.
        state.value.purchase?.takeIf { it.isValid() }?.let {
            ErrorDialog(
                onRetryAction = {
                    state.value.purchase?.let {
                        // The stored sku is read and resent before ClearError is sent.
                        model.sendIntent(ShopIntent.Purchase(it.sku))
                    }
                    model.sendIntent(ShopIntent.ClearError(null))
                },
                onCancelAction = {
                    model.sendIntent(ShopIntent.ClearError(null))
                }
            )
        }
    }

}

@Composable
fun ShopList(modifier: Modifier, model: ShopViewModel, context: Context = LocalContext.current) {
    // skuList() is called only on the first composition of ShopList, and the remembered result is
    // reused after that.
    val list = remember { model.skuList() }
    LazyColumn(
        modifier = modifier,
        contentPadding = PaddingValues(vertical = 11.5.dp)
    ) {
        items(list) { sku ->
            SkuItem(sku, model, context)
        }
    }
}

@Composable
fun SkuItem(sku: ShopSku, model: ShopViewModel, context: Context) {
    // The row background follows goodsType: for example, 2 gives shop_vdc, and any value other
    // than 1 or 2 gives shop_normal.
    val bg = painterResource(
        id = when (sku.goodsType) {
            1 -> R.drawable.shop_vod
            2 -> R.drawable.shop_vdc
            else -> R.drawable.shop_normal
        }
    )
    Row(modifier = Modifier
        .padding(vertical = 4.5.dp)
        .paint(bg, contentScale = ContentScale.FillWidth)
        .size(332.dp, 77.dp)
        .padding(start = 100.dp, end = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // For goodsType 1 or 2 the raw count is shown, such as "+5". Any other type is passed
        // through MoneyFormatter and followed by the spin string.
        Text(
            if (sku.goodsType == 1 || sku.goodsType == 2)
                "+${sku.goodsNum}" else
                "+${MoneyFormatter.format(sku.goodsNum)} ${stringResource(R.string.spin)}",
            modifier = Modifier.weight(1f),
            color = Color.White,
            fontSize = 24.sp
        )
        Row(
            modifier = Modifier
                .clickable(onClick = {
                    if (sku.goodsUseType == 1) {
                        // Only goodsUseType 1 asks for confirmation first, and the purchase intent
                        // is sent from its callback.
                        showPurchaseConfirm(context) {
                            model.sendIntent(ShopIntent.Purchase(sku))
                        }
                    } else {
                        model.sendIntent(ShopIntent.Purchase(sku))
                    }
                })
                .paint(
                    painterResource(
                        id = if (sku.goodsUseType == 1) {
                            // The button is green when the balance covers the price, and a null
                            // price counts as 0. For example, currentVodNum 3 and goodsPrice "5"
                            // give the gray button.
                            if (sku.currentVodNum >= (sku.goodsPrice?.toInt() ?: 0)) {
                                R.drawable.shop_btn_vod_green
                            } else {
                                R.drawable.shop_btn_vod_gray
                            }
                        } else {
                            R.drawable.shop_btn_red
                        }
                    ),
                    contentScale = ContentScale.FillWidth
                )
                .width(104.dp)
                .padding(bottom = 4.dp)
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon and its width both follow goodsUseType: 1 gives the vod icon at 21dp, 2
            // gives the dc icon at 24dp, and anything else gives the diamond icon at 22dp.
            Image(
                painterResource(
                    id = when (sku.goodsUseType) {
                        1 -> R.drawable.shop_vod_icon
                        2 -> R.drawable.shop_dc_icon
                        else -> R.drawable.shop_diamond_icon
                    }
                ), null,
                modifier = Modifier
                    .padding(top = if (sku.goodsUseType == 1) 0.dp else 4.dp, end = 6.dp)
                    .width(
                        when (sku.goodsUseType) {
                            1 -> 21.dp
                            2 -> 24.dp
                            else -> 22.dp
                        }
                    )
            )
            // Type 1 shows balance over price, such as "3/5". Other types show only the price, or
            // an empty label when goodsPrice is null.
            Text(
                if (sku.goodsUseType == 1) "${sku.currentVodNum}/${sku.goodsPrice}" else sku.goodsPrice.orEmpty(),
                color = Color.White,
                fontSize = 17.sp
            )
        }
    }
}
