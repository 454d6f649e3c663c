/*
 * Sets up the process once in onCreate, then serves shared objects and lookups to the rest of the
 * app. onCreate publishes the instance and registers the Parse model classes before initializing
 * Parse. It then builds the Room database, starts Koin, wires the foreground monitor and the
 * connectivity receiver into QueueManager, and finally connects the socket. Every lookup goes
 * through getAllValues, which asks NewAppData and, on success, caches the server time and Time for
 * the plain getters. Those getters return null until a first successful lookup has set their
 * field.
 */
package com.fenranex.indiandating.base;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.room.Room;

import com.facebook.appevents.AppEventsLogger;
import com.fenranex.ads.sdk.android.Ads;
import com.fenranex.ads.sdk.android.base.AdsPreferences;
import com.fenranex.indiandating.R;
import com.fenranex.indiandating.base.foreground.Foreground;
import com.fenranex.indiandating.base.queue.QueueManager;
import com.fenranex.indiandating.conversation.ConversationRxBus;
import com.fenranex.indiandating.libs.SharedPreferencesHelper;
import com.fenranex.indiandating.models.App;
import com.fenranex.indiandating.models.Conversation;
import com.fenranex.indiandating.models.Installation;
import com.fenranex.indiandating.models.Language;
import com.fenranex.indiandating.models.Photo;
import com.fenranex.indiandating.models.Portal;
import com.fenranex.indiandating.models.Report;
import com.fenranex.indiandating.models.User;
import com.fenranex.indiandating.models.UserInfo;
import com.fenranex.indiandating.models.Video;
import com.fenranex.indiandating.models.room.BaseRoomDatabase;
import com.fenranex.indiandating.views.conversation.list.reactive.NewConversationsListAdapterKt;
import com.parse.GetCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.koin.core.KoinApplication;
import org.koin.core.context.GlobalContext;
import org.koin.core.context.GlobalContextExtKt;
import org.ocpsoft.prettytime.PrettyTime;

import io.reactivex.Completable;
import io.reactivex.Single;
import kotlin.Unit;

/**
 * Starts Parse, the local database, the conversation bus and the offline queues, and answers the
 * app-wide lookups (app, language, portal, server time) from one shared cache.
 */
public class Application extends android.app.Application {
    /**
     * Set at the start of onCreate and null before it; the static getters read these fields.
     */
    public static Application instance;
    public static BaseRoomDatabase database;

    private ConversationRxBus conversationRxBus;
    private PrettyTime prettyTime;
    private Time time;
    /**
     * Null until a lookup succeeds; a failed lookup leaves the last value in place.
     */
    private Long serverTime;
    private AppEventsLogger facebookLogger;

    public static Application getInstance() {
        return instance;
    }

    public static BaseRoomDatabase getDatabase() {
        return database;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Parse expects subclasses to be registered before initialize is called.
        ParseObject.registerSubclass(User.class);
        ParseObject.registerSubclass(Installation.class);
        ParseObject.registerSubclass(App.class);
        ParseObject.registerSubclass(Language.class);
        ParseObject.registerSubclass(Portal.class);
        ParseObject.registerSubclass(UserInfo.class);
        ParseObject.registerSubclass(Photo.class);
        ParseObject.registerSubclass(Conversation.class);
        ParseObject.registerSubclass(Report.class);
        ParseObject.registerSubclass(Video.class);
        // The app id, client key and server come from string resources; the local datastore keeps
        // pinned objects on the device.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .enableLocalDataStore()
                .build());

        // When the schema version changes without a migration, Room drops and recreates the
        // tables, so local data is lost instead of the app crashing.
        database = Room.databaseBuilder(this, BaseRoomDatabase.class, "indiandating")
                .fallbackToDestructiveMigration()
                .build();
        prettyTime = new PrettyTime();
        // The bus's companion reads it back from here while the class loads, so it is made on
        // that first read.
        ConversationRxBus.Companion.getInstance();
        // Koin's context outlives an Application made again in the same process, as tests do.
        GlobalContextExtKt.stopKoin();
        // Starts Koin with the new conversations list module as its only module.
        GlobalContextExtKt.startKoin(GlobalContext.INSTANCE, KoinApplication.Companion.init().modules(NewConversationsListAdapterKt.getNewConversationsListModule()));

