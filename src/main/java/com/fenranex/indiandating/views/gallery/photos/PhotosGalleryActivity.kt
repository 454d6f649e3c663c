/*
 * Shows a swipeable gallery of photos that belong either to a conversation or to a user profile,
 * chosen by the extras passed to the companion launch helpers. onCreate reads those extras and
 * starts an asynchronous load: a conversation, then its photos, or a user, then that user's
 * profile photos. Each load feeds the pager adapter and then calls updateSelectedPhoto, which
 * moves the pager to the requested photoId. When the viewer owns the profile, showPhoto records
 * the visible photo and rebuilds the options menu so it can be removed or made the current profile
 * photo. Either change reloads the list, sets RESULT_OK and posts a profile-updated event on
 * RxBus.
 */
package com.fenranex.indiandating.views.gallery.photos

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager
import com.parse.FindCallback
import com.parse.FunctionCallback
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.SaveCallback
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.base.RxBus
import com.fenranex.indiandating.libs.DialogHelper
import com.fenranex.indiandating.libs.SnackbarHelper
import com.fenranex.indiandating.libs.views.HackyViewPager
import com.fenranex.indiandating.models.Conversation
import com.fenranex.indiandating.models.Photo
import com.fenranex.indiandating.models.User

class PhotosGalleryActivity : BaseActivity() {

    private var viewPager: HackyViewPager? = null

    private var photosAdapter: PhotosGalleryPagerAdapter? = null

    private var coordinatorLayout: CoordinatorLayout? = null

    /**
     * Object id of the photo the pager should jump to once photos arrive; a successful profile
     * change or removal also rewrites it.
     */
    private var photoId: String? = null

    private var toolbar: Toolbar? = null

    /**
     * Only set by loadUser; loadProfilePhotos does nothing while it is null.
     */
    private var user: User? = null

    private var conversation: Conversation? = null

    /**
     * True only when the logged-in user's objectId equals the userId extra; showPhoto ignores
     * every photo while it is false.
     */
    private var isOwnProfile: Boolean = false

    /**
     * Set true together with hasProfilePhotoMenu in showPhoto; onCreateOptionsMenu hides the
     * remove item while it is false.
     */
    private var canRemoveProfilePhoto: Boolean = false

    /**
     * True when the shown photo has the same objectId as the logged-in user's profile photo; it
     * hides the "set as profile photo" item.
     */
    private var isCurrentProfilePhoto: Boolean = false

    /**
     * Stays false until showPhoto has handled a profile photo, so no owner menu is inflated before
     * then.
     */
    private var hasProfilePhotoMenu: Boolean = false

    /**
     * Raised after a removal so the next reload from skip 0 replaces photoId with the first
     * returned photo; that reload clears it again.
     */
    private var shouldSelectFirstPhoto: Boolean = false

