/*
 * Shows one chat thread between the logged-in user and a partner. It opens either with an existing
 * conversation id or with a target user-info id, which first creates the conversation through
 * ConversationController. Once a NormalConversation arrives, bindConversation stores it in the
 * conversation field that most handlers check first, sets input state from its blocked flag,
 * fetches the partner's DiscoveryUser and starts observing the stored conversation row. The
 * message list is redrawn from a LiveData query of local messages through a diff computed off the
 * main thread, so it follows the database rather than the send calls. Text, clear, hide and
 * favourite changes are written to local queue tables, while photos and videos upload behind a
 * progress dialog.
 */
package com.fenranex.indiandating.views.conversation.conversation

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.parse.ParseException
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.base.RxBus
import com.fenranex.indiandating.base.ads.AdsHelper
import com.fenranex.indiandating.base.ads.BannerAd
import com.fenranex.indiandating.base.cloud.ConversationController
import com.fenranex.indiandating.base.cloud.DiscoveryController
import com.fenranex.indiandating.base.cloud.UserInfoController
import com.fenranex.indiandating.conversation.normal.NormalConversationManager
import com.fenranex.indiandating.libs.DialogHelper
import com.fenranex.indiandating.libs.Image
import com.fenranex.indiandating.libs.LinearLazyLoader
import com.fenranex.indiandating.libs.StringHelper
import com.fenranex.indiandating.libs.ViewHelper
import com.fenranex.indiandating.libs.views.SupportLinearLayoutManager
import com.fenranex.indiandating.models.DiscoveryUser
import com.fenranex.indiandating.models.Message
import com.fenranex.indiandating.models.NormalConversation
import com.fenranex.indiandating.models.User
import com.fenranex.indiandating.models.UserInfo
import com.fenranex.indiandating.models.room.RoomConversationQueue
import com.fenranex.indiandating.models.room.RoomMessage
import com.fenranex.indiandating.models.room.RoomMessageQueue
import com.fenranex.indiandating.views.gallery.newgallery.NewPhotosGalleryActivity
import com.fenranex.indiandating.views.mediapicker.MediaPickerBottomSheetDialogFragment
import com.fenranex.indiandating.views.user.newprofile.NewProfileActivity
import com.fenranex.indiandating.views.user.reports.report.ReportUserActivity
import com.fenranex.indiandating.views.videoplayer.VideoPlayerActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.android.synthetic.main.activity_conversation.*
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import org.jetbrains.anko.alert
import org.jetbrains.anko.noButton
import org.jetbrains.anko.yesButton

class ConversationActivity : BaseActivity() {

    /**
     * Intent extra keys and request codes shared by the open helpers and onCreate; the
     * conversation type itself travels under the literal key "type".
     */
    companion object {
        var PARAM_CONVERSATION_ID = "conversationId"
        var PARAM_TARGET_USER_INFO_ID = "targetUserInfoId"
        var PARAM_CAME_FROM_NOTIFICATION = "cameFromNotification"
        val PARAM_TYPE_CREATE_CONVERSATION = "createConversation"
        val REQUEST_CODE_IMAGE_SELECTOR = 4050
        /**
         * onActivityResult matches this code and reloads the conversation when the profile screen
         * returns RESULT_OK.
         */
        val REQUEST_CODE_OPEN_PROFILE_ACTIVITY = 2301

        /**
         * Builds the same create-type intent as open(activity, UserInfo) but takes the id
         * directly; onCreate honours the target id only when no conversation id extra is present.
         */
        fun openByUserInfoId(activity: BaseActivity, userId: String) {
            val intent = Intent(activity, ConversationActivity::class.java)
            intent.putExtra("type", PARAM_TYPE_CREATE_CONVERSATION)
            intent.putExtra(PARAM_TARGET_USER_INFO_ID, userId)
            activity.startActivity(intent)
        }

        fun open(activity: BaseActivity, targetUserInfo: UserInfo) {
            val intent = Intent(activity, ConversationActivity::class.java)
            intent.putExtra("type", PARAM_TYPE_CREATE_CONVERSATION)
            intent.putExtra(PARAM_TARGET_USER_INFO_ID, targetUserInfo.objectId)
            activity.startActivity(intent)
        }

        /**
         * With a conversation id extra, onCreate takes the load path and starts observing stored
         * messages right away.
         */
        fun open(activity: BaseActivity, conversationId: String) {
            val intent = Intent(activity, ConversationActivity::class.java)
            intent.putExtra(PARAM_CONVERSATION_ID, conversationId)
            activity.startActivity(intent)
        }

        /**
         * Adds the flag that onCreate copies into cameFromNotification; false is used when the
         * extra is missing.
         */
        fun open(activity: BaseActivity, conversationId: String, cameFromNotification: Boolean) {
            val intent = Intent(activity, ConversationActivity::class.java)
            intent.putExtra(PARAM_CONVERSATION_ID, conversationId)
            intent.putExtra(PARAM_CAME_FROM_NOTIFICATION, cameFromNotification)
            activity.startActivity(intent)
        }
    }

