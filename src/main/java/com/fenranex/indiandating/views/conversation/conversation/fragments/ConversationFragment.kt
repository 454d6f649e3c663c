/*
 * Shows one chat pane: a reversed list of messages, a text box with send and attachment buttons,
 * and a toolbar with the partner's name, photo and blocked icon. Nothing loads until a local RxBus
 * event brings a conversation id; then input is disabled, the conversation is fetched through
 * ConversationManager and opened, and Room's live message list for that id is diffed into the
 * adapter on every change. The `conversation` field is the shared state: openConversation sets it,
 * and sending, attaching and loading older messages do nothing while it is null. Text goes out by
 * an instant temporary item plus a RoomMessageQueue write; photos and videos go through
 * NormalConversationManager behind a progress dialog.
 */
package com.fenranex.indiandating.views.conversation.conversation.fragments

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.parse.ParseException
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.BaseFragment
import com.fenranex.indiandating.base.RxBus
import com.fenranex.indiandating.base.ads.AdsHelper
import com.fenranex.indiandating.base.ads.BannerAd
import com.fenranex.indiandating.base.cloud.DiscoveryController
import com.fenranex.indiandating.conversation.normal.NormalConversationManager
import com.fenranex.indiandating.customviews.WhiteSystemToolbar
import com.fenranex.indiandating.inlines.gone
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
import com.fenranex.indiandating.views.conversation.conversation.ConversationAdapter
import com.fenranex.indiandating.views.conversation.conversation.ConversationManager
import com.fenranex.indiandating.views.gallery.newgallery.NewPhotosGalleryActivity
import com.fenranex.indiandating.views.mediapicker.MediaPickerBottomSheetDialogFragment
import com.fenranex.indiandating.views.user.newprofile.NewProfileActivity
import com.fenranex.indiandating.views.videoplayer.VideoPlayerActivity
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import java.io.File

class ConversationFragment : BaseFragment() {

    /**
     * Lazy because it looks up the RecyclerView through requireView(), so the first access must
     * come after the view exists; onViewCreated is that first access.
     */
    private val conversationAdapter by lazy {
        ConversationAdapter(baseActivity, requireView().findViewById(R.id.messagesRecyclerView))
    }

    /**
     * Also read by updateMessages to decide whether to follow the newest message.
     */
    private val layoutManager by lazy { SupportLinearLayoutManager(baseActivity) }

    private val rxBusDisposables by lazy { CompositeDisposable() }

    private val conversationManager by lazy { ConversationManager() }

    /**
     * Built in onViewCreated; the attachment button does nothing while this is still null.
     */
    private var mediaPicker: MediaPickerBottomSheetDialogFragment? = null

    /**
     * Null until openConversation runs; the send, attachment, click and load-more paths check it
     * before using the id.
     */
    private var conversation: NormalConversation? = null
    private var userInfo: UserInfo? = null
    /**
     * Replaced by a new dialog on every photo or video send, so the upload callbacks update and
     * dismiss only the latest one.
     */
    private var attachmentProgressDialog: ProgressDialog? = null
    /**
     * Filled asynchronously after a conversation opens; tapping the toolbar photo does nothing
     * until it arrives.
     */
    private var discoveryUser: DiscoveryUser? = null

    /**
     * When true, an empty message list from Room also hides the progress bar and clears this flag;
     * otherwise an empty list leaves the bar showing.
     */
    private var awaitingEmptyResult = false
    /**
     * Kept so that the observer for the previous conversation can be removed when another one is
     * selected.
     */
    private var messagesLiveData: LiveData<List<RoomMessage>>? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_conversation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<WhiteSystemToolbar>(R.id.toolbar).setTitle("")
        requireView().findViewById<RelativeLayout>(R.id.backArrowContainer).setOnClickListener {
            // Only hides the pane; onConversationSelected makes it visible again.
            hideContentContainer()
        }

        // The picker offers camera photo, gallery and video; the callback is attached once the
        // picker exists.
        mediaPicker = MediaPickerBottomSheetDialogFragment.Builder()
            .enablePhotoCameraButton(true)
            .enableGalleryButton(true)
            .enableVideoButton(true)
            .build()