    /**
     * The profile photo last shown to the owner; both menu actions return early while it is null.
     */
    private var currentProfilePhoto: Photo? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_photos_gallery)

        toolbar = findViewById(R.id.toolbar) as Toolbar?

        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        coordinatorLayout = findViewById(R.id.coordinator_layout) as CoordinatorLayout?

        viewPager = findViewById(R.id.photos_view_pager) as HackyViewPager?

        photosAdapter = PhotosGalleryPagerAdapter(supportFragmentManager)
        // The adapter must be attached before any load runs, because the load callbacks push
        // photos into it.
        viewPager!!.setAdapter(photosAdapter)

        if (intent != null) {
            if (intent.extras != null) {
                // The conversation extra is checked first, so a conversation id wins when both ids
                // are present.
                intent.extras!!.getString(PhotosGalleryActivity.topicIdKey)
                val conversationId: String? = intent.extras!!.getString(PhotosGalleryActivity.conversationIdKey)
                val userId: String? = intent.extras!!.getString(PhotosGalleryActivity.userIdKey)
                photoId = intent.extras!!.getString(PhotosGalleryActivity.photoIdKey)
                if (conversationId != null) {
                    loadConversation(conversationId)
                } else if (userId != null) {
                    if (User.isLogged()) {
                        val user = User.getLoggedUser()
                        // Decides ownership before loading, so that showPhoto can offer the owner
                        // menu as soon as the first photos appear.
                        if (user?.objectId == userId) {
                            isOwnProfile = true
                        }
                    }
                    loadUser(userId)
                }
            }
        }

        viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Each swipe runs showPhoto, which keeps currentProfilePhoto and the menu flags in
            // step with the visible page.
            override fun onPageSelected(position: Int) {
                val photo: Photo = photosAdapter!!.getPhotos().get(position)
                showPhoto(photo)
            }

            override fun onPageScrollStateChanged(state: Int) {}

        })

        showBanner()

        // The adapter reports how many photos it holds after a reload, and that count decides
        // between the empty-state text and the pager.
        photosAdapter?.setOnItemsReloadListener(object : PhotosGalleryPagerAdapter.OnItemsReloadListener {
            override fun done(count: Int) {
                if (isFinishing) {
                    // Activity is finishing, ignore the result.
                    return
                }

                if (count <= 0) {
                    // No images found.
                    findViewById<ProgressBar?>(R.id.progressBar)?.visibility = View.GONE
                    findViewById<TextView>(R.id.welcomeTextView).visibility = View.VISIBLE
                } else {
                    // Images found.
                    findViewById<ProgressBar?>(R.id.progressBar)?.visibility = View.GONE
                    findViewById<TextView>(R.id.welcomeTextView).visibility = View.GONE
                }
            }
        })
    }

    private fun showPhoto(photo: Photo) {
        // Three gates apply in turn: the viewer owns the profile, the photo has type
        // "profilePhoto", and the photo's user is the logged-in user; only that last gate controls
        // currentProfilePhoto.
        if (isOwnProfile) {
            if (photo.getType() == "profilePhoto") {
                if (User.isLogged() && photo.getUser() == User.getLoggedUser()) {
                    this.currentProfilePhoto = photo
                }
                canRemoveProfilePhoto = true
                isCurrentProfilePhoto = false
                val loggedUser: User = User.getLoggedUser()!!
                if (loggedUser.getProfilePhoto() != null) {
                    // Example: if the logged-in user's profile photo has the same objectId as this
                    // photo, isCurrentProfilePhoto becomes true and the menu later hides "set as
                    // profile photo".
                    if (loggedUser.getProfilePhoto()!!.getObjectId() == photo.getObjectId()) {
                        isCurrentProfilePhoto = true
                    }
                }
                hasProfilePhotoMenu = true
                // Forces onCreateOptionsMenu to run again, so the menu is rebuilt from the flags
                // set just above.
                invalidateOptionsMenu()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        // showPhoto sets canRemoveProfilePhoto and hasProfilePhotoMenu together, so once the owner
        // has viewed a profile photo this test passes. For the current profile photo, only the
        // remove item stays visible.
        if (isOwnProfile && (isCurrentProfilePhoto == false || canRemoveProfilePhoto == true) && hasProfilePhotoMenu == true) {
            menuInflater.inflate(R.menu.menu_photos_gallery_current_user, menu)

            val menuRemoveProfilePhoto: MenuItem = menu.findItem(R.id.action_settings_remove_profile_photo)
            val menuSetAsCurrentProfile: MenuItem = menu.findItem(R.id.action_settings_set_as_user_profile_photo)
            if (canRemoveProfilePhoto == false) {
                menuRemoveProfilePhoto.setVisible(false)
            }
            if(isCurrentProfilePhoto == true) {
                menuSetAsCurrentProfile.setVisible(false)
            }

            return true
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == R.id.action_settings_remove_profile_photo) {
            confirmRemoveProfilePhoto()
        } else if (item.getItemId() == R.id.action_settings_set_as_user_profile_photo) {
            setAsProfilePhoto()
        }
        // Returns true for every item, so the event is reported as consumed whatever the item is.
        return true
    }

    private fun setAsProfilePhoto() {
        if (User.isLogged() && this.currentProfilePhoto != null) {
            // The new value is set on the user object before the save; on failure the field is
            // reverted, so the local object does not keep a value the server rejected.
            User.getLoggedUser()?.setProfilePhoto(this.currentProfilePhoto)
            User.getLoggedUser()?.saveInBackground(object : SaveCallback {
                override fun done(e: ParseException?) {
                    if (e == null) {
                        setResult(Activity.RESULT_OK)
                        SnackbarHelper.createSimpleSnackbar(
                            coordinatorLayout, getString(R.string.profile_photo_successfully_changed), false
                        )

                        // Points photoId at the new profile photo so that the reload from skip 0
                        // lands on it again.
                        this@PhotosGalleryActivity.photoId = this@PhotosGalleryActivity.currentProfilePhoto!!.getObjectId()
                        loadProfilePhotos(0)

                        // Notify rx.
                        val rxItem = RxBus.Item(RxBus.Type.TYPE_PROFILE_UPDATED)
                        // Other screens listening on RxBus learn that the profile has changed.
                        RxBus.getInstance().send(rxItem)
                    } else {
                        User.getLoggedUser()?.revert(User.FIELD_PROFILE_PHOTO)
                        SnackbarHelper.createSimpleSnackbar(coordinatorLayout, getString(R.string.an_error_has_occurred), true)
                    }
                }
            })
        }
    }

    private fun confirmRemoveProfilePhoto() {
        if (User.isLogged() && this.currentProfilePhoto != null) {
            // Nothing is removed until the user confirms; a "no" answer does nothing.
            DialogHelper.showYesNoDialog(this.getActivity(),
                getString(R.string.delete),
                getString(R.string.are_you_sure_you_want_to_delete_this_photo),
                object : DialogHelper.OnSimpleClickListener {
                    override fun onYesClick() {

                        // Removal is delegated to User.removeProfilePhoto, which returns a map and
                        // an error through FunctionCallback.
                        User.getLoggedUser()!!.removeProfilePhoto(this@PhotosGalleryActivity.currentProfilePhoto!!, object : FunctionCallback<HashMap<*,*>?> {
                                override fun done(`object`: HashMap<*,*>?, e: ParseException?) {
                                    onProfilePhotoRemoved(`object`, e)
                                }
                            })
                    }

                    override fun onNoClick() {}
                }
            )

        }
    }

    /**
     * Only success is handled: it marks the result for the caller, reloads the list from the start
     * and asks for the first remaining photo to be selected.
     */
    private fun onProfilePhotoRemoved(`object`: HashMap<*,*>?, e: ParseException?) {
        if (e == null) {
            setResult(Activity.RESULT_OK)

            if (this.user != null) {
                shouldSelectFirstPhoto = true
                loadProfilePhotos(0)

                // Notify rx.
                val rxItem = RxBus.Item(RxBus.Type.TYPE_PROFILE_UPDATED)
                RxBus.getInstance().send(rxItem)
            }
        }
    }

    companion object {
        /**
         * Request code for openProfilePhotos, which lets the caller receive the RESULT_OK set
         * after a profile change.
         */
        const val REQUEST_CODE_PROFILE_PHOTOS_CHANGED: Int = 25001

        private val topicIdKey = "topicId"
        private val conversationIdKey = "conversationId"
        private val photoIdKey = "photoId"
        private val userIdKey = "userId"

        /**
         * Stores topicId and an optional photoId in the intent and starts the screen without
         * waiting for a result.
         */
        fun openTopicPhotos(activity: BaseActivity, topicId: String, photoId: String?) {
            val intent = Intent(activity, PhotosGalleryActivity::class.java)
            intent.putExtra(PhotosGalleryActivity.topicIdKey, topicId)
            if (photoId != null) {
                intent.putExtra(PhotosGalleryActivity.photoIdKey, photoId)
            }
            activity.startActivity(intent)
        }

        /**
         * Conversation galleries start with startActivity, so no result is returned to the caller.
         */
        fun openConversationPhotos(activity: BaseActivity, conversationId: String, photoId: String?) {
            val intent = Intent(activity, PhotosGalleryActivity::class.java)
            intent.putExtra(PhotosGalleryActivity.conversationIdKey, conversationId)
            if (photoId != null) {
                intent.putExtra(PhotosGalleryActivity.photoIdKey, photoId)
            }
            activity.startActivity(intent)
        }

        /**
         * This is the only launcher that expects a result, because only profile galleries can
         * change the profile photo.
         */
        fun openProfilePhotos(activity: BaseActivity, userId: String, photoId: String?) {
            val intent = Intent(activity, PhotosGalleryActivity::class.java)
            intent.putExtra(PhotosGalleryActivity.userIdKey, userId)
            if (photoId != null) {
                intent.putExtra(PhotosGalleryActivity.photoIdKey, photoId)
            }
            activity.startActivityForResult(intent, PhotosGalleryActivity.REQUEST_CODE_PROFILE_PHOTOS_CHANGED)
        }
    }

    /**
     * A failed load hides the spinner and says so.
     */
    private fun onLoadFailed() {
        // The spinner is hidden even though no photos were loaded, and the error snackbar is shown
        // in the coordinator layout.
        findViewById<ProgressBar?>(R.id.progressBar)?.visibility = View.GONE
        SnackbarHelper.createSimpleSnackbar(coordinatorLayout, getString(R.string.an_error_has_occurred), true)
    }

    private fun loadConversation(conversationId: String) {
        // The result is dropped if the activity is finishing, but only on the success path; errors
        // still reach onLoadFailed.
        Conversation.find(conversationId, object : GetCallback<Conversation?> {
                override fun done(conversation: Conversation?, e: ParseException?) {
                    if (e == null) {
                        if (isFinishing) {
                            // Activity is finishing, ignore the result.
                            return
                        }
                        this@PhotosGalleryActivity.conversation = conversation
                        loadConversationPhotos()
                    } else {
                        onLoadFailed()
                    }
                }
            })
    }

    private fun loadConversationPhotos() {
        if (this.conversation != null) {
            // Conversation photos load once from offset 0 and are appended to the adapter.
            this.conversation!!.findPhotos(0, object : FindCallback<Photo?> {
                    override fun done(photos: List<Photo?>, e: ParseException?) {
                        if (e == null) {
                            if (isFinishing) {
                                // Activity is finishing, ignore the result.
                                return
                            }
                            photosAdapter?.addPhotos(photos)
                            updateSelectedPhoto()
                        } else {
                            onLoadFailed()
                        }
                    }
                })
        }
    }

    private fun loadUser(userId: String) {
        // There is no finishing check here; loadProfilePhotos checks it once the photos arrive.
        User.find(userId, object : GetCallback<User?> {
                override fun done(user: User?, e: ParseException?) {
                    if (e == null) {
                        this@PhotosGalleryActivity.user = user
                        loadProfilePhotos(0)
                    } else {
                        onLoadFailed()
                    }
                }
            })
    }

    /**
     * skip is the list offset: 0 replaces the adapter's contents and any other value appends to
     * them.
     */
    private fun loadProfilePhotos(skip: Int) {
        if (this.user != null) {
            this.user!!.findProfilePhotos(skip, object : FindCallback<Photo?> {
                override fun done(photos: List<Photo?>, e: ParseException?) {
                    if (e == null) {
                        if (isFinishing) {
                            // Activity is finishing, ignore the result.
                            return
                        }
                        if (skip == 0) {
                            photosAdapter?.updateDataSet(photos)
                            // Example: after a removal leaves photos [B, C], photoId becomes B's
                            // id and updateSelectedPhoto then moves the pager to index 0.
                            if (shouldSelectFirstPhoto && !photos.isEmpty()) {
                                // Select the first photo.
                                photoId = photos[0]!!.getObjectId()
                                shouldSelectFirstPhoto = false
                            }
                        } else {
                            photosAdapter?.addPhotos(photos)
                        }
                        updateSelectedPhoto()
                    } else {
                        onLoadFailed()
                    }
                }
            })
        }
    }

    /**
     * Does nothing while photoId is null, so the pager then stays on its current page.
     */
    private fun updateSelectedPhoto() {
        if (photoId != null) {
            var newSelectedIndex: Int = -1
            var i: Int = 0
            // The scan runs over the whole list, so if ids repeat, the last match wins.
            while (i < photosAdapter!!.getPhotos().size) {
                val photo: Photo? = photosAdapter!!.getPhotos().get(i)
                if (photo!!.getObjectId() == photoId) {
                    newSelectedIndex = i
                }
                i++
            }
            if (newSelectedIndex != -1) {
                // The jump has no animation. showPhoto is also called directly, because ViewPager
                // does not fire onPageSelected when the index is already the current one.
                viewPager!!.setCurrentItem(newSelectedIndex, false)
                showPhoto(photosAdapter!!.getPhotos().get(newSelectedIndex))
            } else {
                // If the requested photo is not in the list, the first photo's menu state is
                // applied, but the pager itself is not moved.
                if (photosAdapter!!.getPhotos().size > 0) {
                    showPhoto(photosAdapter!!.getPhotos().get(0))
                }
            }
        }
    }
}