    /**
     * Null until a load or create succeeds; sending, clearing, deleting, picking media and
     * toggling the favourite each check it and do nothing while it is null.
     */
    private var conversation: NormalConversation? = null
    /**
     * Partner profile fetched in bindConversation; until it arrives the profile photo click does
     * nothing, the report item is not made visible and refreshBlockedState returns without a
     * query.
     */
    private var discoveryUser: DiscoveryUser? = null
    private var linearLayoutManager: SupportLinearLayoutManager? = null
    private var conversationAdapter: ConversationAdapter? = null
    private var mediaPicker: MediaPickerBottomSheetDialogFragment? = null
    private var attachmentProgressDialog: ProgressDialog? = null
    private var cameFromNotification = false
    /**
     * Chooses which of the block or unlock menu items setupToolbarMenu shows; set by
     * refreshBlockedState and by the block and unblock success handlers.
     */
    private var blocked = false
    /**
     * Filled from the logged user's info before banner ads are set up.
     */
    private var userInfo: UserInfo? = null
    /**
     * Set when a clear is queued, so that the next empty message list hides the spinner; an empty
     * list without it leaves the spinner showing.
     */
    private var clearPending = false
    /**
     * Value the favourite icon currently shows; the menu toggle flips this field rather than
     * conversation.favorite.
     */
    private var favorite: Boolean? = null
    /**
     * Kept apart from addDisposable so onPause can drop only the bus subscription;
     * CompositeDisposable.clear disposes its members but stays usable for the next onResume.
     */
    private val rxBusDisposables by lazy { CompositeDisposable() }
    private val conversationManager by lazy { ConversationManager() }
    /**
     * Runs when the adapter's lazy loader asks for more; result and error are both ignored, so the
     * list changes only through the message observer.
     */
    private val loadMoreListener =
        LinearLazyLoader.OnLoadMoreListener {
            execute {
                conversation?.findOlderMessages()?.subscribeOn(Schedulers.io())
                    ?.observeOn(Schedulers.io())
                    ?.subscribe({}, {})
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversation)
        // Empty title so the toolbar's own name and photo views are what show.
        toolbar.title = ""

        // Built before any conversation is loaded: blocked is false so the block item is shown,
        // and no favourite state is applied yet.
        setupToolbarMenu()

        backArrowContainer.setOnClickListener {
            finish()
        }

        mediaPicker = MediaPickerBottomSheetDialogFragment.Builder()
            .enablePhotoCameraButton(true)
            .enableGalleryButton(true)
            .enableVideoButton(true)
            .build()

        // With reverseLayout, position 0 is drawn at the bottom, so the newest message lives at
        // index 0 and scrolling to 0 means scrolling to the latest.
        linearLayoutManager = SupportLinearLayoutManager(this)
        linearLayoutManager!!.reverseLayout = true
        messagesRecyclerView.layoutManager = linearLayoutManager
        conversationAdapter = ConversationAdapter(this, messagesRecyclerView)
        messagesRecyclerView.adapter = conversationAdapter
        // Links the adapter's paging to loadMoreListener, which fetches older messages.
        conversationAdapter!!.lazyLoader.setOnLoadMoreListener(loadMoreListener)
        conversationAdapter!!.setOnItemClickListener(object : ConversationAdapter.OnItemClickListener {
            override fun onPhotoClick(photoId: String) {
                conversation?.let {
                    // Photo taps open the gallery scoped to this conversation; taps before a
                    // conversation is bound are ignored.
                    NewPhotosGalleryActivity.openByConversation(activity, it.conversationId, photoId)
                }
            }

            override fun onVideoClick(videoId: String) {
                if (conversation != null) {
                    VideoPlayerActivity.open(activity, videoId)
                }
            }
        })

        // Hidden later by a non-empty list, a successful loadNewMessages, a pending clear or a
        // load or create error.
        showIndeterminateProgressBar()

        cameFromNotification = intent.getBooleanExtra(PARAM_CAME_FROM_NOTIFICATION, false)
        val conversationId = intent.getStringExtra(PARAM_CONVERSATION_ID)

        // A conversation id takes priority over the create type; with neither extra nothing is
        // loaded and the spinner keeps showing.
        if (conversationId != null) {
            loadConversation(conversationId)
            // Stored messages are observed by id at once, before the conversation itself is
            // fetched; the create path starts observing only after the server returns an id.
            observeMessages(conversationId)
        } else {
            val type = intent.getStringExtra("type")
            if (type != null && type == PARAM_TYPE_CREATE_CONVERSATION) {
                // Create path: the server call yields the conversation, and bindConversation plus
                // observeMessages run from its success handler.
                val targetUserInfoId: String = intent.getStringExtra(PARAM_TARGET_USER_INFO_ID)
                createConversation(targetUserInfoId)
            }
        }

        sendRelativeLayout.setOnClickListener {
            // The text is trimmed twice, once by Kotlin trim and once by StringHelper.trim.
            val textMessage = StringHelper.trim(newMessageEditText.text.toString().trim())
            // Whitespace-only text, or a tap before the conversation is bound, does nothing and
            // leaves the typed text in the box.
            if (textMessage.isNotEmpty() && conversation != null) {
                newMessageEditText.setText("")
                val message = Message()
                // An immediate local item is inserted at index 0, the bottom of the reversed list,
                // before the queue write; a later database emission replaces the list through the
                // diff.
                message.initFakeText(textMessage)
                conversationAdapter?.let {
                    it.addItemAndRefresh(
                        0,
                        ConversationAdapter.getConversationItem(message.toRoomMessage(conversation!!.conversationId))
                    )
                }

                execute {
                    // Queue write on the io scheduler with result and error ignored; nothing on
                    // screen reports a failure.
                    RoomMessageQueue.createText(conversation!!.conversationId, textMessage)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe({}, {})
                }

                // Scrolls to position 0, which the reversed layout shows as the newest message.
                messagesRecyclerView.smoothScrollToPosition(0)
            }
        }

        // Callbacks route picked photos, shots and videos to sendPhoto and sendVideo.
        mediaPicker?.setMediaPickerCallback(mediaPickerCallback)

        attachmentRelativeLayout.setOnClickListener {
            // Skips showing the picker fragment while the activity is finishing.
            if (!isFinishing) {
                mediaPicker?.show(supportFragmentManager, "MEDIA_PICKER")
            }
        }

        // When there is no logged user the whole chain is null, so banner ads are never set up.
        val disposable = User.getLoggedUser()?.userInfoAsync
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                {
                    userInfo = it
                    setupBannerAds()
                },
                {}
            )

