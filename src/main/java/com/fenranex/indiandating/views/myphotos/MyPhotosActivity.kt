/*
 * Shows a user's profile photos in a four-column grid, paging more in as the list scrolls, and
 * lets the logged-in owner upload new ones. Startup fetches the portal and then the user through
 * Parse callbacks, and refreshProfile, which reloads page zero, runs only after both arrive.
 * Picked or shot images go to uploadPhoto, which uploads the file, saves a Photo tied to the
 * portal, then refreshes the grid and announces a profile update on RxBus. The user and portal
 * fields are shared by all of these paths and stay null until their loads succeed, so photo
 * loading and uploads do nothing before then.
 */
package com.fenranex.indiandating.views.myphotos

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.parse.FindCallback
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseFile
import com.parse.ParseObject
import com.parse.SaveCallback
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.base.RxBus
import com.fenranex.indiandating.libs.DialogHelper
import com.fenranex.indiandating.libs.GridLazyLoader
import com.fenranex.indiandating.libs.Logger
import com.fenranex.indiandating.libs.SpotlightHelper
import com.fenranex.indiandating.libs.ViewHelper
import com.fenranex.indiandating.libs.uploader.PhotoUploader
import com.fenranex.indiandating.models.Photo
import com.fenranex.indiandating.models.Portal
import com.fenranex.indiandating.models.User
import com.fenranex.indiandating.views.gallery.photos.PhotosGalleryActivity
import com.fenranex.indiandating.views.mediapicker.MediaPickerBottomSheetDialogFragment
import com.wooplr.spotlight.SpotlightView

import java.io.File

import kotlinx.android.synthetic.main.activity_my_photos.*
import org.jetbrains.anko.alert

class MyPhotosActivity: BaseActivity() {
    /**
     * Built once in onCreate; this activity forwards its permission and activity results to it.
     */
    private var mediaPicker: MediaPickerBottomSheetDialogFragment? = null
    /**
     * Replaced with a fresh dialog by setupProgressDialog at the start of each upload.
     */
    private var uploadProgressDialog: ProgressDialog? = null
    private var myPhotosAdapter: MyPhotosAdapter? = null
    /**
     * Set only when the viewer owns the profile; onBackPressed checks it before leaving the
     * screen.
     */
    private var spotlightView: SpotlightView? = null
    /**
     * Null until User.find succeeds; loadProfilePhotos and the owner check depend on it.
     */
    private var user: User? = null
    /**
     * Null until the portal loads; uploadPhoto refuses to run without it.
     */
    private var portal: Portal? = null

    companion object {
        /**
         * Intent extra key shared by open and onCreate.
         */
        private val userIdExtra = "userId"

        fun open(activity: BaseActivity, userId: String) {
            val intent = Intent(activity, MyPhotosActivity::class.java)
            intent.putExtra(MyPhotosActivity.userIdExtra, userId)
            // The caller receives this screen's result under REQUEST_CODE_PROFILE_PHOTOS_CHANGED,
            // the same code onActivityResult checks below.
            activity.startActivityForResult(intent, PhotosGalleryActivity.REQUEST_CODE_PROFILE_PHOTOS_CHANGED)
        }
    }

    private val onItemClickListener = object: MyPhotosAdapter.OnItemClickListener {
        override fun onClick(photo: Photo) {
            // Grid items come only from loadProfilePhotos, which needs user, so user is set by the
            // time one is clicked.
            PhotosGalleryActivity.openProfilePhotos(getActivity(), user!!.objectId, photo.objectId)
        }
    }

    private val onLoadMoreListener = object: GridLazyLoader.OnLoadMoreListener {
        override fun onLoadMore() {
            // The lazy loader supplies the next page number, and any page above zero is appended
            // rather than replacing the grid.
            loadProfilePhotos(myPhotosAdapter!!.fullGridLazyLoader.nextPage)
        }
    }

