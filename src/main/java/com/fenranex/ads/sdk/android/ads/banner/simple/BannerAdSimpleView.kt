/*
 * Shows one banner ad inside a given container and handles taps on it. Construction inflates the
 * layout, finds its views and calls load. load fetches the logo asynchronously, and its callback
 * sets the height, calls show and starts the text-block rotation. On an error it only forwards the
 * exception to the listener. A tap on the container notifies the listener, opens the installer
 * with the UTM referrer items, tracks the click, collapses the container and asks bannerRequest
 * for a new ad.
 */
package com.fenranex.ads.sdk.android.ads.banner.simple

import android.app.Activity
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.fenranex.ads.sdk.android.ads.banner.BannerAdListener
import com.fenranex.ads.sdk.android.ads.banner.BannerAdRequest
import com.fenranex.ads.sdk.android.base.AdException
import com.fenranex.ads.sdk.android.items.request.BannerAd
import com.fenranex.ads.sdk.android.library.R
import com.fenranex.ads.sdk.android.libs.AdsHelper
import com.fenranex.ads.sdk.android.libs.AdsPoliciesDialog
import com.fenranex.ads.sdk.android.libs.MultiImageLoader
import com.fenranex.ads.sdk.android.track.TrackAdRequest

import java.util.HashMap

/**
 * Implements View.OnClickListener so the object itself can handle taps on the container.
 */
