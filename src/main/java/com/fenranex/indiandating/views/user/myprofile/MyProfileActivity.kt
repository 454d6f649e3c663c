/*
 * Shows the logged-in user's profile details as editable rows. onCreate shows a progress bar and
 * fetches the UserInfo asynchronously. On success it stores the result in userInfo, which the
 * dialog and save classes read and update, and populateItems fills each row. Each row has title
 * and value text views and an edit button; setEditableItem writes the text and attaches that row's
 * action. Edits update the row text directly and send the new value to userInfo without waiting
 * for a result.
 */
package com.fenranex.indiandating.views.user.myprofile

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.parse.GetCallback
import com.parse.ParseException
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.libs.DialogHelper
import com.fenranex.indiandating.libs.StringHelper
import com.fenranex.indiandating.models.User
import com.fenranex.indiandating.models.UserInfo
import kotlinx.android.synthetic.main.activity_my_profile.*
import org.jetbrains.anko.selector

class MyProfileActivity : BaseActivity() {

    /**
     * Null until the fetch succeeds; the dialog and save handlers in this package read and update
     * it through this property.
     */
    var userInfo: UserInfo? = null

    companion object {
        /**
         * Starts this screen from any BaseActivity with an explicit intent that carries no extras.
         */
        fun open(context: BaseActivity) {
            val intent = Intent(context, MyProfileActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        // Stays shown until the fetch callback either fills the rows or reports an error.
        showIndeterminateProgressBar()

        // If no user is logged in, the safe call skips the fetch and neither branch below runs.
        User.loggedUser?.getUserInfo(object : GetCallback<UserInfo> {
            override fun done(userInfo: UserInfo?, e: ParseException?) {
                // On failure the rows are never filled and only a toast reports the error.
                if (e == null) {
                    this@MyProfileActivity.userInfo = userInfo
                    populateItems()
                } else {
                    hideIndeterminateProgressBar()
                    DialogHelper.showToast(this@MyProfileActivity, getString(R.string.an_error_has_occurred), false)
                }
            }
        })
    }

    private fun populateItems() {
        hideIndeterminateProgressBar()

        // The container is set visible here, once the data has loaded.
        itemsContainer.visibility = View.VISIBLE

        val occupationTitle = getString(R.string.occupation)
        val occupationValue = userInfo?.settingsDiscoveryOccupation
        val occupationAction = OccupationDialogAction(this)
        setEditableItem(R.id.occupationItem, occupationTitle, occupationValue, occupationAction)

        val maritalStatusTitle = getString(R.string.marital_status)
        val maritalStatus = userInfo?.settingsDiscoveryMaritalStatus
        // UserInfo converts the stored value into a display name before it is shown.
        val maritalStatusValue = UserInfo.getMaritalStatusNameByValue(maritalStatus)
        setEditableItem(R.id.maritalStatusItem, maritalStatusTitle, maritalStatusValue) {
            // The option order must match MaritalStatusMapper: index 0 is single, 1 divorced, 2
            // widowed.
            val options = listOf(
                    getString(R.string.single),
                    getString(R.string.divorced),
                    getString(R.string.widowed))

            selector(getString(R.string.choose_your_marital_status), options) { _, i ->
                setItemValue(R.id.maritalStatusItem, getString(R.string.marital_status), options[i])
                // The row shows the localized label while the mapper turns the same index into the
                // stored constant; for example, picking the second option (i = 1) stores
                // MARITAL_STATUS_DIVORCED.
                userInfo?.updateSettingsDiscoveryMaritalStatus(MaritalStatusMapper(i), null)
            }
        }

        val educationTitle = getString(R.string.education)
        val educationValue = userInfo?.settingsDiscoveryDiscoveryEducation
        val educationAction = EducationDialogAction(this)
        setEditableItem(R.id.educationItem, educationTitle, educationValue, educationAction)

        val childrenTitle = getString(R.string.children)
        // populateItems expects userInfo to be set by now; the !! throws if it is null.
        val children = userInfo!!.settingsDiscoveryDiscoveryChildren
        // StringHelper turns the boolean into a localized label for display.
        val childrenValue = StringHelper.booleanToStringLocalized(children)
        setEditableItem(R.id.childrenItem, childrenTitle, childrenValue) {
            // "Yes" comes first, so the handler below stores true only for index 0.
            val options = listOf(
                    getString(R.string.yes),
                    getString(R.string.no))

            selector(getString(R.string.do_you_have_children), options) { _, i ->
                setItemValue(R.id.childrenItem, getString(R.string.children), options[i])
                // Choosing "No" (i = 1) stores false.
                userInfo?.updateSettingsDiscoveryChildren(i == 0, null)
            }
        }

        val lookingForTitle = getString(R.string.i_am_looking_for)
        val lookingFor = userInfo!!.settingsDiscoveryDiscoveryLookingForRelationship
        val lookingForValue = UserInfo.getLookingForRelationshipNameByValue(lookingFor)
        setEditableItem(R.id.lookingForRelationshipItem, lookingForTitle, lookingForValue) {
            // The four options line up with LookingForMapper indices 0 to 3, and index 3 maps to
            // NONE.
            val options = listOf(
                    getString(R.string.stable_relationship_and_marriage),
                    getString(R.string.friendship_and_meet_people),
                    getString(R.string.`fun`),
                    getString(R.string.i_would_rather_not_specify))

            selector(getString(R.string.i_am_looking_for), options) { _, i ->
                setItemValue(R.id.lookingForRelationshipItem, getString(R.string.i_am_looking_for), options[i])
                userInfo?.updateSettingsDiscoveryLookingForRelationship(LookingForMapper(i), null)
            }
        }
    }

    /**
     * Public so the save handlers can refresh a row. It finds the row by id and sets both its
     * title and value; a null value leaves the value text empty.
     */
    fun setItemValue(id: Int, title: String, value: String?) {
        val item: RelativeLayout = findViewById(id)
        val titleTextView: TextView = item.findViewById(R.id.titleTextView)
        val valueTextView: TextView = item.findViewById(R.id.valueTextView)

        titleTextView.text = title
        valueTextView.text = value
    }

    /**
     * Shows the initial text, then binds the row's edit button; a null onEdit gives a button that
     * does nothing.
     */
    private fun setEditableItem(id: Int, title: String, value: String?, onEdit: (() -> Unit)?) {

        setItemValue(id, title, value)

        val item: RelativeLayout = findViewById(id)
        val editButton: RelativeLayout = item.findViewById(R.id.editButton)

        // Each call replaces any listener already set on this button.
        editButton.setOnClickListener(ItemEditClickListener(onEdit))
    }

}