    private val mediaPickerCallback = object: MediaPickerBottomSheetDialogFragment.MediaPickerCallback {
        override fun onMultipleImageSelected(photos: List<File>) {

        }

        // A single gallery pick and a camera shot both take the same upload path.
        override fun onSingleImageSelected(photo: File) {
            uploadPhoto(photo)
        }

        override fun onPhotoShot(photo: File) {
            uploadPhoto(photo)
        }

        override fun onVideoCapture(video: File) {
        }

        override fun onMediaPickerDismiss() {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_photos)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        mediaPicker = MediaPickerBottomSheetDialogFragment.Builder()
                .enablePhotoCameraButton(true)
                .enableGalleryButton(true)
                .build()
        mediaPicker?.setMediaPickerCallback(mediaPickerCallback)

        // Four photos per row.
        recyclerView.layoutManager = GridLayoutManager(this, 4)
        myPhotosAdapter = MyPhotosAdapter(this, recyclerView)
        recyclerView.adapter = myPhotosAdapter
        // Listeners are attached before any data arrives, so the first scroll or tap already
        // reaches this activity.
        myPhotosAdapter?.fullGridLazyLoader?.setOnLoadMoreListener(onLoadMoreListener)
        myPhotosAdapter?.setOnItemClickListener(onItemClickListener)
        // Stays visible until the first page loads or a load fails.
        progressBar.visibility = View.VISIBLE
        val userId = intent.getStringExtra(MyPhotosActivity.userIdExtra)
        // The portal must load before the user lookup starts, and refreshProfile runs only once
        // both have succeeded. Either error hides the progress bar and says so.
        Application.getInstance().getPortal(object: GetCallback<ParseObject> {
            override fun done(portal: ParseObject?, e: ParseException?) {
                if(e == null) {
                    this@MyPhotosActivity.portal = portal as Portal?
                    User.find(userId, object: GetCallback<ParseObject> {
                        override fun done(user: ParseObject?, e: ParseException?) {
                            if(e == null) {
                                this@MyPhotosActivity.user  = user as User?
                                refreshProfile()
                            } else {
                                onLoadFailed()
                            }
                        }
                    })
                } else {
                    onLoadFailed()
                }
            }
        })

        // refreshProfile shows this button only when the viewer is the profile owner.
        fab.setOnClickListener {
            mediaPicker?.show(supportFragmentManager, "MEDIA_PICKER")
        }
    }

    /**
     * While the upload spotlight is on screen, back sends it ViewHelper's touch event and consumes
     * the press instead of closing the activity. Any error there is logged and back proceeds
     * normally.
     */
    override fun onBackPressed() {
        try {
            if (spotlightView != null && spotlightView!!.isShown) {
                spotlightView?.dispatchTouchEvent(ViewHelper.onTouchMotionEvent)
                return
            }
        } catch (e: Exception) {
            Logger.error(e)
        }

        super.onBackPressed()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Lets the picker continue whatever it started that needed a permission prompt.
        mediaPicker?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The picker gets every result before this activity checks its own request code.
        mediaPicker?.onActivityResult(requestCode, resultCode, data)

        // A REQUEST_CODE_PROFILE_PHOTOS_CHANGED success is passed on to whoever opened this screen,
        // and the photos reload if the user is already known.
        if (requestCode == PhotosGalleryActivity.REQUEST_CODE_PROFILE_PHOTOS_CHANGED && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            if(user != null) {
                refreshProfile()
            }
        }
    }

    /**
     * Builds a horizontal, non-cancelable 0–100 dialog, so the user cannot dismiss it and must
     * wait for dismissProgressDialog.
     */
    private fun setupProgressDialog() {
        uploadProgressDialog = ProgressDialog(getActivity())
        uploadProgressDialog?.setCancelable(false)
        uploadProgressDialog?.setMessage(getString(R.string.loading))
        uploadProgressDialog?.isIndeterminate = false
        uploadProgressDialog?.max = 100
        uploadProgressDialog?.progress = 0
        uploadProgressDialog?.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
    }

    private fun refreshProfile() {
        progressBar?.visibility = View.VISIBLE

        // The owner check uses ==, so it goes by User's equals. It runs on every refresh,
        // including after each upload, so the spotlight can show again.
        if (User.isLogged() && User.loggedUser == user) {
            fab?.visibility = View.VISIBLE

            spotlightView = SpotlightHelper.showUploadNewProfilePhotoSpotlight(this, fab)
        }

        // Page zero replaces the whole grid.
        loadProfilePhotos(0)
    }


