/*
 * Renders one intro slide. newInstance packs the caption, background colour and drawable id into
 * the arguments Bundle. onViewCreated reads them back after fragment_intro_home is inflated and
 * applies them to the title, the container background and the preview image. Because the values
 * live in the arguments rather than in fields, they survive when the system recreates the
 * fragment.
 */
package com.fenranex.indiandating.views.intro.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.fenranex.indiandating.R

class WelcomeIntroFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_intro_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title = arguments?.getString(PARAM_TITLE)
        // Bundle.getInt gives 0 for a missing key, so the later !! calls throw only when arguments
        // is null, which happens when the fragment was created without newInstance.
        val backgroundColor = arguments?.getInt(PARAM_BACKGROUND_COLOR)
        val preview = arguments?.getInt(PARAM_PREVIEW)

        val titleTextView = requireView().findViewById<TextView>(R.id.titleTextView)
        titleTextView.text = title

        val layout = requireView().findViewById<RelativeLayout>(R.id.containerRelativeLayout)
        layout.setBackgroundColor(backgroundColor!!)

        val previewImageView = requireView().findViewById<ImageView>(R.id.previewImageView)
        previewImageView.setImageResource(preview!!)
    }

    companion object {
        val TAG = "WelcomeIntroFragment"
        val PARAM_TITLE = "title"
        val PARAM_BACKGROUND_COLOR = "backgroundColor"
        val PARAM_PREVIEW = "preview"

        /**
         * backgroundColor is a packed ARGB int, such as the value returned by Color.parseColor,
         * and previewRes must be a drawable resource id.
         */
        fun newInstance(title: String, backgroundColor: Int, previewRes: Int): Fragment {
            val args = Bundle()
            args.putString(PARAM_TITLE, title)
            args.putInt(PARAM_BACKGROUND_COLOR, backgroundColor)
            args.putInt(PARAM_PREVIEW, previewRes)

            val fragment = WelcomeIntroFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