        addDisposable(disposable)

    }

    /**
     * Shows a banner only when shouldShowAdsAsync emits true and the activity is not finishing; an
     * error is ignored and leaves no banner.
     */
    private fun setupBannerAds() {
        addDisposable(
            AdsHelper.shouldShowAdsAsync()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        if (it && !isFinishing) {
                            val bannerAd = BannerAd(this)
                            bannerAd.loadForChat(bannerContainer)

                            // On small screens the banner is hidden while the keyboard is open
                            if (resources.getBoolean(R.bool.is_small_screen)) {
                                KeyboardVisibilityEvent.setEventListener(activity) { isOpen ->
                                    bannerContainer.visibility = if (isOpen) View.GONE else View.VISIBLE
                                }
                            }
                        }
                    },
                    {}
                )
        )
    }

    /**
     * Called from every onResume and paired with rxBusDisposables.clear in onPause, so only one
     * bus subscription is active at a time.
     */
    private fun subscribeToBus() {
        val disposable = RxBus.getInstance().bus
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { message ->
                    when (message.type) {
                        RxBus.Type.TYPE_CONVERSATION_NEW_MESSAGE -> {
                            // Only new-message events whose item is a String conversation id are
                            // handled; other types and items are ignored.
                            val cid = message.item as? String
                            if (cid != null) {
                                // For this thread the read marker is updated and new messages are
                                // fetched; for any other thread only the unread badge beside the
                                // back arrow is refreshed.
                                if (cid == conversation?.conversationId) {
                                    execute {
                                        conversationManager.updateLastMessageReadAt(cid)
                                        conversation?.findNewMessagesAsync()
                                            ?.subscribeOn(Schedulers.io())
                                            ?.observeOn(AndroidSchedulers.mainThread())
                                            ?.subscribe({}, {})
                                    }
                                } else
                                    conversationManager.updateLeftArrowUnreadConversationsCount(
                                        unreadConversationsCountRelativeLayout,
                                        unreadConversationsCountTextView
                                    )
                            }
                        }
                    }
                },
                {}
            )

        rxBusDisposables.add(disposable)
    }

    private fun observeMessages(conversationId: String) {
        // Bound to this activity's lifecycle, so updates arrive only while it is started and stop
        // when it is destroyed.
        Application.getDatabase().roomMessageDao().findLive(conversationId).observe(
            this,
            Observer {
                showMessages(it)
            }
        )
    }

    /**
     * Each emission of the stored conversation row replaces the conversation field and rebuilds
     * the menu, so the favourite icon follows the stored value.
     */
    private fun observeConversation(conversationId: String) {
        Application.getDatabase().roomConversationDao().findLive(conversationId).observe(
            this,
            Observer {
                // A null row, as once the conversation is gone from storage, leaves the last bound
                // conversation in place.
                if (it != null) {
                    this.conversation = it.toNormalConversation()
                    setupToolbarMenu()
                }
            }
        )
    }

    private fun showMessages(messages: List<RoomMessage>?) {
        // Items are built on the main thread; only the diff against the adapter's current data
        // runs on the computation scheduler.
        val items = ConversationAdapter.getConversationItems(messages)
        execute {
            conversationAdapter?.calculateDiff(items)
                ?.subscribeOn(Schedulers.computation())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(
                    {
                        conversationAdapter?.updateDataSet(it, items)

                        // A non-empty list always hides the spinner; an empty one hides it only
                        // after a queued clear, then resets the flag so later empty lists do not.
                        if (items.isNotEmpty())
                            hideIndeterminateProgressBar()
                        else if (clearPending) {
                            hideIndeterminateProgressBar()
                            clearPending = false
                        }

                        // Auto-scrolls only when the user is near the newest messages: positions 0
                        // to 2 pass, while someone reading at position 10 is not moved;
                        // RecyclerView reports -1 when no item is fully visible, which also
                        // passes.
                        if (linearLayoutManager!!.findFirstCompletelyVisibleItemPosition() < 3) {
                            linearLayoutManager?.scrollToPosition(0)
                        }
                    },
                    {}
                )
        }
    }

    /**
     * Success hides the spinner even if no messages are stored; an error is ignored and leaves the
     * spinner up.
     */
    private fun loadNewMessages() {
        execute {
            conversation?.findNewMessagesAsync()
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(
                    { hideIndeterminateProgressBar() },
                    {}
                )
        }
    }

    /**
     * A failure hides the spinner and shows a generic error toast; no conversation is bound, so
     * input stays as the layout set it.
     */
    private fun createConversation(targetUserInfoId: String) {
        execute {
            ConversationController.create(targetUserInfoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { conversation ->
                        bindConversation(conversation, null)
                        observeMessages(conversation.conversationId)
                    },
                    {
                        hideIndeterminateProgressBar()
                        DialogHelper.showToast(this, getString(R.string.an_error_has_occurred), false)
                    }
                )
        }
    }

    /**
     * Uses fromServer false; block and unblock call openConversation directly with true.
     */
    private fun loadConversation(conversationId: String) {
        openConversation(conversationId, false, null)
    }

    private fun openConversation(conversationId: String, fromServer: Boolean, onDone: (() -> Unit)?) {
        // Input stays disabled and the keyboard hidden until bindConversation decides from the
        // conversation's blocked flag.
        ViewHelper.disableEditText(newMessageEditText)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        execute {
            conversationManager.getConversationOnlineOffline(conversationId, fromServer)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        bindConversation(it, onDone)
                    },
                    {
                        hideIndeterminateProgressBar()
                        DialogHelper.showToast(this, getString(R.string.an_error_has_occurred), false)
                    }
                )
        }

        // Marks the conversation read at call time, without waiting for the load result.
        conversationManager.updateLastMessageReadAt(conversationId)
    }

    private fun bindConversation(
        conversation: NormalConversation,
        onDone: (() -> Unit)?
    ) {
        // Assigned first because loadNewMessages reads this field.
        this.conversation = conversation

        loadNewMessages()

        // The conversation's own blocked flag controls the edit box and the toolbar icon; the
        // activity's blocked field, set elsewhere, only controls the menu items.
        if (!conversation.blocked) {
            ViewHelper.enableEditText(newMessageEditText)
            toolbarBlockedIconImageView.visibility = View.GONE
        } else {
            ViewHelper.disableEditText(newMessageEditText)
            toolbarBlockedIconImageView.visibility = View.VISIBLE
        }

        title = conversation.title
        toolbarDisplayNameTextView.text = conversation.title

        Image.load(activity, this.conversation?.photoThumbnailUrl, toolbarProfilePhotoImageView)

        // The click stays inert until discoveryUser is fetched below; the request code lets
        // onActivityResult reload on RESULT_OK.
        toolbarProfilePhotoImageView.setOnClickListener {
            discoveryUser?.let {
                NewProfileActivity.open(this, it, REQUEST_CODE_OPEN_PROFILE_ACTIVITY)
            }
        }

        execute {
            // Without a partner user-info id no profile is fetched, so the report item stays
            // hidden and the blocked state is never refreshed.
            conversation.partnerUserInfoId?.let { partnerUserInfoId ->
                DiscoveryController.get(partnerUserInfoId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            this.discoveryUser = it
                            // Runs only now because refreshBlockedState needs the partner's
                            // userInfoId.
                            refreshBlockedState()
                        },
                        {}
                    )
            }
        }

        // Each bind registers a row observer for this id; onDone then runs last, after all views
        // and listeners are set.
        observeConversation(conversation.conversationId)

        onDone?.invoke()
    }

    /**
     * Waits for the logged user's info, drops its value, then asks UserInfoController.isBlocked
     * for the partner's user-info id; the answer sets blocked and rebuilds the menu, and errors
     * change nothing.
     */
    private fun refreshBlockedState() {
        discoveryUser?.let {
            execute {
                User.getLoggedUser()?.userInfoAsync?.flatMap { _ ->
                    UserInfoController.isBlocked(it.userInfoId)
                }?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                    {
                        blocked = it
                        setupToolbarMenu()
                    },
                    {}
                )
            }
        }
    }

    /**
     * A single gallery image and a camera shot both go to sendPhoto, a captured video to
     * sendVideo; multiple selection and dismissal do nothing.
     */
    private val mediaPickerCallback = object : MediaPickerBottomSheetDialogFragment.MediaPickerCallback {
        override fun onMediaPickerDismiss() {
        }

        override fun onSingleImageSelected(file: File) {
            if (conversation != null)
                sendPhoto(file)
        }

        override fun onMultipleImageSelected(files: List<File>) {
        }

        override fun onPhotoShot(file: File) {
            if (conversation != null)
                sendPhoto(file)
        }

        override fun onVideoCapture(file: File) {
            if (conversation != null)
                sendVideo(file)
        }
    }

    /**
     * Inserts an uploaded message at index 0 at once, so it shows at the bottom before any
     * database emission.
     */
    private fun addMessage(message: RoomMessage) {
        conversationAdapter?.addItemAndRefresh(0, ConversationAdapter.getConversationItem(message))
    }

    /**
     * Asks for confirmation first; on yes the spinner shows and a clear is queued, and
     * clearPending lets the resulting empty list hide that spinner.
     */
    private fun clearConversation() {
        val clear: () -> Unit = {
            showIndeterminateProgressBar()
            conversation?.let {
                clearPending = true
                execute {
                    RoomConversationQueue.createClear(it.conversationId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe({}, {})
                }
            }
        }

        this.alert(
            R.string.are_you_sure_you_want_to_delete_all_messages_in_this_conversation,
            R.string.clear_conversation
        ) {
            // Only the yes button runs the clear; no just closes the dialog.
            yesButton { clear.invoke() }
            noButton {}
        }
            .show()
    }

    /**
     * Queues a hide for this conversation and finishes the activity without waiting for the queue
     * write to complete.
     */
    private fun deleteConversation() {
        if (conversation == null)
            return

        this.alert(
            activity.getString(R.string.do_you_want_to_delete_this_conversation),
            activity.getString(R.string.delete)
        ) {
            positiveButton(android.R.string.yes) {
                showIndeterminateProgressBar()

                execute {
                    RoomConversationQueue.createHide(conversation!!.conversationId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe({}, {})
                }

                // Finishing here means the spinner shown above is never hidden by this screen.
                finish()
            }
            negativeButton(android.R.string.no) {}
        }
            .show()
    }

    /**
     * Each upload gets a fresh non-cancelable dialog; error and done both dismiss it, and done
     * also inserts the returned message at the bottom.
     */
    private fun sendPhoto(file: File) {
        if (conversation == null) return

        createProgressDialog()

        attachmentProgressDialog?.show()

        val cb: NormalConversationManager.ProgressCallback = object :
            NormalConversationManager.ProgressCallback {
            override fun error(error: ParseException) {
                dismissProgressDialog(attachmentProgressDialog)
            }

            override fun done(message: RoomMessage) {
                dismissProgressDialog(attachmentProgressDialog)
                addMessage(message)
            }

            override fun progress(progress: Int) {
                attachmentProgressDialog?.progress = progress
            }
        }

        // The upload's disposable is registered with addDisposable.
        addDisposable(NormalConversationManager.createPhoto(conversation!!.conversationId, file, cb))
    }

    /**
     * Same flow as sendPhoto but through NormalConversationManager.createVideo.
     */
    private fun sendVideo(file: File) {
        if (conversation == null)
            return

        createProgressDialog()

        attachmentProgressDialog?.show()

        val cb: NormalConversationManager.ProgressCallback = object :
            NormalConversationManager.ProgressCallback {
            override fun error(error: ParseException) {
                dismissProgressDialog(attachmentProgressDialog)
            }

            override fun done(message: RoomMessage) {
                dismissProgressDialog(attachmentProgressDialog)
                addMessage(message)
            }

            override fun progress(progress: Int) {
                attachmentProgressDialog?.progress = progress
            }
        }

        NormalConversationManager.createVideo(conversation!!.conversationId, file, cb)
    }

    /**
     * Skips when finishing or not showing; runOnUiThread runs the dismissal on the main thread
     * whichever thread invoked the callback, and only exceptions thrown during the call itself are
     * caught.
     */
    private fun dismissProgressDialog(dialog: ProgressDialog?) {
        if (!isFinishing) {
            dialog?.let {
                if (it.isShowing) {
                    try {
                        runOnUiThread { it.dismiss() }
                    } catch (ignored: Exception) {
                    }
                }
            }
        }
    }

    /**
     * Each call replaces attachmentProgressDialog with a new horizontal bar from 0 to 100 that the
     * user cannot cancel.
     */
    private fun createProgressDialog() {
        attachmentProgressDialog = ProgressDialog(activity)
        attachmentProgressDialog?.setCancelable(false)
        attachmentProgressDialog?.setMessage(getString(R.string.loading))
        attachmentProgressDialog?.isIndeterminate = false
        attachmentProgressDialog?.max = 100
        attachmentProgressDialog?.progress = 0
        attachmentProgressDialog?.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so the picker can receive camera and gallery results.
        mediaPicker?.onActivityResult(requestCode, resultCode, data)

        // A confirmed return from the profile screen reloads the conversation through the local
        // path, picking up changes made there.
        if (requestCode == REQUEST_CODE_OPEN_PROFILE_ACTIVITY && resultCode == Activity.RESULT_OK) {
            conversation?.let {
                loadConversation(it.conversationId)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so the picker can continue after the user answers its permission prompts.
        mediaPicker?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()

        // Once a conversation is bound, each resume fetches messages that arrived while away and
        // marks the thread read.
        if (conversation != null) {
            loadNewMessages()
            conversationManager.updateLastMessageReadAt(conversation!!.conversationId)
        }

        subscribeToBus()
    }

    override fun onPause() {
        // Stops bus events while paused; onResume fetches new messages again, so events missed
        // meanwhile are caught up.
        rxBusDisposables.clear()
        super.onPause()
    }

    /**
     * Rebuilt from scratch on every call: both block items are hidden and exactly one is shown
     * according to blocked, and the report item is shown once discoveryUser is known.
     */
    private fun setupToolbarMenu() {
        toolbar.menu.clear()
        toolbar.inflateMenu(R.menu.menu_conversation)

        toolbar.menu.findItem(R.id.action_settings_unlock_user).isVisible = false
        toolbar.menu.findItem(R.id.action_settings_block_user).isVisible = false
        if (blocked) {
            toolbar.menu.findItem(R.id.action_settings_unlock_user).isVisible = true
        } else
            toolbar.menu.findItem(R.id.action_settings_block_user).isVisible = true

        discoveryUser?.let {
            toolbar.menu.findItem(R.id.action_settings_report_user).isVisible = true
        }
        // The favourite icon shows the loaded conversation's state.
        conversation?.let { updateFavoriteIcon(it.favorite) }

        toolbar.setOnMenuItemClickListener {
            onMenuItemSelected(it.itemId)

            // Returning true marks every menu click as handled.
            true
        }
    }

    /**
     * A filled icon means favourite and an outlined one not; mutate keeps the black colour filter
     * from changing other users of the same drawable.
     */
    private fun updateFavoriteIcon(fav: Boolean) {
        toolbar.menu.findItem(R.id.action_settings_favorite).isVisible = true

        val resId = if (fav) R.drawable.ic_favorite_white_24dp else R.drawable.ic_favorite_border_white_24dp
        val color = ContextCompat.getColor(this, R.color.colorBlack)

        val tint: (drawable: Drawable) -> Unit = {
            it.mutate()
            it.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }

        toolbar.menu.findItem(R.id.action_settings_favorite).setIcon(resId)
        tint.invoke(toolbar.menu.findItem(R.id.action_settings_favorite).icon)

        // The toggle below reads this back, so it stays null until a conversation has loaded.
        this.favorite = fav
    }

    /**
     * Dispatches toolbar items to delete, clear, block, unblock, favourite and report handlers;
     * ids not listed do nothing.
     */
    private fun onMenuItemSelected(id: Int) {
        when (id) {
            R.id.action_settings_delete_conversation -> {
                deleteConversation()
            }
            R.id.action_settings_clear_conversation -> {
                clearConversation()
            }
            R.id.action_settings_block_user -> {
                // The {display_name} placeholder is replaced with the conversation title, or
                // removed when no conversation is bound.
                DialogHelper.showYesNoDialog(
                    activity,
                    getString(R.string.block),
                    getString(R.string.would_you_like_to_block_to_display_name)
                        .replace("{display_name}", (conversation?.title ?: "")),
                    object : DialogHelper.OnSimpleClickListener {
                        override fun onNoClick() {
                        }

                        override fun onYesClick() {
                            // Nothing happens when no conversation or partner user id is known.
                            conversation?.partnerUseId?.let { partnerUserId ->
                                addDisposable(
                                    UserInfoController.blockUserByUserId(partnerUserId)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(
                                            {
                                                // The local flag flips first so the menu updates at
                                                // once, then the conversation is reopened from the
                                                // server and refreshBlockedState asks the server
                                                // again.
                                                blocked = true
                                                setupToolbarMenu()
                                                DialogHelper.showToast(
                                                    activity,
                                                    getString(R.string.you_have_blocked_to_this_user),
                                                    false
                                                )

                                                // fromServer true refetches the conversation so its
                                                // blocked flag, and with it the edit box, reflects
                                                // the new state.
                                                openConversation(conversation!!.conversationId, true) {
                                                    refreshBlockedState()
                                                }
                                            },
                                            {}
                                        )
                                )
                            }
                        }
                    }
                )
            }
            R.id.action_settings_unlock_user -> {
                DialogHelper.showYesNoDialog(
                    activity,
                    getString(R.string.unlock),
                    getString(R.string.would_you_like_to_unlock_to_display_name)
                        .replace("{display_name}", (conversation?.title ?: "")),
                    object : DialogHelper.OnSimpleClickListener {
                        override fun onNoClick() {
                        }

                        override fun onYesClick() {
                            // Mirrors the block branch: on success blocked becomes false, the menu
                            // shows the block item again and the conversation is refetched.
                            conversation?.partnerUseId?.let { partnerUserId ->
                                addDisposable(
                                    UserInfoController.unblockUserByUserId(partnerUserId)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(
                                            {
                                                blocked = false
                                                setupToolbarMenu()
                                                DialogHelper.showToast(
                                                    activity,
                                                    getString(R.string.you_have_unlocked_to_this_user),
                                                    false
                                                )

                                                openConversation(conversation!!.conversationId, true) {
                                                    refreshBlockedState()
                                                }
                                            },
                                            {}
                                        )
                                )
                            }
                        }
                    }
                )
            }
            R.id.action_settings_favorite -> {
                conversation?.let {
                    // Does nothing until a favourite value has been shown; for example true
                    // becomes false, the outlined icon shows and a favourite update with false is
                    // queued.
                    favorite?.let {
                        val newFav = !it
                        updateFavoriteIcon(newFav)

                        execute {
                            RoomConversationQueue.createUpdateFavorite(
                                conversation!!.conversationId,
                                newFav
                            )
                                .subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.io())
                                .subscribe({}, {})
                        }
                    }
                }
            }
            R.id.action_settings_report_user -> {
                // Opens the report screen for the partner's user-info id; the item is made visible
                // only once discoveryUser is set.
                ReportUserActivity.open(this, discoveryUser!!.userInfoId)
            }
        }
    }

}