        // With reverseLayout, adapter position 0 sits at the bottom, which is why new messages are
        // inserted at index 0 and the list scrolls to 0 to show them.
        layoutManager.reverseLayout = true
        requireView().findViewById<RecyclerView>(R.id.messagesRecyclerView).layoutManager =
            layoutManager
        requireView().findViewById<RecyclerView>(R.id.messagesRecyclerView).adapter =
            conversationAdapter
        // Older pages are requested through loadMoreListener; they reach the screen only through
        // the Room observer.
        conversationAdapter.lazyLoader.setOnLoadMoreListener(loadMoreListener)
        conversationAdapter.setOnItemClickListener(object : ConversationAdapter.OnItemClickListener {
            override fun onPhotoClick(photoId: String) {
                // Opens the gallery scoped to the current conversation, starting at the tapped
                // photo.
                conversation?.let {
                    NewPhotosGalleryActivity.openByConversation(
                        baseActivity, it.conversationId, photoId
                    )
                }
            }

            override fun onVideoClick(videoId: String) {
                conversation?.let {
                    VideoPlayerActivity.open(baseActivity, videoId)
                }
            }
        })
        // Stays visible until a non-empty message list arrives, loadNewMessages completes or the
        // fetch fails.
        showIndeterminateProgressBar()
        requireView().findViewById<RelativeLayout>(R.id.sendRelativeLayout).setOnClickListener {
            var newMessageText =
                requireView().findViewById<EditText>(R.id.newMessageEditText).text.toString()
            // Whitespace is stripped twice, first by Kotlin trim and then by StringHelper.trim;
            // input such as "   " becomes empty and is not sent.
            newMessageText = StringHelper.trim(newMessageText.trim())
            if (newMessageText.isNotEmpty() && conversation != null) {
                requireView().findViewById<EditText>(R.id.newMessageEditText).setText("")
                // A local placeholder built by initFakeText is shown at position 0 at once, so the
                // message appears before the queue write finishes; the next Room emission replaces
                // the whole data set.
                val tempMessage = Message()
                tempMessage.initFakeText(newMessageText)
                conversationAdapter.addItemAndRefresh(
                    0, ConversationAdapter.getConversationItem(
                        tempMessage.toRoomMessage(conversation!!.conversationId)
                    )
                )
                // The write runs on an io thread and its errors are ignored, so a failed send
                // gives the user no feedback.
                execute {
                    RoomMessageQueue.createText(conversation!!.conversationId, newMessageText)
                        .subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe({}, {})
                }
                requireView().findViewById<RecyclerView>(R.id.messagesRecyclerView)
                    .smoothScrollToPosition(0)
            }
        }
        mediaPicker?.mediaPickerCallback = mediaPickerCallback
        requireView().findViewById<RelativeLayout>(R.id.attachmentRelativeLayout)
            .setOnClickListener {
                // Checks isAdded because fragmentManager!! would throw while the fragment is
                // detached.
                if (isAdded && mediaPicker != null) {
                    mediaPicker!!.show(fragmentManager!!, "MEDIA_PICKER")
                }
            }

