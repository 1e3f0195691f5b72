/*
 * Opening-ad answer: an optional ad with a nullable image and url.
 */
package com.belbetro.myminicity.http.bean.ad

data class AdBean(val image: String? = null, val url: String? = null)

data class OpenAdBean(val ad: AdBean? = null)
