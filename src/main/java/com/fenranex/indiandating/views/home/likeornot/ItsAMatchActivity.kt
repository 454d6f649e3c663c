/*
 * Shows the "it's a match" screen with both users' photos and a button that starts a private chat
 * with the matched user. The companion open runs the loading in a fixed order. It finds the
 * target's UserInfo by id, downloads the target's thumbnail, fetches the logged user's profile
 * photo and downloads that thumbnail. Only then does it start this activity with the UserInfo and
 * both bitmaps as extras. onCreate reads the same three keys back, so the activity expects to be
 * launched through open. An error from the lookup or the fetch, or a missing logged user or
 * profile photo, ends the chain with nothing shown.
 */
package com.fenranex.indiandating.views.home.likeornot

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import com.parse.GetCallback
import com.parse.ParseException
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.libs.Image
import com.fenranex.indiandating.models.Photo
import com.fenranex.indiandating.models.User
import com.fenranex.indiandating.models.UserInfo
import com.fenranex.indiandating.views.conversation.conversation.ConversationActivity
import kotlinx.android.synthetic.main.activity_its_amatch.*

class ItsAMatchActivity : BaseActivity() {
    private var targetUserInfo: UserInfo? = null
    private var targetBitmap: Bitmap? = null
    private var meBitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_its_amatch)
        // intent.extras!! throws if the activity starts with no extras at all. The UserInfo read
        // here is later dereferenced with !!, so it must be present as well.
        targetUserInfo = intent.extras!!.getParcelable(PARAM_TARGET_USER_INFO)
        targetBitmap = intent.extras!!.getParcelable(PARAM_TARGET_BITMAP)
        meBitmap = intent.extras!!.getParcelable(PARAM_ME_BITMAP)

        this.meImageView.setImageBitmap(meBitmap)
        this.targetImageView.setImageBitmap(targetBitmap)
        // A null displayName becomes an empty string, which then replaces the {display_name}
        // placeholder in the localized sentence.
        this.subtitleTextView.text = this.targetUserInfo!!.user.displayName
            .let { it ?: "" }
            .let { getString(R.string.you_and_display_name_liked_each_other).replace("{display_name}", it) }

        this.sendPrivateMessageButton.setOnClickListener {
            ConversationActivity.open(this, this.targetUserInfo!!)
            // Finishing right after starting the conversation takes this screen off the back
            // stack, so Back from the chat does not return here.
            finish()
        }
    }

    companion object {
        const val PARAM_TARGET_USER_INFO = "targetUserInfo"
        const val PARAM_TARGET_BITMAP = "targetBitmap"
        const val PARAM_ME_BITMAP = "meBitmap"

        fun open(context: BaseActivity, userInfoId: String) {
            UserInfo.find(userInfoId, OpenCallback(context))
        }

        private class OpenCallback(private val activity: BaseActivity) : GetCallback<UserInfo> {
            override fun done(userInfo: UserInfo?, e: ParseException?) {
                if (e == null) {
                    // userInfo is asserted non-null whenever the lookup reports no error. The
                    // target's thumbnail is downloaded before anything about the logged user is
                    // touched.
                    Image.downloadBitmap(activity, userInfo!!.user.profilePhoto?.thumbnailUrl, object : Image.OnBitmapReadyCallback {
                        override fun onReady(targetBitmap: Bitmap) {
                            // fetchIfNeededInBackground loads the photo object's fields before
                            // thumbnailUrl is read below. If there is no logged user or no profile
                            // photo, the safe calls skip the fetch and the chain stops here.
                            User.getLoggedUser()?.profilePhoto?.fetchIfNeededInBackground(object : GetCallback<Photo> {
                                override fun done(photo: Photo?, e: ParseException?) {
                                    if (e == null) {
                                        Image.downloadBitmap(activity, User.getLoggedUser()?.profilePhoto?.thumbnailUrl, object : Image.OnBitmapReadyCallback {
                                            override fun onReady(meBitmap: Bitmap) {
                                                val intent = Intent(activity, ItsAMatchActivity::class.java)
                                                intent.putExtra(PARAM_TARGET_USER_INFO, userInfo)
                                                intent.putExtra(PARAM_TARGET_BITMAP, targetBitmap)
                                                // Here targetBitmap is the target's thumbnail and
                                                // meBitmap the logged user's, matching the extras
                                                // read in onCreate.
                                                intent.putExtra(PARAM_ME_BITMAP, meBitmap)

                                                activity.startActivity(intent)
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