        // The banner ad is requested only after the logged user's info arrives; if the user info
        // fails to load, no ad is loaded.
        val disposable =
            User.getLoggedUser()?.userInfoAsync
                ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    userInfo = it
                    loadBannerAd()
                }, {})

        addDisposable(disposable)

        // Only conversation-selection events are handled; the event item is turned into the
        // conversation id with toString().
        addLocalEventListener {
            when (it.type) {
                RxBus.Type.TYPE_CONVERSATION_SELECTED_CHANGE -> {
                    onConversationSelected(it.item.toString())
                }

                else -> {}
            }
        }
    }

    private fun hideContentContainer() {
        requireView().findViewById<LinearLayout>(R.id.contentContainer).gone(true)
    }

    /**
     * The banner loads only when AdsHelper allows ads and the fragment is still added. On small
     * screens it is hidden while the keyboard is open, with the listener tied to
     * viewLifecycleOwner.
     */
    private fun loadBannerAd() {
        val disposable = AdsHelper.shouldShowAdsAsync().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                if (it && isAdded) {
                    BannerAd(baseActivity).loadForChat(requireView().findViewById(R.id.bannerContainer))
                    if (resources.getBoolean(R.bool.is_small_screen)) {
                        KeyboardVisibilityEvent.setEventListener(
                            requireActivity(), viewLifecycleOwner, object : KeyboardVisibilityEventListener {
                                override fun onVisibilityChanged(isOpen: Boolean) {
                                    requireView().findViewById<RelativeLayout>(R.id.bannerContainer).visibility =
                                        if (isOpen) {
                                            View.GONE
                                        } else {
                                            View.VISIBLE
                                        }
                                }
                            })
                    }
                }
            }, {})

        addDisposable(disposable)
    }

    /**
     * A horizontal dialog on a 0–100 scale that the user cannot cancel; the upload progress
     * callbacks write their values straight into it.
     */
    private fun createProgressDialog() {
        attachmentProgressDialog = ProgressDialog(activity)
        attachmentProgressDialog!!.setCancelable(false)
        attachmentProgressDialog!!.setMessage(getString(R.string.loading))
        attachmentProgressDialog!!.isIndeterminate = false
        attachmentProgressDialog!!.max = 100
        attachmentProgressDialog!!.progress = 0
        attachmentProgressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
    }

    /**
     * Index 0 puts the message at the bottom of the reversed list.
     */
    private fun addMessageItem(message: RoomMessage) {
        conversationAdapter.addItemAndRefresh(
            0, ConversationAdapter.getConversationItem(message)
        )
    }

    private val mediaPickerCallback = object : MediaPickerBottomSheetDialogFragment.MediaPickerCallback {
        override fun onSingleImageSelected(file: File) {
            if (conversation != null) {
                sendPhoto(file)
            }
        }

        // Left empty, so selecting several images sends nothing.
        override fun onMultipleImageSelected(files: List<File>) {
        }

        override fun onVideoCapture(file: File) {
            if (conversation != null) {
                sendVideo(file)
            }
        }

        override fun onPhotoShot(file: File) {
            if (conversation != null) {
                sendPhoto(file)
            }
        }

        override fun onMediaPickerDismiss() {
        }
    }

    /**
     * Shows a fresh progress dialog, uploads through createPhoto, and on done dismisses it and
     * inserts the returned message; on error the dialog is only dismissed, with no message to the
     * user.
     */
    private fun sendPhoto(file: File) {
        if (conversation == null) {
            return
        }
        createProgressDialog()
        attachmentProgressDialog?.show()
        addDisposable(
            NormalConversationManager.createPhoto(
                conversation!!.conversationId,
                file,
                object : NormalConversationManager.ProgressCallback {
                    override fun done(message: RoomMessage) {
                        dismissDialog(attachmentProgressDialog)
                        addMessageItem(message)
                    }

                    override fun progress(progress: Int) {
                        attachmentProgressDialog?.progress = progress
                    }

                    override fun error(error: ParseException) {
                        dismissDialog(attachmentProgressDialog)
                    }
                }
            )
        )
    }

    /**
     * Works like sendPhoto, using createVideo; its return value is not passed to addDisposable.
     */
    private fun sendVideo(file: File) {
        if (conversation == null) {
            return
        }
        createProgressDialog()
        attachmentProgressDialog?.show()
        NormalConversationManager.createVideo(
            conversation!!.conversationId,
            file,
            object : NormalConversationManager.ProgressCallback {
                override fun done(message: RoomMessage) {
                    dismissDialog(attachmentProgressDialog)
                    addMessageItem(message)
                }

                override fun progress(progress: Int) {
                    attachmentProgressDialog?.progress = progress
                }

                override fun error(error: ParseException) {
                    dismissDialog(attachmentProgressDialog)
                }
            })
    }

    /**
     * Dismisses only while the fragment is added and the dialog is showing. The call goes through
     * runOnUiThread, so it runs on the main thread whatever thread the callback uses, and any
     * exception is ignored.
     */
    private fun dismissDialog(dialog: ProgressDialog?) {
        if (isAdded && dialog != null && dialog.isShowing) {
            try {
                baseActivity.runOnUiThread { dialog.dismiss() }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The title stays blank until openConversation sets it from the loaded conversation. The pane
     * shows again if the back arrow hid it.
     */
    private fun onConversationSelected(conversationId: String) {
        requireView().findViewById<LinearLayout>(R.id.contentContainer).gone(false)
        requireView().findViewById<WhiteSystemToolbar>(R.id.toolbar).setTitle("")
        loadConversation(conversationId)
        listenMessages(conversationId)
    }

    private fun listenMessages(conversationId: String) {
        // Room emits the full message list for this conversation every time it changes. The
        // observer is bound to the fragment's lifecycle; the previous conversation's is removed.
        messagesLiveData?.removeObservers(this)
        messagesLiveData = Application.database.roomMessageDao().findLive(conversationId)
        messagesLiveData!!.observe(this, { messages -> updateMessages(messages) })
    }

    private fun loadConversation(conversationId: String) {
        fetchConversation(conversationId, false, null)
    }

    /**
     * Input is disabled and the soft keyboard forced hidden until openConversation enables input
     * again for a conversation that is not blocked. On error the spinner is hidden and a toast
     * shown, and input stays disabled. loadConversation always passes fromServer false and no
     * callback.
     */
    private fun fetchConversation(
        conversationId: String, fromServer: Boolean, callback: (() -> Unit)?
    ) {
        ViewHelper.disableEditText(requireView().findViewById(R.id.newMessageEditText))
        baseActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        execute {
            conversationManager.getConversationOnlineOffline(conversationId, fromServer)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    openConversation(it, callback)
                }, {
                    hideIndeterminateProgressBar()
                    DialogHelper.showToast(baseActivity, getString(R.string.an_error_has_occurred), false)
                })
        }
        // Queued as soon as the fetch starts, whether or not the fetch succeeds.
        updateLastMessageReadAt(conversationId)
    }

    /**
     * Stores the conversation first so the guards elsewhere pass, then starts the new-message
     * fetch and sets up the toolbar. Input stays disabled and the blocked icon shows when
     * conv.blocked is true.
     */
    private fun openConversation(conv: NormalConversation, callback: (() -> Unit)?) {
        conversation = conv
        loadNewMessages()
        if (!conv.blocked) {
            ViewHelper.enableEditText(requireView().findViewById(R.id.newMessageEditText))
            requireView().findViewById<ImageView>(R.id.toolbarBlockedIconImageView).visibility =
                View.GONE
        } else {
            ViewHelper.disableEditText(requireView().findViewById(R.id.newMessageEditText))
            requireView().findViewById<ImageView>(R.id.toolbarBlockedIconImageView).visibility =
                View.VISIBLE
        }
        requireView().findViewById<WhiteSystemToolbar>(R.id.toolbar)
            .setTitle(conv.title)
        requireView().findViewById<TextView>(R.id.toolbarDisplayNameTextView).text =
            conv.title
        // Loads the thumbnail from the field just assigned, which holds the same object as conv.
        Image.load(
            activity,
            conversation?.photoThumbnailUrl, requireView().findViewById(R.id.toolbarProfilePhotoImageView)
        )
        requireView().findViewById<CircleImageView>(R.id.toolbarProfilePhotoImageView)
            .setOnClickListener {
                if (discoveryUser != null) {
                    NewProfileActivity.open(baseActivity, discoveryUser!!)
                }
            }
        execute {
            // The partner lookup is skipped when partnerUserInfoId is null, which leaves the
            // toolbar photo click doing nothing.
            conv.partnerUserInfoId?.let {
                DiscoveryController.get(it).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe({
                        discoveryUser = it
                    }, {})
            }
        }
        // Runs right away on the main thread, before the partner lookup or the new-message fetch
        // has finished.
        callback?.invoke()
    }

    /**
     * Only hides the spinner when the fetch completes; the fetched messages are not used here,
     * because the list on screen comes from the Room observer.
     */
    private fun loadNewMessages() {
        execute {
            conversation?.findNewMessagesAsync()?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ hideIndeterminateProgressBar() }, {})
        }
    }

    private fun updateLastMessageReadAt(conversationId: String) {
        execute {
            RoomConversationQueue.createUpdateLastMessageReadAt(conversationId)
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe({}, {})
        }
    }

    /**
     * The diff is computed on a computation thread and applied on the main thread together with
     * the new items. Example: if the first fully visible position is 2, the list jumps back to
     * position 0 to show the newest message; at position 5 the user's scroll position is kept.
     */
    private fun updateMessages(list: List<RoomMessage>) {
        val items = ConversationAdapter.getConversationItems(list)
        execute {
            conversationAdapter.calculateDiff(items).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    conversationAdapter.updateDataSet(it, items)
                    if (items.isNotEmpty()) {
                        hideIndeterminateProgressBar()
                    } else if (awaitingEmptyResult) {
                        hideIndeterminateProgressBar()
                        awaitingEmptyResult = false
                    }
                    // Keep following the newest message when the list is near its start
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() < 3) {
                        layoutManager.scrollToPosition(0)
                    }
                }, {})
        }
    }

    /**
     * Fetches on io and observes on io with no UI work; older messages appear through the Room
     * observer like all others.
     */
    private val loadMoreListener = LinearLazyLoader.OnLoadMoreListener {
        execute {
            conversation?.findOlderMessages()?.subscribeOn(Schedulers.io())
                ?.observeOn(Schedulers.io())?.subscribe({}, {})
        }
    }

    /**
     * Zero hides the badge, though its text is still set to "0"; counts 1 to 10 are shown as the
     * number, and anything above 10 shows "10+". For example, 10 shows "10" and 11 shows "10+".
     */
    private fun setUnreadConversationsCount(count: Int) {
        if (count == 0) {
            requireView().findViewById<TextView>(R.id.unreadConversationsCountTextView).text =
                count.toString()
            requireView().findViewById<RelativeLayout>(R.id.unreadConversationsCountRelativeLayout).visibility =
                View.INVISIBLE
        } else {
            if (count > 10) {
                requireView().findViewById<TextView>(R.id.unreadConversationsCountTextView).text =
                    "10+"
            } else {
                requireView().findViewById<TextView>(R.id.unreadConversationsCountTextView).text =
                    count.toString()
            }
            requireView().findViewById<RelativeLayout>(R.id.unreadConversationsCountRelativeLayout).visibility =
                View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