    /**
     * A failed load hides the spinner and says so.
     */
    private fun onLoadFailed() {
        progressBar?.visibility = View.GONE
        DialogHelper.showToast(getActivity(), getString(R.string.an_error_has_occurred), false)
    }

    /**
     * Page zero replaces the adapter's data and shows the welcome text when it comes back empty.
     * Any other page is appended. The welcome text is hidden first so it never lingers while a
     * load runs.
     */
    private fun loadProfilePhotos(page: Int) {
        welcomeTextView?.visibility = View.GONE

        user?.findProfilePhotos(page, object: FindCallback<Photo> {
            override fun done(photos: MutableList<Photo>, e: ParseException?) {
                // Results that arrive after the activity starts finishing are dropped, as are
                // errors then.
                if (e == null && !isFinishing ) {
                    if(page == 0) {
                        myPhotosAdapter?.updateDataSet(myPhotosAdapter!!.getMyPhotosItems(photos))
                        if(photos.isEmpty()) {
                            welcomeTextView?.visibility = View.VISIBLE
                        }
                    } else {
                        myPhotosAdapter?.addItems(myPhotosAdapter!!.getMyPhotosItems(photos))
                    }

                    progressBar?.visibility = View.GONE
                } else if (e != null && !isFinishing) {
                    onLoadFailed()
                }
            }
        })
    }

    private fun uploadPhoto(file: File) {
        // Without a portal the photo cannot be linked, so the pick is dropped with no message.
        if (portal == null || isFinishing) {
            return
        }

        setupProgressDialog()
        uploadProgressDialog!!.show()

        val photoUploader = PhotoUploader(file)
        photoUploader.upload(object: PhotoUploader.PhotoUploadedCallback {
            override fun progress(percent: Int) {
                // the upload fills the first 90%, saving the photo completes it
                val progress = percent * 0.9f
                uploadProgressDialog!!.progress = progress.toInt()
            }

            override fun onError(e: ParseException) {
                // Upload failure closes the dialog and shows a generic error toast; nothing is
                // saved.
                dismissProgressDialog(uploadProgressDialog)
                DialogHelper.showToast(getActivity(), getString(R.string.an_error_has_occurred), false)
            }

            override fun done(original: ParseFile, originalWidth: Int, originalHeight: Int, thumbnail: ParseFile, thumbnailWidth: Int, thumbnailHeight: Int) {
                // The Photo is linked to the portal and records both uploaded files with their
                // pixel sizes before it is saved.
                val photo = Photo()
                photo.initProfilePhoto(portal)
                photo.setOriginal(original, originalWidth, originalHeight)
                photo.setThumbnail(thumbnail, thumbnailWidth, thumbnailHeight)
                photo.saveInBackground(object: SaveCallback {
                    override fun done(e: ParseException?) {
                        if(e == null) {
                            uploadProgressDialog!!.progress = 100
                            dismissProgressDialog(uploadProgressDialog)
                            // The spinner covers the page-zero reload that refreshProfile starts,
                            // and the RxBus item tells other listeners the profile changed.
                            progressBar?.visibility = View.VISIBLE
                            refreshProfile()
                            RxBus.getInstance().send(RxBus.Item(RxBus.Type.TYPE_PROFILE_UPDATED))
                        } else {
                            dismissProgressDialog(uploadProgressDialog)
                            // A save error with code 1100 is shown as a disallowed photo. Any
                            // other save error is told as an error.
                            if(e.code == 1100) {
                                alert(getString(R.string.this_photo_is_not_allowed), getString(R.string.error)) {
                                    positiveButton(android.R.string.yes) {
                                    }
                                }.show()
                            } else {
                                DialogHelper.showToast(getActivity(), getString(R.string.an_error_has_occurred), false)
                            }
                        }
                    }
                })
            }
        })

    }

    /**
     * Dismisses only a dialog that is still showing. runOnUiThread runs the task at once on the UI
     * thread and posts it from any other thread, so upload callbacks can call this from anywhere.
     */
    private fun dismissProgressDialog(dialog: ProgressDialog?) {
        if (dialog != null && dialog.isShowing) {
            try {
                runOnUiThread(DismissDialogTask(dialog))
            } catch (e: Exception) { }
        }
    }
}
