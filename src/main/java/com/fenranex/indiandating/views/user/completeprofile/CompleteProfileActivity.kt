/*
 * Runs a one-screen form where a logged-in user picks gender, birthday, which genders they want to
 * see, a relationship kind and an age range, and writes each choice to their `UserInfo` record.
 * Selection state lives in two places that must stay in step: the "enable"/"disable" tags on the
 * option views, and the matching fields. `CompleteProfileViewHelper` reads those tags to draw each
 * option. Each tap updates both the tag and the field, then redraws through the helper.
 * `loadUserInfo` fills both from the stored record, and the continue button only lets the user
 * leave once `isFormValid` passes.
 */
package com.fenranex.indiandating.views.user.completeprofile

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatDelegate
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.parse.GetCallback
import com.parse.ParseException
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.libs.SnackbarHelper
import com.fenranex.indiandating.libs.views.SupportDatePickerDialog
import com.fenranex.indiandating.models.User
import com.fenranex.indiandating.models.UserInfo

import io.apptik.widget.MultiSlider

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Also serves as the click listener for the gender, looking-for and relationship options, which
 * `onClick` sends on by view id.
 */
class CompleteProfileActivity : BaseActivity(), View.OnClickListener {
    private lateinit var coordinatorLayout: CoordinatorLayout

    /**
     * Stays null until `loadUserInfo` delivers a record. Until then every `userInfo?.update...`
     * call is skipped, so taps before loading finishes change only the screen.
     */
    private var userInfo: UserInfo? = null

    /**
     * Defaults shown until a stored value above zero replaces them. Thumb 0 of the slider drives
     * `ageMin` and thumb 1 drives `ageMax`.
     */
    private var ageMin: Int = 18
    private var ageMax: Int = 65
    // Gender
    private var selectedGender: String? = null

    /**
     * Null means no birthday yet, and `isFormValid` rejects the form in that case.
     */
    private var birthday: Date? = null

    /**
     * These two flags mirror the enable tags on the two looking-for buttons and are toggled on
     * their own, so both can be true at once.
     */
    private var lookingForWomen: Boolean = false
    private var lookingForMen: Boolean = false

    /**
     * Holds one of the four `UserInfo.LOOKING_FOR_RELATIONSHIP_*` constants once an option is
     * chosen or loaded.
     */
    private var lookingForRelationship: String? = null

    /**
     * Tag values stored on the option views. Other methods compare against these to decide whether
     * an option is currently selected.
     */
    private val disableTag = "disable"
    private val enableTag = "enable"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before `super.onCreate` and `setContentView`, so it is in effect when the layout
        // is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_complete_profile)

        // Views
        coordinatorLayout = findViewById(R.id.complete_profile_coordinator_layout)

        // Sets every gender and looking-for option to "disable" before any click can happen or any
        // data loads. The toggles and `loadUserInfo` then start from a known unselected state.
        resetSelectionTags()

        // Gender
        (findViewById(R.id.youAreMaleButton) as RelativeLayout).setOnClickListener(this)
        (findViewById(R.id.youAreFemaleButton) as RelativeLayout).setOnClickListener(this)

        // Looking for
        (findViewById(R.id.lookingForMaleButton) as RelativeLayout).setOnClickListener(this)
        (findViewById(R.id.lookingForFemaleButton) as RelativeLayout).setOnClickListener(this)

        // Relationship
        (findViewById(R.id.toStableRelationshipButton) as RelativeLayout).setOnClickListener(this)
        (findViewById(R.id.toFriendshipAndMeetPeopleButton) as RelativeLayout).setOnClickListener(this)
        (findViewById(R.id.toFunButton) as RelativeLayout).setOnClickListener(this)
        (findViewById(R.id.toIWouldRatherNotSpecifyButton) as RelativeLayout).setOnClickListener(this)

