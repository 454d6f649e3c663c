/*
 * Shows one page of the login tutorial, with a title and an image. newInstance stores the title
 * and the image resource id in the fragment's arguments under "image" and "title". onViewCreated
 * reads them back under the same keys, so those keys must stay matched. The image loads through
 * Image.load into previewImageView, and the progress bar is hidden once that load reports ready.
 */
package com.fenranex.indiandating.views.user.login.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseFragment
import com.fenranex.indiandating.libs.Image
import kotlinx.android.synthetic.main.fragment_login_tutorial.*

class LoginTutorialFragment : BaseFragment() {

    companion object {
         fun newInstance(title: String, resId: Int): LoginTutorialFragment {
            val fragment = LoginTutorialFragment()

            val args = Bundle()
            args.putInt("image", resId)
            args.putString("title", title)
            fragment.arguments = args

            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_tutorial, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When arguments are null, the title is set to null and the let block below is skipped, so
        // no image loads and the progress bar stays visible.
        titleTextView.text = arguments?.getString("title")

        arguments?.let {
            val image = it.getInt("image")
            Image.load(baseActivity,
                    image,
                    previewImageView,
                    object: Image.OnResourceReadyCallback {
                        override fun onReady() {
                            // The safe call skips the hide when the synthetic lookup returns null,
                            // for example when the view is gone by the time the load finishes.
                            progressBar?.visibility = View.GONE
                        }
                    }
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
