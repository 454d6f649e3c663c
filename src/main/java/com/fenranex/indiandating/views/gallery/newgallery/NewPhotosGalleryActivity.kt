/*
 * Opens a read-only photo pager, loads the photos in the background, then fills the pager and
 * turns to the tapped photo. The companion's openers put either a user info id or a conversation
 * id in the intent, plus an optional photo id. onCreate reads whichever id is there and fetches
 * the matching object, then that object's first page of photos. show then hands the photos to the
 * shared PhotosGalleryPagerAdapter.
 */
package com.fenranex.indiandating.views.gallery.newgallery

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.libs.views.HackyViewPager
import com.fenranex.indiandating.models.Conversation
import com.fenranex.indiandating.models.Photo
import com.fenranex.indiandating.models.UserInfo
import com.fenranex.indiandating.views.gallery.photos.PhotosGalleryPagerAdapter
import com.parse.FindCallback
import com.parse.GetCallback
import com.parse.ParseException

/**
 * Full-screen pager over another user's profile photos or a conversation's photos, opened on the
 * tapped one.
 */
class NewPhotosGalleryActivity : BaseActivity() {

    private lateinit var viewPager: HackyViewPager
    /**
     * Created on first use in onCreate; show later replaces its photos.
     */
    private val photosAdapter by lazy { PhotosGalleryPagerAdapter(supportFragmentManager) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photos_gallery)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)
        supportActionBar?.title = ""
        viewPager = findViewById(R.id.photos_view_pager)
        viewPager.adapter = photosAdapter

        // Both sources share this callback. A result that arrives after the activity has started
        // finishing is dropped. On an error nothing changes, so the progress bar stays.
        val callback = FindCallback<Photo> { photos, e -> if (e == null && !isFinishing) show(photos) }
        val userInfoId = intent.getStringExtra(USER_INFO_ID_KEY)
        if (userInfoId != null) {
            UserInfo.find(userInfoId, GetCallback { userInfo, e -> if (e == null) userInfo.user.findProfilePhotos(0, callback) })
        } else {
            // Without a user info id, the conversation id must be present or the !! throws; each
            // of the two openers sets exactly one of them.
            Conversation.find(intent.getStringExtra(CONVERSATION_ID_KEY)!!, GetCallback { conversation, e ->
                if (e == null) conversation.findPhotos(0, callback)
            })
        }
    }

    private fun show(photos: List<Photo>) {
        photosAdapter.updateDataSet(photos)
        findViewById<View>(R.id.progressBar).visibility = View.GONE
        findViewById<View>(R.id.welcomeTextView).visibility = if (photos.isEmpty()) View.VISIBLE else View.GONE
        val photoId = intent.getStringExtra(PHOTO_ID_KEY)
        // Turns to the tapped photo without animation. If the photo id is absent or not in the
        // list, indexOfFirst gives -1 and maxOf turns that into page 0.
        viewPager.setCurrentItem(maxOf(photos.indexOfFirst { it.objectId == photoId }, 0), false)
    }

    companion object {
        private const val USER_INFO_ID_KEY = "userInfoId"
        private const val CONVERSATION_ID_KEY = "conversationId"
        private const val PHOTO_ID_KEY = "photoId"

        fun openByProfile(activity: BaseActivity, userInfoId: String, photoId: String?) {
            open(activity, USER_INFO_ID_KEY, userInfoId, photoId)
        }

        fun openByConversation(activity: BaseActivity, conversationId: String, photoId: String?) {
            open(activity, CONVERSATION_ID_KEY, conversationId, photoId)
        }

        private fun open(activity: BaseActivity, key: String, id: String, photoId: String?) {
            val intent = Intent(activity, NewPhotosGalleryActivity::class.java)
            intent.putExtra(key, id)
            intent.putExtra(PHOTO_ID_KEY, photoId)
            activity.startActivity(intent)
        }
    }
}
