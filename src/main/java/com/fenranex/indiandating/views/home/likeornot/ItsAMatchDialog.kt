/*
 * Shows the same "it's a match" content as a dialog over the calling activity instead of a
 * separate screen. The companion open runs the lookup and download chain, then builds the dialog
 * from the loaded UserInfo and both bitmaps. build wires the views and the chat button and returns
 * the dialog without showing it. Each asynchronous step checks again that the host activity is not
 * finishing, because the host can close while the loads run.
 */
package com.fenranex.indiandating.views.home.likeornot

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.parse.GetCallback
import com.parse.ParseException
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.libs.Image
import com.fenranex.indiandating.models.Photo
import com.fenranex.indiandating.models.User
import com.fenranex.indiandating.models.UserInfo
import com.fenranex.indiandating.views.conversation.conversation.ConversationActivity

class ItsAMatchDialog(private val activity: BaseActivity, private val targetUserInfo: UserInfo) {
    /**
     * Returns a dialog that is not yet shown, so the caller decides when to call show(). meBitmap
     * goes into meImageView and targetBitmap into targetImageView, so the argument order matters.
     */
    fun build(meBitmap: Bitmap, targetBitmap: Bitmap): AlertDialog {
        val builder = AlertDialog.Builder(activity)
        // The view is inflated with a null parent because the dialog, not a view group, will hold
        // it. As a result, layout params on the XML root are not applied.
        val contentView = LayoutInflater.from(activity).inflate(R.layout.content_its_amatch, null)

        val meImageView: ImageView = contentView.findViewById(R.id.meImageView)
        val targetImageView: ImageView = contentView.findViewById(R.id.targetImageView)
        val subtitleTextView: TextView = contentView.findViewById(R.id.subtitleTextView)
        val sendPrivateMessageButton: RelativeLayout = contentView.findViewById(R.id.sendPrivateMessageButton)

        meImageView.setImageBitmap(meBitmap)
        targetImageView.setImageBitmap(targetBitmap)

        // As in the activity, a null displayName is swapped for an empty string before it fills
        // the {display_name} placeholder.
        subtitleTextView.text = this.targetUserInfo.user.displayName
            .let { it ?: "" }
            .let { activity.getString(R.string.you_and_display_name_liked_each_other).replace("{display_name}", it) }


        builder.setView(contentView)

        // The dialog is created before the click listener is set, so the listener can capture it
        // and dismiss it.
        val alertDialog = builder.create()

        sendPrivateMessageButton.setOnClickListener {
            // If the host is closing, a tap does nothing. Otherwise the dialog is dismissed if it
            // is still on screen, and then the chat opens with the host activity left running
            // underneath.
            if (!activity.isFinishing) {
                if (alertDialog.isShowing) alertDialog.dismiss()

                ConversationActivity.open(activity, targetUserInfo)
            }
        }

        return alertDialog

    }

    companion object {
        fun open(context: BaseActivity, userInfoId: String) {
            UserInfo.find(userInfoId, OpenDialogCallback(context))
        }

        /**
         * Same load chain as ItsAMatchActivity.open. Any error, a missing logged user or a host
         * that is finishing stops it without showing anything.
         */
        private class OpenDialogCallback(private val activity: BaseActivity) : GetCallback<UserInfo> {
            override fun done(userInfo: UserInfo?, e: ParseException?) {
                if (e == null && !activity.isFinishing) {

                    // userInfo is asserted non-null whenever the lookup reports no error, and the
                    // target's thumbnail is loaded before the logged user's photo.
                    Image.downloadBitmap(activity, userInfo!!.user.profilePhoto?.thumbnailUrl, object : Image.OnBitmapReadyCallback {
                        override fun onReady(targetBitmap: Bitmap) {
                            User.getLoggedUser()?.profilePhoto?.fetchIfNeededInBackground(object : GetCallback<Photo> {
                                override fun done(photo: Photo?, e: ParseException?) {
                                    // The fetched photo argument is not used directly. The
                                    // thumbnail URL is read again from the logged user's
                                    // profilePhoto after the fetch has loaded it.
                                    if (e == null && !activity.isFinishing) {
                                        Image.downloadBitmap(activity, User.getLoggedUser()?.profilePhoto?.thumbnailUrl, object : Image.OnBitmapReadyCallback {
                                            override fun onReady(meBitmap: Bitmap) {
                                                // meBitmap, the user's own thumbnail, goes first to
                                                // match build(meBitmap, targetBitmap).
                                                if (!activity.isFinishing) ItsAMatchDialog(activity, userInfo).build(meBitmap, targetBitmap).show()
                                            }
                                        })
                                    }
                                }
                            })
                        }
                    })
                }
            }
        }
    }
}
