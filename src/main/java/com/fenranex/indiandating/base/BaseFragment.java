package com.fenranex.indiandating.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fenranex.indiandating.R;

import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The fragment every screen part extends, hosted by a BaseActivity: it keeps its subscriptions
 * until it is destroyed.
 */
public abstract class BaseFragment extends Fragment {
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The host, or null while the fragment is not attached.
     */
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    /**
     * Runs block on the UI thread, if attached, and keeps the subscription it returns until the
     * fragment is destroyed.
     */
    public void execute(Function0<? extends Disposable> block) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> addDisposable(block.invoke()));
        }
    }

    public void addDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    public void addLocalEventListener(Function1<? super RxBus.Item, Unit> listener) {
        addDisposable(RxBus.getInstance().getBus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::invoke, error -> { }));
    }

    public void onPayloadReceived(JSONObject payload) {
    }

    /**
     * Shown, and the page in front when the fragment is a ViewPager page.
     */
    public boolean isVisibleToUser() {
        return isAdded() && !isHidden() && getUserVisibleHint();
    }

    public void showIndeterminateProgressBar() {
        setProgressBarVisible(true);
    }

    public void hideIndeterminateProgressBar() {
        setProgressBarVisible(false);
    }

    /**
     * The fragment's own progress bar, else the host's.
     */
    private void setProgressBarVisible(boolean visible) {
        View view = getView() != null ? getView().findViewById(R.id.progressBar) : null;
        BaseActivity activity = getBaseActivity();
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (activity != null && visible) {
            activity.showIndeterminateProgressBar();
        } else if (activity != null) {
            activity.hideIndeterminateProgressBar();
        }
    }

    public void dismissProgressDialog(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