        // Age range multi slider
        (findViewById(R.id.ageRangeMultiSlider) as MultiSlider)
                .setOnThumbValueChangeListener(object : MultiSlider.OnThumbValueChangeListener {
                    // Only thumb indexes 0 and 1 are handled. Passing false keeps `updateAgeRange`
                    // from pushing values back into the thumbs that just produced them, so it only
                    // refreshes the label.
                    override fun onValueChanged(multiSlider: MultiSlider, thumb: MultiSlider.Thumb, thumbIndex: Int, value: Int) {
                        when (thumbIndex) {
                            0 -> {
                                ageMin = value
                            }
                            1 -> {
                                ageMax = value
                            }
                        }
                        updateAgeRange(false)
                    }
                })

        // Continue button
        (findViewById(R.id.continueButton) as RelativeLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Validate the form
                if (isFormValid()) {
                    // The age range is saved only here, on continue. Gender, birthday, looking-for
                    // and relationship are instead saved on each tap.
                    userInfo?.updateSettingsDiscoveryAgeMin(ageMin, null)
                    userInfo?.updateSettingsDiscoveryAgeMax(ageMax, null)

                    // Runs only after validation passes. `finish` then removes this screen from
                    // the back stack.
                    clearAllAnGoToMain()
                    finish()
                }
            }
        })

        // Birthday
        (findViewById<TextView>(R.id.birthdayTextView)).text = getString(R.string.enter_your_birthday)
        (findViewById(R.id.birthdayButton) as LinearLayout).setOnClickListener(object : View.OnClickListener {
            // Each tap opens a new picker at the same fixed starting date, not at the current
            // birthday.
            override fun onClick(v: View?) {
                // Show a date picker starting at a fixed date
                val dialog = SupportDatePickerDialog(this@CompleteProfileActivity, DatePickerDialog.OnDateSetListener(function = { _, year, month, dayOfMonth ->
                    val calendar: Calendar = Calendar.getInstance();
                    calendar.set(year, month, dayOfMonth);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    this@CompleteProfileActivity.setBirthday(calendar.time, true)
                }),
                1990, 1, 1)

                // The chosen date reaches `setBirthday` with `saveInParse` true.
                // `Calendar.set(year, month, day)` leaves the time fields as they were, so only
                // the hour is zeroed here. Minutes and seconds keep the values from the moment of
                // picking.
                dialog.show()
            }
        })

        // Called last, after all views and listeners exist. The async callback may then set tags
        // and backgrounds on them.
        loadUserInfo()
    }

    /**
     * Does not call `super`, so Back never closes this screen. The only way out is the continue
     * button after validation.
     */
    override fun onBackPressed() {
        Toast.makeText(this@CompleteProfileActivity, R.string.please_complete_your_profile, Toast.LENGTH_LONG).show()
    }

    /**
     * Shared by the picker and by loading. The flag keeps a loaded birthday from being written
     * back to the record. The label uses the device locale, for example "05 March 1990" in
     * English.
     */
    private fun setBirthday(date: Date, saveInParse: Boolean) {
        birthday = date
        val sdf = SimpleDateFormat("dd MMMM yyyy", Locale.getDefault())
        (findViewById(R.id.birthdayTextView) as TextView).text = sdf.format(date)

        if (saveInParse) {
            userInfo?.updateBirthday(birthday!!, null)
        }
    }

    /**
     * Asynchronous. If no user is logged in the call is skipped, and on a `ParseException` nothing
     * is applied, so the screen keeps its unselected defaults.
     */
    private fun loadUserInfo() {
        User.getLoggedUser()?.getUserInfo(object : GetCallback<UserInfo> {
            override fun done(userInfo: UserInfo?, e: ParseException?) {
                if (e == null) {
                    this@CompleteProfileActivity.userInfo = userInfo
                    if (userInfo != null) {
                        // Birthday
                        if (userInfo.getBirthday() != null) {
                            setBirthday(userInfo.getBirthday()!!, false)
                        }

                        // Age range
                        if (userInfo.getSettingsDiscoveryAgeMin() > 0) {
                            ageMin = userInfo.getSettingsDiscoveryAgeMin()
                        }
                        if (userInfo.getSettingsDiscoveryAgeMax() > 0) {
                            ageMax = userInfo.getSettingsDiscoveryAgeMax()
                        }
                        // True here moves the slider thumbs to the loaded values, which the user
                        // has not dragged yet.
                        updateAgeRange(true)

                        // Looking for gender
                        lookingForMen = userInfo.settingsDiscoveryShowMen
                        lookingForWomen = userInfo.settingsDiscoveryShowWomen
                        // Only enabling is needed, because `resetSelectionTags` already set both
                        // buttons to "disable".
                        if (lookingForMen) {
                            (findViewById(R.id.lookingForMaleButton) as RelativeLayout).tag = enableTag
                        }
                        if (lookingForWomen) {
                            (findViewById(R.id.lookingForFemaleButton) as RelativeLayout).tag = enableTag;
                        }
                        CompleteProfileViewHelper.setGenderBackground(findViewById(R.id.lookingForMaleButton), findViewById(R.id.lookingForMaleImageView))
                        CompleteProfileViewHelper.setGenderBackground(findViewById(R.id.lookingForFemaleButton), findViewById(R.id.lookingForFemaleImageView))

                        // Gender
                        selectedGender = userInfo.gender
                        when (userInfo.gender) {
                            "male" -> {
                                (findViewById(R.id.youAreMaleButton) as RelativeLayout).tag = enableTag
                            }
                            "female" -> {
                                (findViewById(R.id.youAreFemaleButton) as RelativeLayout).tag = enableTag
                            }
                        }
                        CompleteProfileViewHelper.setGenderBackground(findViewById(R.id.youAreMaleButton), findViewById(R.id.youAreMaleImageView))
                        CompleteProfileViewHelper.setGenderBackground(findViewById(R.id.youAreFemaleButton), findViewById(R.id.youAreFemaleImageView))

                        // Relationship
                        when (userInfo.settingsDiscoveryDiscoveryLookingForRelationship) {
                            UserInfo.LOOKING_FOR_RELATIONSHIP_STABLE_RELATIONSHIP -> {
                                setRelationship(0, false)
                            }
                            UserInfo.LOOKING_FOR_RELATIONSHIP_FRIENDSHIP -> {
                                setRelationship(1,false)
                            }
                            UserInfo.LOOKING_FOR_RELATIONSHIP_FUN -> {
                                setRelationship(2,false)
                            }
                            UserInfo.LOOKING_FOR_RELATIONSHIP_NONE -> {
                                setRelationship(3,false)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * The continue, birthday and slider views have their own listeners. So only the eight option
     * ids reach this method, and every other id is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.youAreMaleButton -> {
                setGender(true)
            }
            R.id.youAreFemaleButton -> {
                setGender(false)
            }
            R.id.lookingForMaleButton -> {
                setLookingForGender(true, true)
            }
            R.id.lookingForFemaleButton -> {
                setLookingForGender(false, true)
            }
            R.id.toStableRelationshipButton -> {
                setRelationship(0, true)
            }
            R.id.toFriendshipAndMeetPeopleButton -> {
                setRelationship(1, true)
            }
            R.id.toFunButton -> {
                setRelationship(2, true)
            }
            R.id.toIWouldRatherNotSpecifyButton -> {
                setRelationship(3, true)
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure. Only one snackbar is shown at a
     * time, naming the earliest missing choice. The age range is never checked, because it always
     * has a value.
     */
    private fun isFormValid(): Boolean {
        // Gender selected
        if (selectedGender == null) {
            SnackbarHelper.createSimpleSnackbar(coordinatorLayout, getString(R.string.choose_your_gender), true)
            return false
        }
        // Birthday entered
        if (birthday == null) {
            SnackbarHelper.createSimpleSnackbar(coordinatorLayout, getString(R.string.enter_your_birthday), true)
            return false
        }
        // Looking for sex chosen
        if (!lookingForMen && !lookingForWomen) {
            SnackbarHelper.createSimpleSnackbar(coordinatorLayout, getString(R.string.choose_gender_you_are_looking_for), true)
            return false
        }
        // Relationship kind
        if (lookingForRelationship == null) {
            SnackbarHelper.createSimpleSnackbar(coordinatorLayout, getString(R.string.choose_kind_of_relationship_what_you_are_looking_for), true)
            return false
        }
        return true
    }

    /**
     * The upper end is shown open above 65. For example, ageMin 25 and ageMax 70 give "25 - 65+",
     * and ageMax 40 gives "25 - 40". The thumbs are moved only when `adjustMarkers` is true and
     * both thumbs exist.
     */
    private fun updateAgeRange(adjustMarkers: Boolean) {
        var max = ""
        if (ageMax >= 65) {
            max = "65+"
        } else {
            max = "" + ageMax
        }
        (findViewById<TextView>(R.id.ageRangeTextView)).text = "" + ageMin + " - " + max
        if (adjustMarkers && findViewById<MultiSlider>(R.id.ageRangeMultiSlider).getThumb(0) != null &&
                 findViewById<MultiSlider>(R.id.ageRangeMultiSlider).getThumb(1) != null) {
            findViewById<MultiSlider>(R.id.ageRangeMultiSlider).getThumb(0).setValue(ageMin)
            findViewById<MultiSlider>(R.id.ageRangeMultiSlider).getThumb(1).setValue(ageMax)
        }
    }


    /**
     * Also refreshes the age label with the default 18 and 65. Relationship options are not
     * touched here, since `setRelationship` redraws all four each time.
     */
    private fun resetSelectionTags() {
        // Age Range
        updateAgeRange(false)
        // Gender
        (findViewById(R.id.youAreMaleButton) as RelativeLayout).tag = disableTag
        (findViewById(R.id.youAreFemaleButton) as RelativeLayout).tag = disableTag
        // Looking For
        (findViewById(R.id.lookingForMaleButton) as RelativeLayout).tag = disableTag
        (findViewById(R.id.lookingForFemaleButton) as RelativeLayout).tag = disableTag
    }

    /**
     * Works as a toggle within a pair. Tapping "male" always disables "female". If "male" was
     * already enabled it becomes disabled, and `selectedGender` ends up null, so the form fails
     * validation until a gender is picked again.
     */
    private fun setGender(isChosenMale: Boolean) {
        selectedGender = null
        if (isChosenMale) {
            (findViewById(R.id.youAreFemaleButton) as RelativeLayout).tag = disableTag
            if (CompleteProfileViewHelper.isGenderEnable(findViewById(R.id.youAreMaleButton))) {
                (findViewById(R.id.youAreMaleButton) as RelativeLayout).tag = disableTag
            } else {
                (findViewById(R.id.youAreMaleButton) as RelativeLayout).tag = enableTag
                selectedGender = "male"
            }
        } else {
            (findViewById(R.id.youAreMaleButton) as RelativeLayout).tag = disableTag
            if (CompleteProfileViewHelper.isGenderEnable(findViewById(R.id.youAreFemaleButton))) {
                (findViewById(R.id.youAreFemaleButton) as RelativeLayout).tag = disableTag
            } else {
                (findViewById(R.id.youAreFemaleButton) as RelativeLayout).tag = enableTag
                selectedGender = "female"
            }
        }

        // A deselect leaves `selectedGender` null, matches no branch, and sends nothing. The
        // stored gender keeps its last value.
        when (selectedGender) {
            "male" -> {
                userInfo?.updateGender("male", null)
            }
            "female" -> {
                userInfo?.updateGender("female", null)
            }
        }

        CompleteProfileViewHelper.setGenderBackground(findViewById(R.id.youAreMaleButton), findViewById(R.id.youAreMaleImageView))
        CompleteProfileViewHelper.setGenderBackground(findViewById(R.id.youAreFemaleButton), findViewById(R.id.youAreFemaleImageView))
    }

    /**
     * Tapping a button flips only that button. For example, with men on and women off, tapping
     * women gives both on, and tapping men again gives women only. All callers in this screen pass
     * true for `saveInParse`.
     */
    private fun setLookingForGender(isChosenMale: Boolean, saveInParse: Boolean) {
        if (isChosenMale) {
            lookingForMen = false
            if (CompleteProfileViewHelper.isGenderEnable(findViewById(R.id.lookingForMaleButton))) {
                (findViewById(R.id.lookingForMaleButton) as RelativeLayout).tag = disableTag
            } else {
                (findViewById(R.id.lookingForMaleButton) as RelativeLayout).tag = enableTag
                lookingForMen = true
            }
        } else {
            lookingForWomen = false
            if (CompleteProfileViewHelper.isGenderEnable(findViewById(R.id.lookingForFemaleButton))) {
                (findViewById(R.id.lookingForFemaleButton) as RelativeLayout).tag = disableTag
            } else {
                (findViewById(R.id.lookingForFemaleButton) as RelativeLayout).tag = enableTag
                lookingForWomen = true
            }
        }

        // Both flags are written on every tap, including the one that did not change.
        if (saveInParse) {
            userInfo?.updateSettingsDiscoveryShowMen(lookingForMen, null)
            userInfo?.updateSettingsDiscoveryShowWomen(lookingForWomen, null)
        }
        CompleteProfileViewHelper.setGenderBackground(findViewById(R.id.lookingForMaleButton), findViewById(R.id.lookingForMaleImageView));
        CompleteProfileViewHelper.setGenderBackground(findViewById(R.id.lookingForFemaleButton), findViewById(R.id.lookingForFemaleImageView));
    }

    /**
     * Unlike the gender options this does not toggle. Tapping the chosen option keeps it selected,
     * and the four options are exclusive.
     */
    private fun setRelationship(relationshipId: Int, save: Boolean) {
        when (relationshipId) {
            0 -> {
                lookingForRelationship = UserInfo.LOOKING_FOR_RELATIONSHIP_STABLE_RELATIONSHIP
            }
            1 -> {
                lookingForRelationship = UserInfo.LOOKING_FOR_RELATIONSHIP_FRIENDSHIP
            }
            2 -> {
                lookingForRelationship = UserInfo.LOOKING_FOR_RELATIONSHIP_FUN
            }
            3 -> {
                lookingForRelationship = UserInfo.LOOKING_FOR_RELATIONSHIP_NONE
            }
        }

        if (save) {
            userInfo?.updateSettingsDiscoveryLookingForRelationship(lookingForRelationship!!, null)
        }

        // Redraws all four options with a flag that is true only for the chosen id. Choosing 2,
        // for example, highlights the fun option and clears the other three.
        CompleteProfileViewHelper.setToBackground(findViewById(R.id.toStableRelationshipButton), findViewById(R.id.toStableRelationshipTextView), findViewById(R.id.toStableRelationshipImageView), relationshipId == 0)
        CompleteProfileViewHelper.setToBackground(findViewById(R.id.toFriendshipAndMeetPeopleButton), findViewById(R.id.toFriendshipAndMeetPeopleTextView), findViewById(R.id.toFriendshipAndMeetPeopleImageView), relationshipId == 1)
        CompleteProfileViewHelper.setToBackground(findViewById(R.id.toFunButton), findViewById(R.id.toFunTextView), findViewById(R.id.toFunImageView), relationshipId == 2)
        CompleteProfileViewHelper.setToBackground(findViewById(R.id.toIWouldRatherNotSpecifyButton), findViewById(R.id.toIWouldRatherNotSpecifyTextView), findViewById(R.id.toIWouldRatherNotSpecifyImageView), relationshipId == 3)
    }
}