        // The queues send what was made offline while the app is in the foreground and online;
        // the foreground monitor must run before the first connectivity event reaches them.
        Foreground.Companion.getInstance().init(isForeground -> {
            QueueManager.Companion.getInstance().foregroundListener(isForeground);
            // The callback is a Kotlin function type, so it must hand back Unit.
            return Unit.INSTANCE;
        });
        registerReceiver(new NetworkStatusReceiver(new NetworkStatusReceiver.NetworkStatusListener() {
            @Override
            public void onNetworkConnected() {
                QueueManager.Companion.getInstance().internetConnectionListener(true);
                // Only a connection is also announced on the RxBus, as TYPE_NETWORK_CONNECTED; a
                // disconnection reaches the queues alone.
                RxBus.getInstance().send(new RxBus.Item(RxBus.Type.TYPE_NETWORK_CONNECTED));
            }

            @Override
            public void onNetworkDisconnected() {
                QueueManager.Companion.getInstance().internetConnectionListener(false);
            }
        }), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The socket connects after the queues and the receiver are set up.
        SocketDataSource.instance.connect();
    }

    public ConversationRxBus getConversationRxBus() {
        // Made on the first call and reused afterwards.
        if (conversationRxBus == null) conversationRxBus = new ConversationRxBus();
        return conversationRxBus;
    }

    public AppEventsLogger getFacebookLogger() {
        // Created on first use instead of in onCreate.
        if (facebookLogger == null) facebookLogger = AppEventsLogger.newLogger(this);
        return facebookLogger;
    }

    public PrettyTime getPrettyTime() {
        return prettyTime;
    }

    public Time getTime() {
        return time;
    }

    public Long getServerTime() {
        return serverTime;
    }

    public boolean isConnectedToInternet() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline; an active network that is not yet
        // connected also counts as offline.
        return info != null && info.isConnected();
    }

    private void getAllValues(AppData.AppDataSuccessCallback callback) {
        // Every lookup goes to NewAppData, whose cache flush() can replace; the callback always
        // gets the values and the error as they came.
        NewAppData.instance.getAllValues((app, portal, language, serverTime, time, e) -> {
            if (e == null) {
                this.serverTime = serverTime;
                this.time = time;
            }
            callback.done(app, portal, language, serverTime, time, e);
        });
    }

    public void getPortal(GetCallback<? super Portal> callback) {
        // The portal is passed through unchanged alongside e, so callers must check e first.
        getAllValues((app, portal, language, serverTime, time, e) -> callback.done(portal, e));
    }

    public Single<Portal> getPortalAsync() {
        // Single.create defers the lookup until subscription, and each subscriber triggers its own
        // getAllValues call.
        return Single.create(emitter -> getAllValues((app, portal, language, serverTime, time, e) -> {
            if (e == null) emitter.onSuccess(portal); else emitter.onError(e);
        }));
    }

    public Single<App> getAppAsync() {
        return Single.create(emitter -> getAllValues((app, portal, language, serverTime, time, e) -> {
            if (e == null) emitter.onSuccess(app); else emitter.onError(e);
        }));
    }

    public Single<Language> getLanguageAsync() {
        return Single.create(emitter -> getAllValues((app, portal, language, serverTime, time, e) -> {
            if (e == null) emitter.onSuccess(language); else emitter.onError(e);
        }));
    }

    /**
     * Records this device's app and portal on its installation.
     */
    public void saveInstallationInformation() {
        // If the lookup fails, nothing is saved and nothing is reported; saveEventually lets Parse
        // keep the change and send it once it can reach the server.
        getAllValues((app, portal, language, serverTime, time, e) -> {
            if (e == null) {
                Installation installation = Installation.Companion.getDeviceInstallation();
                installation.setCurrentInstallation(app, portal);
                installation.saveEventually();
            }
        });
    }

    /**
     * Starts the house ads for the logged user, in the app's language.
     */
    public void initHouseAdsFromMain(UserInfo userInfo) {
        // The server address and the language come from string resources; passing the language in
        // AdsPreferences makes ad requests send it instead of the device locale.
        Ads.Companion.init(this, new Ads.Builder()
                .server(getString(R.string.ads_server_url))
                .preferences(new AdsPreferences(getString(R.string.locale)))
                .build());
    }

    public Completable logout() {
        // fromAction runs nothing until it is subscribed; then the Parse user is logged out before
        // the stored user info id is cleared.
        return Completable.fromAction(() -> {
            ParseUser.logOut();
            SharedPreferencesHelper.getInstance().setUserInfoId(null);
        });
    }
}
