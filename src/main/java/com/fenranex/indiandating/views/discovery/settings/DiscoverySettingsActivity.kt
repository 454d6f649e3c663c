/*
 * Shows and edits the logged-in user's discovery preferences: which genders to show and how far
 * away to search. onCreate connects a SettingsAdapter to three listener objects, then loads the
 * user's UserInfo; once it arrives, the switch and distance rows are built from its stored values.
 * Each change goes through a UserInfo update call, and a successful update broadcasts an RxBus
 * TYPE_DISCOVERY_SETTINGS_UPDATED event, while setResult(RESULT_OK) tells the launching screen
 * that something changed. Choosing a distance first passes through a location-permission flow,
 * which may show a dialog, request a location fix and send it to the server, or open the app's
 * system settings.
 */
package com.fenranex.indiandating.views.discovery.settings

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.parse.FunctionCallback
import com.parse.GetCallback
import com.parse.ParseException
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.base.RxBus
import com.fenranex.indiandating.base.cloud.LocationController
import com.fenranex.indiandating.libs.DialogHelper
import com.fenranex.indiandating.libs.Logger
import com.fenranex.indiandating.libs.location.LocationProvider
import com.fenranex.indiandating.libs.permissions.LocationPermissionsRequest
import com.fenranex.indiandating.models.User
import com.fenranex.indiandating.models.UserInfo
import com.fenranex.indiandating.views.user.settings.SettingsAdapter
import com.fenranex.indiandating.views.user.settings.SettingsItem
import com.fenranex.indiandating.views.user.settings.viewholder.SettingsOptionSeekBarViewHolder
import com.fenranex.indiandating.views.user.settings.viewholder.SettingsOptionViewHolder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_discovery_settings.*

import java.util.ArrayList

/**
 * Rows are identified by the option id constants in the companion object, and each listener object
 * branches on those ids.
 */
class DiscoverySettingsActivity : BaseActivity() {

  private var recyclerView: RecyclerView? = null
  private var settingsAdapter: SettingsAdapter? = null
  private var userInfo: UserInfo? = null
  private var activeText: String? = null
  private var inactiveText: String? = null
  /**
   * The two switch items are kept so that ensureGenderSelected can read and flip both switches.
   */
  private var showMenSettingsItem: SettingsItem? = null
  private var showWomenSettingsItem: SettingsItem? = null
  private var distanceSettingsItem: SettingsItem? = null
  private var locationProvider: LocationProvider? = null
  /**
   * Set while the permission dialog is waiting for a choice, and cleared by either dialog button.
   * While it is true, requestLocationPermission does nothing, so repeated taps or seek-bar drags
   * cannot stack dialogs.
   */
  private var isAskingForLocation: Boolean = false

  // Constants.
  companion object {
    /**
     * Request code passed by open(), which callers can match in onActivityResult. This screen sets
     * RESULT_OK after switch and seek-bar changes.
     */
    const val REQUEST_CODE_DISCOVERY_SETTINGS_CHANGED = 3001
    private val discoveryOptionId = 2001
    private val showMenOptionId = 2002
    private val showWomenOptionId = 2003
    private val distanceOptionId = 2004
    /**
     * Seek-bar scale: 1000 km in 40 km steps gives 25 steps, and index 26 means any distance (see
     * progressToKm).
     */
    private val maxDistance = 1000
    private val distanceStep = 40
    private val minDistance = 5

    fun open(activity: BaseActivity) {
      val intent = Intent(activity, DiscoverySettingsActivity::class.java)
      activity.startActivityForResult(intent, REQUEST_CODE_DISCOVERY_SETTINGS_CHANGED)
    }
  }

