// Stands in for rxbinding2's RxSearchView (com.jakewharton.rxbinding2.support.v7.widget; the served
// rxbinding-appcompat-v7 2.2.0 takes the support library's SearchView, not AndroidX's).
package com.jakewharton.rxbinding2.support.v7.widget;

import androidx.appcompat.widget.SearchView;

import io.reactivex.Observable;

public final class RxSearchView {

    private RxSearchView() {
    }

    /**
     * Emits the current query on subscribe, then each change. Takes the view's query text listener
     * until disposed.
     */
    public static Observable<CharSequence> queryTextChanges(final SearchView view) {
        return Observable.create(emitter -> {
            view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    if (!emitter.isDisposed()) emitter.onNext(newText);
                    return true;
                }
            });
            emitter.setCancellable(() -> view.setOnQueryTextListener(null));
            emitter.onNext(view.getQuery());
        });
    }
}
