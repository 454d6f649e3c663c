/*
 * Collects the details for a new email account, checks them, and once the user accepts a privacy
 * policy creates the account, its user data and its profile photo through Parse. onViewCreated
 * wires the form: the media picker fills photoFile, the date picker fills birthday, the radio
 * buttons fill gender, and the create button runs validateForm, then the policy dialog, then
 * signUp. signUp chains callbacks: account sign-up, then createUserByData, then PhotoUploader,
 * then a Photo saved against the portal and linked to the logged user. One progress dialog
 * advances through 5, 10, 10..90, 95 and 100 along that chain. After the upload starts, success
 * and failure alike end in clearAllAnGoToMain while the fragment is still added.
 */
package com.fenranex.indiandating.views.user.login.email.fragments

import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.bumptech.glide.Glide
import com.parse.FunctionCallback
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseFile
import com.parse.ParseObject
import com.parse.SaveCallback
import com.parse.SignUpCallback
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.BaseFragment
import com.fenranex.indiandating.libs.CircleTransform
import com.fenranex.indiandating.libs.ParseCloudFunction
import com.fenranex.indiandating.libs.SnackbarHelper
import com.fenranex.indiandating.libs.ViewHelper
import com.fenranex.indiandating.libs.dialog.privacypolicy.PrivacyPolicyEasy
import com.fenranex.indiandating.libs.uploader.PhotoUploader
import com.fenranex.indiandating.libs.views.SupportDatePickerDialog
import com.fenranex.indiandating.models.Photo
import com.fenranex.indiandating.models.Portal
import com.fenranex.indiandating.models.User
import com.fenranex.indiandating.views.mediapicker.MediaPickerBottomSheetDialogFragment
import com.fenranex.indiandating.views.user.login.email.EmailLoginActivity
import org.joda.time.DateTime
import org.joda.time.Years
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class EmailSignUpFragment : BaseFragment() {

    /**
     * Filled asynchronously by the fetch in onViewCreated and left null if that fetch fails or has
     * not returned yet; signUp and the upload callback both fetch it again in that case.
     */
    private var portal: Portal? = null
    private var coordinatorLayout: CoordinatorLayout? = null

    /**
     * These four are refilled from the trimmed EditText text on every validateForm call, so signUp
     * always sends the values that were just checked.
     */
    private var name: String? = null
    private var lastName: String? = null
    private var email: String? = null
    private var password: String? = null
    /**
     * Set only by the radio listeners, to "male" or "female"; it stays null until one of them is
     * checked.
     */
    private var gender: String? = null
    private var birthday: Date? = null
    /**
     * Set only by the media picker callback; validateForm refuses to continue while it is null.
     */
    private var photoFile: File? = null

    private var mediaPicker: MediaPickerBottomSheetDialogFragment? = null
    /**
     * Built once in initProgressDialog and shared by every step of the sign-up chain, which each
     * move its bar forward.
     */
    private var progressDialog: ProgressDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_email_login_sign_up, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tints the photo area with a fixed background color.
        ViewHelper.changeBackgroundColor(requireView().findViewById<RelativeLayout>(R.id.profilePhotoRelativeLayout), Color.parseColor("#EF5350"))

        // Looked up in the hosting activity, not in this fragment's view; every snackbar here is
        // anchored to it.
        coordinatorLayout = baseActivity.findViewById(R.id.coordinatorLayout)

        initProgressDialog()

        // A failed fetch shows nothing here and leaves portal null.
        Application.getInstance().getPortal(object: GetCallback<Portal> {
            override fun done(result: Portal?, e: ParseException?) {
                if (e == null) {
                    portal = result
                }
            }
        })

        mediaPicker = MediaPickerBottomSheetDialogFragment.Builder()
            .enableGalleryButton(true)
            .enablePhotoCameraButton(true).build()

        // The policy dialog opens only for a valid form, and signUp runs only when the policy is
        // accepted.
        requireView().findViewById<RelativeLayout>(R.id.createAccountButton).setOnClickListener {
            if (validateForm()) {
                PrivacyPolicyEasy.show(baseActivity) { accepted -> if (accepted) signUp() }
            }
        }

        (baseActivity as EmailLoginActivity).setOnPermissionsResult { requestCode, permissions, grantResults ->
            mediaPicker?.onRequestPermissionsResult(requestCode, permissions, grantResults) }
        (baseActivity as EmailLoginActivity).setOnActivityResult { requestCode, resultCode, data ->
            mediaPicker?.onActivityResult(requestCode, resultCode, data) }

        // The callback is attached before any tap can show the picker.
        mediaPicker?.setMediaPickerCallback(mediaPickerCallback)
        requireView().findViewById<RelativeLayout>(R.id.profilePhotoRelativeLayout).setOnClickListener {
            mediaPicker?.show(this.fragmentManager!!, "")
        }

        requireView().findViewById<LinearLayout>(R.id.birthdayButton).setOnClickListener {
            // DatePickerDialog months are zero-based, so the dialog opens on 1 February 1990.
            val datePickerDialog = SupportDatePickerDialog(baseActivity, DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                val calendar = Calendar.getInstance()
                // Only the date is set; the time of day stays at the moment of the tap. The month
                // passes through zero-based, as Calendar expects.
                calendar.set(year, month, dayOfMonth)
                birthday = calendar.time
                // Display only, e.g. "01 Feb 1990" in the device locale; the stored birthday is
                // the Date above.
                val formatter = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
                val birthdayTextView: TextView = requireView().findViewById(R.id.birthdayTextView)
                birthdayTextView.text = formatter.format(calendar.time)
            }, 1990, 1, 1)

            datePickerDialog.show()
        }

        // Unchecking does nothing, so gender keeps the value of the last button that was checked.
        requireView().findViewById<RadioButton>(R.id.maleRadioButton).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                gender = "male"
            }
        }

        requireView().findViewById<RadioButton>(R.id.femaleRadioButton).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                gender = "female"
            }
        }
    }

    /**
     * Called once from onViewCreated. The dialog cannot be cancelled, so the user cannot leave in
     * the middle of the sign-up chain.
     */
    private fun initProgressDialog() {
        progressDialog = ProgressDialog(activity)
        progressDialog?.setCancelable(false)
        progressDialog?.setMessage(getString(R.string.loading))
        progressDialog?.isIndeterminate = false
        progressDialog?.max = 100
        progressDialog?.progress = 0
        progressDialog?.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
    }

    /**
     * Reads all four text fields first, then checks in a fixed order: photo, name, last name,
     * empty email, email format, password, birthday, gender. It stops at the first failure with a
     * single snackbar, so the user sees one problem at a time. A password is only required to be
     * non-empty after trimming; "  abc " is sent as "abc".
     */
    private fun validateForm(): Boolean {
        val nameEditText: EditText = requireView().findViewById(R.id.nameEditText)
        name = nameEditText.text.toString().trim()
        val lastNameEditText: EditText = requireView().findViewById(R.id.lastNameEditText)
        lastName = lastNameEditText.text.toString().trim()
        val emailEditText: EditText = requireView().findViewById(R.id.emailEditText)
        email = emailEditText.text.toString().trim()
        val passwordEditText: EditText = requireView().findViewById(R.id.passwordEditText)
        password = passwordEditText.text.toString().trim()

        if (photoFile == null) {
            SnackbarHelper.createSimpleSnackbar(coordinatorLayout, getString(R.string.choose_your_profile_photo), true)
            return false
        } else if (TextUtils.isEmpty(name)) {
            SnackbarHelper.createSimpleSnackbar(coordinatorLayout, getString(R.string.enter_your_name), true)
            return false
        } else if (TextUtils.isEmpty(lastName)) {
            SnackbarHelper.createSimpleSnackbar(coordinatorLayout, getString(R.string.enter_your_last_name), true)
            return false
        } else if (TextUtils.isEmpty(email)) {
            SnackbarHelper.createSimpleSnackbar(coordinatorLayout, getString(R.string.enter_your_email), true)
            return false
        } else if (!isValidEmail(email)) {
            SnackbarHelper.createSimpleSnackbar(coordinatorLayout, getString(R.string.invalid_email), true)
            return false
        } else if (TextUtils.isEmpty(password)) {
            SnackbarHelper.createSimpleSnackbar(coordinatorLayout, getString(R.string.enter_your_password), true)
            return false
        } else if (birthday == null) {
            SnackbarHelper.createSimpleSnackbar(coordinatorLayout, getString(R.string.enter_your_birthday), true)
            return false
        } else if (TextUtils.isEmpty(gender)) {
            SnackbarHelper.createSimpleSnackbar(coordinatorLayout, getString(R.string.choose_your_gender), true)
            return false
        }

        return true
    }

    private fun isValidEmail(email: String?): Boolean {
        if (email == null) return false
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * Shows the file as a circle in the photo view and hides the prompt text. Any exception,
     * including a null activity, is caught and the preview stays as it was. photoFile is already
     * set by then, so validation still passes.
     */
    private fun loadProfilePhoto(file: File?){
        try {
            Glide.with(activity!!)
                .load(file)
                .transform(CircleTransform(activity))
                .into(requireView().findViewById<ImageView>(R.id.profilePhotoImageView))
            // INVISIBLE rather than GONE, so the layout keeps the text's space.
            requireView().findViewById<TextView>(R.id.chooseProfilePhotoTextView).visibility = View.INVISIBLE
        } catch (e: Exception){
        }
    }

    private fun signUp() {
        // Until the portal fetch in onViewCreated has succeeded, a tap fetches the portal again
        // and then signs up; a failed fetch says so.
        portal ?: return Application.getInstance().getPortal(object : GetCallback<Portal> {
            override fun done(result: Portal?, e: ParseException?) {
                if (e == null) {
                    portal = result
                    signUp()
                } else if (isAdded) {
                    SnackbarHelper.createSimpleSnackbar(coordinatorLayout, getString(R.string.an_error_has_occurred), true)
                }
            }
        })

        // Shown only once a portal is known, because the portal-fetch branch above returns before
        // reaching this line.
        progressDialog?.show()

        // Username and email are both the address, so USERNAME_TAKEN and EMAIL_TAKEN both mean the
        // address is already in use.
        val user = ParseObject.create(User::class.java)
        user.username = email
        user.setPassword(password)
        user.email = email
        user.signUpInBackground(object: SignUpCallback {
            override fun done(e: ParseException?) {
                if (e == null) {
                    progressDialog?.progress = 5
                    // Non-null here because validateForm rejects a missing birthday before signUp
                    // can run.
                    // Counts whole years only, e.g. born 2 Feb 1990 and a day before the 30th
                    // birthday gives 29. abs turns a future date into a positive age.
                    val yearsSinceBirth = Years.yearsBetween(DateTime(birthday!!.time), DateTime())
                    val age = Math.abs(yearsSinceBirth.years)
                    // On success the upload starts at 10%. On failure the chain stops with only a
                    // generic message.
                    ParseCloudFunction.createUserByData(email, name, name, lastName, gender, age, null, object: FunctionCallback<User> {
                        override fun done(user: User?, e: ParseException?) {
                            if (e == null) {
                                progressDialog?.progress = 10
                                // Progress and the outcome come back through
                                // photoUploadedCallback.
                                var photoUploader = PhotoUploader(photoFile)
                                photoUploader.upload(photoUploadedCallback)
                            } else {
                                dismissProgressDialog(progressDialog)
                                // The account stays signed up and logged in: a new try takes it
                                // from here (see the taken-username case below).
                                if (isAdded) {
                                    SnackbarHelper.createSimpleSnackbar(coordinatorLayout, getString(R.string.an_error_has_occurred), true)
                                }
                            }
                        }
                    })
                } else if (e.code == ParseException.USERNAME_TAKEN && User.getLoggedUser()?.username == email) {
                    // An earlier try signed this account up and failed on its user data, which is
                    // created now.
                    done(null)
                } else {
                    // Only a taken username or email gets a message; any other sign-up error just
                    // closes the dialog. USERNAME_TAKEN while a different user is logged in also
                    // lands here.
                    if (isAdded) {
                        if (e.code == ParseException.USERNAME_TAKEN || e.code == ParseException.EMAIL_TAKEN) {
                            SnackbarHelper.createSimpleSnackbar(coordinatorLayout, getString(R.string.email_already_taken), true)
                        }
                    }
                    dismissProgressDialog(progressDialog)
                }

            }
        })
    }

    /**
     * The account and user data already exist when this runs. Every path therefore ends by closing
     * the dialog and, if the fragment is still added, going to the main screen, even when the
     * photo fails.
     */
    private var photoUploadedCallback: PhotoUploader.PhotoUploadedCallback = object: PhotoUploader.PhotoUploadedCallback {
        override fun onError(error: ParseException?) {
            dismissProgressDialog(progressDialog)

            if (isAdded) {
                baseActivity.clearAllAnGoToMain()
            }
        }

        override fun progress(percent: Int) {
            // Upload takes the 10..90 range of the overall progress
            val progress = (percent * 80 / 100) + 10
            progressDialog?.progress = progress
        }

        override fun done(original: ParseFile?, originalWidth: Int, originalHeight: Int, thumbnail: ParseFile?, thumbnailWidth: Int, thumbnailHeight: Int) {
            // The portal may still be missing here, so it is fetched before the Photo is built. If
            // that fetch fails, the user goes on to the main screen without a photo.
            if (portal == null) {
                Application.getInstance().getPortal(object : GetCallback<Portal> {
                    override fun done(result: Portal?, e: ParseException?) {
                        if (e == null) {
                            portal = result
                            saveProfilePhoto(original, originalWidth, originalHeight, thumbnail, thumbnailWidth, thumbnailHeight)
                        } else {
                            dismissProgressDialog(progressDialog)

                            if (isAdded) {
                                baseActivity.clearAllAnGoToMain()
                            }
                        }
                    }
                })
            } else {
                saveProfilePhoto(original, originalWidth, originalHeight, thumbnail, thumbnailWidth, thumbnailHeight)
            }
        }

        // Builds a profile Photo tied to the portal with both file sizes, saves it, then links it
        // to the logged user and saves that user.
        private fun saveProfilePhoto(original: ParseFile?, originalWidth: Int, originalHeight: Int, thumbnail: ParseFile?, thumbnailWidth: Int, thumbnailHeight: Int) {
            val photo = Photo()
            photo.initProfilePhoto(portal)
            photo.setOriginal(original, originalWidth, originalHeight)
            photo.setThumbnail(thumbnail, thumbnailWidth, thumbnailHeight)
            photo.saveInBackground(object: SaveCallback {
                override fun done(e: ParseException?) {
                    // Set before the error check, so 95 is shown whatever the photo save returned.
                    progressDialog?.progress = 95
                    if (e == null) {
                        User.getLoggedUser()?.profilePhoto = photo
                        User.getLoggedUser()?.saveInBackground(object: SaveCallback {
                            override fun done(e: ParseException?) {
                                // The user save's error is not checked; the user goes on to the
                                // main screen either way.
                                progressDialog?.progress = 100
                                dismissProgressDialog(progressDialog)

                                if (isAdded) {
                                    baseActivity.clearAllAnGoToMain()
                                }
                            }
                        })
                    } else {
                        dismissProgressDialog(progressDialog)

                        if (isAdded) {
                            baseActivity.clearAllAnGoToMain()
                        }
                    }
                }
            })
        }
    }

    /**
     * Only a single gallery image or a camera shot is used. Each one replaces photoFile and
     * refreshes the preview, so the latest pick wins.
     */
    private var mediaPickerCallback: MediaPickerBottomSheetDialogFragment.MediaPickerCallback = object : MediaPickerBottomSheetDialogFragment.MediaPickerCallback {
        override fun onSingleImageSelected(file: File) {
            photoFile = file
            loadProfilePhoto(file)
        }

        override fun onPhotoShot(file: File) {
            photoFile = file
            loadProfilePhoto(file)
        }

        // Dismissal, multiple selection and video capture are ignored.
        override fun onMediaPickerDismiss() {

        }

        override fun onMultipleImageSelected(files: List<File>) {

        }

        override fun onVideoCapture(file: File) {

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * newInstance returns a fresh fragment with no arguments; all of its state comes from the
     * form.
     */
    companion object {
        const val TAG = "EmailSignUpFragment"
        fun newInstance(): BaseFragment {
            return EmailSignUpFragment()
        }
    }
}