  public override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_discovery_settings)

    // Set the supported ActionBar within this activity.
    setSupportActionBar(toolbar)
    setBackArrow(toolbar)

    // Init location provider.
    locationProvider = LocationProvider(this)

    activeText = getString(R.string.active)
    inactiveText = getString(R.string.inactive)

    recyclerView = findViewById(R.id.discovery_settings_recycler_view)
    recyclerView?.layoutManager = LinearLayoutManager(this)
    settingsAdapter = SettingsAdapter(this, recyclerView!!)
    recyclerView?.adapter = settingsAdapter
    settingsAdapter?.setOnOptionSwitchChangeListener(onOptionSwitchChangeListener)
    settingsAdapter?.setOnOptionSeekBarChangeListener(onOptionSeekBarChangeListener)
    settingsAdapter?.setOnItemClickListener(onItemClickListener)

    // With no logged user nothing is loaded and the list stays empty.
    if (User.isLogged()) {
      showIndeterminateProgressBar()
      // Rows are added only after UserInfo loads, because every later step dereferences userInfo
      // with !!. On failure the progress bar is hidden, a toast is shown and no rows appear.
      User.getLoggedUser()!!.getUserInfo(GetCallback { userInfo, e ->
        if (e == null) {
          this.userInfo = userInfo

          onUserInfoLoaded()
        } else {
          hideIndeterminateProgressBar()
          DialogHelper.showToast(this, getString(R.string.an_error_has_occurred), false)
        }
      })
    }
  }

  private fun onUserInfoLoaded() {
    hideIndeterminateProgressBar()
    onOptionsAdded()
    // Switch rows are added before the distance row, so the distance row ends up last.
    addSwitchItems()
    addDistanceItem()
  }

  private fun addSwitchItems() {

    val listToAdd = ArrayList<SettingsItem>()

    // Add category.
    listToAdd.add(SettingsItem(SettingsItem.Type.CATEGORY, getString(R.string.show)))

    // Add show men item.
    showMenSettingsItem = SettingsItem(SettingsItem.Type.OPTION_SWITCH,
        showMenOptionId,
        getString(R.string.men),
        if (userInfo!!.settingsDiscoveryShowMen) activeText else inactiveText,
        userInfo!!.settingsDiscoveryShowMen)

    // Add show women item.
    showWomenSettingsItem = SettingsItem(SettingsItem.Type.OPTION_SWITCH,
        showWomenOptionId,
        getString(R.string.women),
        if (userInfo!!.settingsDiscoveryShowWomen) activeText else inactiveText,
        userInfo!!.settingsDiscoveryShowWomen)


    // Each switch starts with active or inactive subtitle text taken from the stored flag,
    // matching what onOptionSwitchChangeListener writes later.
    listToAdd.add(showMenSettingsItem!!);
    listToAdd.add(showWomenSettingsItem!!);

    settingsAdapter!!.addItems(listToAdd)
  }

  /**
   * The distance row is a sub-menu opened by a click. Its subtitle comes from formatDistanceText:
   * for example, 200 reads as up to 200 km, and a stored -1 or 0 reads as any distance.
   */
  private fun addDistanceItem() {
    val listToAdd = ArrayList<SettingsItem>()

    // Add distance item.
    distanceSettingsItem = SettingsItem(SettingsItem.Type.OPTION_SUB_MENU,
        distanceOptionId,
        getString(R.string.distance),
        formatDistanceText(userInfo!!.settingsDiscoveryDistance))

    listToAdd.add(distanceSettingsItem!!);
    settingsAdapter!!.addItems(listToAdd)
  }

  private fun getDistanceSteps(): Int {
    // Integer division: 1000 / 40 = 25 steps.
    return maxDistance / distanceStep
  }

  private fun getAnyDistanceIndex(): Int {
    // One past the last step, so 26 stands for no distance limit.
    return getDistanceSteps() + 1
  }

  private fun formatDistanceText(distance: Int): String {
    // The {number} placeholder is replaced by hand, and 0 is treated like -1 as any distance.
    return if (distance == -1 || distance == 0) getString(R.string.any_distance)
    else getString(R.string.up_to_number_km).replace("{number}", "" + distance)
  }

  private fun progressToKm(progress: Int): Int {
    // Index 0 maps to the 5 km minimum and index 26 to -1 (any distance). Every other index maps
    // to index × 40, so 10 gives 400 km and 25 gives 1000 km.
    return if (progress == 0) minDistance else if (progress == getAnyDistanceIndex()) - 1 else progress * distanceStep
  }

  private fun getDistanceLabel(progress: Int): String {
    val km = progressToKm(progress)
    // Seek-bar label, which uses the short number_km text rather than the up-to text used for the
    // stored value.
    return if (km == -1) getString(R.string.any_distance)
    else getString(R.string.number_km).replace("{number}", "" + km)
  }

  private fun onOptionsAdded() {
  }

  private fun showDistanceMenu(view: View, subtitleTextView: TextView) {
    val popup = PopupMenu(this.activity, view)
    val inflater = popup.menuInflater
    inflater.inflate(R.menu.menu_discovery_settings_distance, popup.menu)
    // Item ids double as the distance in km, with -1 for any distance, so the clicked item's id is
    // sent unchanged as the new setting.
    popup.menu.add(0, 50, 0, getString(R.string.up_to_number_km).replace("{number}", "50"))
    popup.menu.add(0, 200, 0, getString(R.string.up_to_number_km).replace("{number}", "200"))
    popup.menu.add(0, 500, 0, getString(R.string.up_to_number_km).replace("{number}", "500"))
    popup.menu.add(0, 1000, 0, getString(R.string.up_to_number_km).replace("{number}", "1000"))
    popup.menu.add(0, -1, 0, R.string.any_distance)

    // The subtitle takes the item's title at once, before the server call finishes, and is not
    // reverted if the update fails. Only a successful update broadcasts the RxBus event.
    popup.setOnMenuItemClickListener { item: MenuItem? ->

      // Populate field.
      subtitleTextView.text = item?.title

      // Update settings.
      userInfo!!.updateSettingsDiscoveryDistance(item!!.itemId,
          FunctionCallback { stringStringHashMap, e ->
            if (e == null) {
              RxBus.getInstance().send(RxBus.Item(RxBus.Type.TYPE_DISCOVERY_SETTINGS_UPDATED))
            }
          })
      true
    }
    popup.show()
  }

  /**
   * We ensure at least one of them is checked (men/women).
   */
  private fun ensureGenderSelected(isShowMen: Boolean) {
    // Acts only when both switches are off. Unchecking men (isShowMen true) turns women back on,
    // and unchecking women turns men back on, so at least one gender stays selected.
    if (showWomenSettingsItem!!.switchCompat != null && showMenSettingsItem != null &&
        !showWomenSettingsItem!!.switchCompat!!.isChecked && !showMenSettingsItem!!.switchCompat!!.isChecked) {
      if (isShowMen) {
        showWomenSettingsItem!!.switchCompat!!.isChecked = true;
      } else {
        showMenSettingsItem!!.switchCompat!!.isChecked = true;
      }
    }
  }

  private val onOptionSwitchChangeListener = object : SettingsAdapter.OnOptionSwitchChangeListener {
    override fun onChange(id: Int, value: Boolean, viewHolder: SettingsOptionViewHolder) {

      // The discovery-enable update passes no callback, so unlike the other updates it broadcasts
      // no RxBus event.
      if (id == discoveryOptionId) {
        userInfo!!.updateSettingsDiscoveryEnable(value, null)
      } else if (id == showMenOptionId) {
        userInfo!!.updateSettingsDiscoveryShowMen(value, FunctionCallback { stringStringHashMap, e ->
          if (e == null) {
            RxBus.getInstance().send(RxBus.Item(RxBus.Type.TYPE_DISCOVERY_SETTINGS_UPDATED))
          }
        })

        // The subtitle is changed locally whether or not the server update succeeds.
        if (value) {
          viewHolder.mSubtitleTextView.text = activeText
        } else {
          viewHolder.mSubtitleTextView.text = inactiveText
          // Only turning a switch off can leave both switches off, so only this branch enforces a
          // gender.
          ensureGenderSelected(true)
        }
      } else if (id == showWomenOptionId) {
        userInfo!!.updateSettingsDiscoveryShowWomen(value, FunctionCallback { stringStringHashMap, e ->
          if (e == null) {
            RxBus.getInstance().send(RxBus.Item(RxBus.Type.TYPE_DISCOVERY_SETTINGS_UPDATED))
          }
        })

        if (value) {
          viewHolder.mSubtitleTextView.text = activeText
        } else {
          viewHolder.mSubtitleTextView.text = inactiveText
          ensureGenderSelected(false)
        }
      }


      // Set for every switch id, so the caller started through open() receives RESULT_OK.
      setResult(Activity.RESULT_OK)
    }
  }

  private val onOptionSeekBarChangeListener = object : SettingsAdapter.OnOptionSeekBarChangeListener {
    override fun onStartChanging(id: Int, value: Int, viewHolder: SettingsOptionSeekBarViewHolder) {
      if (id == distanceOptionId) {
        // Touching the distance seek bar starts the permission flow with a no-op callback, so the
        // outcome does not affect the drag handling here.
        requestLocationPermission({})
      }
    }

    override fun onChange(id: Int, value: Int, viewHolder: SettingsOptionSeekBarViewHolder) {
      if (id == distanceOptionId) {
        // During the drag only the label follows the seek bar; nothing is saved until
        // onStopChanging.
        viewHolder.mSubtitleTextView.text = getDistanceLabel(value)
      }
    }

    override fun onStopChanging(id: Int, value: Int, viewHolder: SettingsOptionSeekBarViewHolder) {
      if (id == distanceOptionId) {
        var distanceToUpdate: Int
        // The any-distance index is mapped to -1 explicitly, which is the same value progressToKm
        // returns for it.
        if (value == getAnyDistanceIndex()) {
          distanceToUpdate = -1
        } else {
          distanceToUpdate = progressToKm(value)
        }

        userInfo!!.updateSettingsDiscoveryDistance(distanceToUpdate, FunctionCallback { stringStringHashMap, e ->
          if (e == null) {
            RxBus.getInstance().send(RxBus.Item(RxBus.Type.TYPE_DISCOVERY_SETTINGS_UPDATED))
          }
        })
      }

      // Set even when the id is not the distance option.
      setResult(Activity.RESULT_OK)
    }
  }

  /**
   * @param afterPermissionOkCallback Optional.
   */
  private fun requestLocationPermission(afterPermissionOkCallback: ((Boolean) -> Unit)?) {
    // Nothing happens without a logged user or while a dialog is pending, and in those cases the
    // callback is never invoked.
    if (User.isLogged()) {
      if (!isAskingForLocation) {
        if (LocationPermissionsRequest.hasPermissions()) {
          // When permission is already held, the callback gets true immediately and a location fix
          // is requested in the background without waiting for its result.
          afterPermissionOkCallback?.invoke(true)
          startLocationRequest(null)
        } else {
          isAskingForLocation = true

          DialogHelper.showTwoOptionsDialog(this, true, getString(R.string.location),
              getString(R.string.to_show_you_results_based_on_your_location_you_need_to_accept_location_permissions),
              getString(R.string.accept_permissions),
              getString(android.R.string.cancel),
              object : DialogHelper.OnSimpleTwoOptionsClickListener {

                override fun onOption1Click() {
                  isAskingForLocation = false
                  // Here the success flag carries the rationale result from startLocationRequest.
                  // A denial with no rationale to show opens this app's system settings page, a
                  // denial with a rationale does nothing, and a null exception means a location
                  // was obtained, so the callback gets true.
                  startLocationRequest { success: Boolean, exception: Exception? ->
                    // Android M+ Permission Check.
                    if (exception != null && !success) {
                      // If user has denied the permission previously goto settings.
                      val intent: Intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                      intent.data = Uri.fromParts("package", getPackageName(), null)
                      startActivityForResult(intent, 0)
                    } else if (exception == null) {
                      afterPermissionOkCallback?.invoke(true)
                    }
                  }
                }

                override fun onOption2Click() {
                  // Cancel reports false, so the distance menu is not shown.
                  afterPermissionOkCallback?.invoke(false)
                  isAskingForLocation = false
                }

              })
        }
      }
    }
  }

  /**
   * Starts the location request and shows a request permission dialog if needed.
   */
  private fun startLocationRequest(successCallback: ((Boolean, Exception?) -> Unit)?) {

    // A fresh provider replaces the one created in onCreate, so onRequestPermissionsResult
    // forwards results to the provider that made this request.
    locationProvider = LocationProvider(this)
    locationProvider?.setSuccessCallback { locationResult: LocationProvider.LocationResult?,
                                           e: ParseException? ->

          Logger.error(e);

          // On success the callback receives (false, null). UserInfo is then fetched and the new
          // location is sent through LocationController on the io scheduler, ignoring both the
          // result and any error of that upload.
          if (e == null) {
            // Update user location in Parse.
            successCallback?.invoke(false, null)

            User.getLoggedUser()?.getUserInfo(GetCallback { userInfo, e ->
              if (e == null) {
                LocationController.updateMyLocation(locationResult!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({

                    }, {

                    })
              }
            })
          } else if (e.code == LocationProvider.PERMISSION_DENIED) {
            // Android M+ ACCESS_FINE_LOCATION check
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
              // Below Android M, or for any other error code, the callback is never invoked and
              // the flow simply ends.
              successCallback?.invoke(shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION), e)
            }
          }
        }

    locationProvider?.request();
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Permission results are passed to the current LocationProvider, which handles the request it
    // made.
    locationProvider?.onRequestPermissionsResult(requestCode, permissions, grantResults)
  }

  private val onItemClickListener = object : SettingsAdapter.OnItemClickListener {
    override fun onItemClick(id: Int, holder: SettingsOptionViewHolder) {
      // Clicking the distance row shows the popup only when permission is granted or already held.
      // Exceptions while building the popup are logged instead of propagating.
      if (id == distanceOptionId) {
        requestLocationPermission { success: Boolean ->
          if (success) {
            try {
              showDistanceMenu(holder.mContainerRelativeLayout, holder.mSubtitleTextView)
            } catch (e: Exception) {
              Logger.error(e)
            }
          }
        }
      }
    }
  }
}
