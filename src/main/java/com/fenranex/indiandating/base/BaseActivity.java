package com.fenranex.indiandating.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fenranex.indiandating.R;
import com.fenranex.indiandating.base.ads.AdsHelper;
import com.fenranex.indiandating.base.ads.BannerAd;
import com.fenranex.indiandating.rx.SchedulerProvider;

import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The activity every screen extends: it keeps the screen's subscriptions until it is destroyed,
 * and offers the progress bar, welcome text, back arrow and banner that the layouts share (found
 * by id, as not every layout has them). MainActivity and HomeSectionsActivity are named here, not
 * referenced: they are built on nearly every other screen.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final SchedulerProvider schedulerProvider = new SchedulerProvider();
    private static BaseActivity front;
    private boolean visible;

    public BaseActivity getActivity() {
        return this;
    }

    public SchedulerProvider getSchedulerProvider() {
        return schedulerProvider;
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
        front = this;
    }

    @Override
    protected void onPause() {
        visible = false;
        if (front == this) {
            front = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    /**
     * Runs block on the UI thread and keeps the subscription it returns until the screen is
     * destroyed.
     */
    public void execute(Function0<? extends Disposable> block) {
        runOnUiThread(() -> addDisposable(block.invoke()));
    }

    public void addDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Events of the app-wide RxBus, delivered on the UI thread while the screen lives.
     */
    public void addLocalEventListener(Function1<? super RxBus.Item, Unit> listener) {
        addDisposable(RxBus.getInstance().getBus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::invoke, error -> { }));
    }

    /**
     * The resumed screen, the one that gets the server's events, or null.
     */
    public static BaseActivity getFront() {
        return front;
    }

    /**
     * A push payload for the screen in front; screens that react to pushes override it.
     */
    public void onPayloadReceived(JSONObject payload) {
    }

    public void showIndeterminateProgressBar() {
        setVisible(R.id.progressBar, true);
    }

    public void hideIndeterminateProgressBar() {
        setVisible(R.id.progressBar, false);
    }

    public void showWelcomeTextView(String text) {
        TextView textView = findViewById(R.id.welcomeTextView);
        if (textView != null) {
            textView.setText(text);
        }
        setVisible(R.id.welcomeTextView, true);
    }

    public void hideWelcomeTextView() {
        setVisible(R.id.welcomeTextView, false);
    }

    private void setVisible(int id, boolean visible) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setBackArrow(Toolbar toolbar) {
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
    }

    /**
     * Loads a banner ad into the layout's bannerView, if it has one and ads are shown to the user.
     */
    public void showBanner() {
        RelativeLayout bannerView = findViewById(R.id.bannerView);
        if (bannerView != null) {
            addDisposable(AdsHelper.shouldShowAdsAsync().subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                    .subscribe(show -> { if (show && !isFinishing()) new BannerAd(this).load(bannerView); }, error -> { }));
        }
    }

    public void open(Class<? extends Activity> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    public void clearAllAnGoToMain() {
        clearAllAnGoToMain(null, false);
    }

    /**
     * Closes every screen of the task and starts it again from MainActivity.
     *
     * @param extras        passed on to MainActivity (and so to home), may be null.
     * @param cameFromLogin MainActivity then skips its splash delay.
     */
    public void clearAllAnGoToMain(Bundle extras, boolean cameFromLogin) {
        Intent intent = new Intent().setClassName(this, "com.fenranex.indiandating.views.MainActivity");
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("cameFromLogin", cameFromLogin);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public boolean isHome() {
        return getClass().getSimpleName().equals("HomeSectionsActivity");
    }

    /**
     * True between onResume and onPause.
     */
    public boolean isItVisible() {
        return visible;
    }

    public boolean isSmallScreen() {
        int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    /**
     * True when the user reopened the app from the recent apps list.
     */
    public boolean isLaunchedFromHistory() {
        return (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
    }
}