internal class BannerAdSimpleView(
        // Context from activity
        private val context: Activity,
        // Request used to load a new banner ad
        private val bannerRequest: BannerAdRequest,
        // Banner ad object for this ad
        private val ad: BannerAd,
        // Layout container inside view
        private val layout: ViewGroup,
        // Ad Listener for interactions with ad object
        private var listener: BannerAdListener?) : View.OnClickListener {
    
    private val logoImageView: ImageView
    private val titleTextView: TextView
    private val descriptionTextView: TextView
    private val containerRelativeLayout: RelativeLayout
    private val ctaTextView: TextView
    private val textBlockContainerRelativeLayout: RelativeLayout
    private val textBlock1LinearLayout: LinearLayout
    private val textBlock2LinearLayout: LinearLayout
    private val textBlock3LinearLayout: LinearLayout
    private val titleTextBlock2TextView: TextView
    private val line1TextBlock3TextView: TextView
    private val line2TextBlock3TextView: TextView
    private val adsInfoRelativeLayout: RelativeLayout

    /**
     * Switches among the three text blocks; started with ad.isApp after a successful load and
     * paused on click.
     */
    private val bannerAdSimpleRotation: BannerAdSimpleRotation

    // UTM referrer items for the ad
    private var referrerItems: HashMap<String, String>? = null

    // Init
    init {
        // Inflated with a null parent, so the root's layout_* attributes are not applied; the
        // findViewById calls below then search the added child through layout.
        layout.addView(LayoutInflater.from(layout.context).inflate(R.layout.view_ad_banner_default, null))

        logoImageView = layout.findViewById(R.id.bannerAdSimpleLogoImageView)
        titleTextView = layout.findViewById(R.id.bannerAdSimpleBlock1TitleTextView)
        descriptionTextView = layout.findViewById(R.id.bannerAdSimpleBlock1DescriptionTextView)
        containerRelativeLayout = layout.findViewById(R.id.bannerAdSimpleContainerRelativeLayout)
        // getInstance returns this, so this class's onClick receives container taps.
        containerRelativeLayout.setOnClickListener(getInstance())
        ctaTextView = layout.findViewById(R.id.bannerAdSimpleCTATextView)

        textBlockContainerRelativeLayout = layout.findViewById(R.id.bannerAdSimpleTextBlockContainerRelativeLayout)

        textBlock1LinearLayout = layout.findViewById(R.id.bannerAdSimpleTextBlock1LinearLayout)
        textBlock2LinearLayout = layout.findViewById(R.id.bannerAdSimpleTextBlock2LinearLayout)
        textBlock3LinearLayout = layout.findViewById(R.id.bannerAdSimpleTextBlock3LinearLayout)
        titleTextBlock2TextView = layout.findViewById(R.id.bannerAdSimpleBlock2TitleTextView)
        line1TextBlock3TextView = layout.findViewById(R.id.bannerAdSimpleBlock3Line1TextView)
        line2TextBlock3TextView = layout.findViewById(R.id.bannerAdSimpleBlock3Line2TextView)

        // The info area gets its own listener below, so its taps never reach this class's onClick.
        adsInfoRelativeLayout = layout.findViewById(R.id.ads_info_relative_layout)

        // OnClick by ads info
        adsInfoRelativeLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                AdsPoliciesDialog(context).show()
            }
        })

        bannerAdSimpleRotation = BannerAdSimpleRotation(textBlock1LinearLayout, textBlock2LinearLayout, textBlock3LinearLayout)


        load()
    }

    // Load image async and "show" the ad.
    private fun load() {
        // Build params
        // Obtain images using MultiImageLoader
        val imageUrls: HashMap<String, String> = HashMap()
        // The logo is the only image requested, and done reads it back under the same "logo" key;
        // a null imageUrl throws here.
        imageUrls["logo"] = ad.imageUrl!!

        MultiImageLoader(imageUrls, object : MultiImageLoader.MultiImageLoaderListener {
            override fun done(result: MultiImageLoader.MultiImageLoaderResult?, e: AdException?) {
                // On failure nothing is shown and the rotation is not started, and referrerItems
                // stays null.
                if (e != null) {
                    listener?.onError(e)
                    return
                }

                // Get referrerItems for the ad
                referrerItems = AdsHelper.getDefaultUTM(ad)
                // Set height
                val logoSize = context.resources.getDimension(R.dimen.bannerAdSimpleLogoSize).toInt()
                // The container height is set to the logo size dimension before onLoaded fires.
                layout.layoutParams.height = logoSize
                listener?.onLoaded()
                // The listener hears onLoaded before show fills the views and records the ad as
                // shown.
                show(result?.get("logo")!!)
                bannerAdSimpleRotation.startBannerRotation(ad.isApp)
            }
        })
    }

    // Display the ad
    private fun show(logoBitmap: Bitmap) {
        // Each optional text is applied only when it is not null, not empty and not the literal
        // string "null"; otherwise the view keeps its text from the inflated layout.
        if (ad.ctaTitle != null && ad.ctaTitle != "" && ad.ctaTitle != "null") {
            ctaTextView.text = ad.ctaTitle
        }
        if (ad.description != null && ad.description != "" && ad.description != "null") {
            descriptionTextView.text = ad.description
        }
        if (ad.bannerDetailLine1 != null && ad.bannerDetailLine1 != "" && ad.bannerDetailLine1 != "null") {
            line1TextBlock3TextView.text = ad.bannerDetailLine1
        }
        if (ad.bannerDetailLine2 != null && ad.bannerDetailLine2 != "" && ad.bannerDetailLine2 != "null") {
            line2TextBlock3TextView.text = ad.bannerDetailLine2
        }

        // Decide padding based on whether the logo has alpha or not
        val logoWithOpacityPadding = context.resources.getDimension(R.dimen.bannerAdSimpleLogoPadding).toInt()
        // All four logo padding values come from the same dimension, so the logo is padded equally
        // on every side.
        val logoWithOpacityPaddingTop = context.resources.getDimension(R.dimen.bannerAdSimpleLogoPadding).toInt()
        val logoWithOpacityPaddingRight = context.resources.getDimension(R.dimen.bannerAdSimpleLogoPadding).toInt()
        val logoWithOpacityPaddingBottom = context.resources.getDimension(R.dimen.bannerAdSimpleLogoPadding).toInt()
        val textContainerPaddingLeft = context.resources.getDimension(R.dimen.bannerAdSimpleTextContainerHorizontalPadding).toInt()

        // An opaque logo gets no padding, and the text container is shifted by both amounts
        // instead: with logo padding 8 and horizontal padding 12, the text gets left padding 20
        // and the logo none. A logo with alpha gets 8 on every side, and the text gets 12.
        if (!ad.logoHasAlpha) {
            logoImageView.setPadding(0, 0, 0, 0)
            textBlockContainerRelativeLayout.setPadding(logoWithOpacityPadding + textContainerPaddingLeft, 0, 0, 0)
        } else {
            logoImageView.setPadding(logoWithOpacityPadding, logoWithOpacityPaddingTop, logoWithOpacityPaddingRight, logoWithOpacityPaddingBottom)
            textBlockContainerRelativeLayout.setPadding(textContainerPaddingLeft, 0, 0, 0)
        }

        // Set title
        titleTextView.text = ad.title
        // Both title views get the same title because the rotation shows block 1 and block 2 in
        // turn.
        titleTextBlock2TextView.text = ad.title

        // Set logo
        logoImageView.setImageBitmap(logoBitmap)

        // Track ad displayed
        TrackAdRequest.shown(ad.adId)
    }

    override fun onClick(v: View) {
        // Only the container is registered with this listener, so the id check matches taps on it.
        if (v.id == R.id.bannerAdSimpleContainerRelativeLayout) {
            listener?.onClick()
            // referrerItems is null until the logo load has succeeded.
            AdsHelper.launchInstaller(context, ad, referrerItems)
            // Track as clicked
            TrackAdRequest.clicked(ad)

            // Collapse the view
            layout.layoutParams.height = 0
            // Collapsing the container to zero height hides the clicked ad while the rotation is
            // paused and a new ad is requested.
            bannerAdSimpleRotation.pauseBannerRotation()

            // Request new ad
            bannerRequest.request()
        }
    }

    /**
     * Returns this so that init can register the object as the container's click listener.
     */
    private fun getInstance(): BannerAdSimpleView {
        return this
    }
}
