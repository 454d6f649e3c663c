/*
 * Adapts the RxJava upload of PhotoUploaderV2 to a three-method callback for Java callers. upload
 * subscribes on the io scheduler, so decoding, scaling and compressing happen off the main thread.
 * It observes on the main thread, so every callback call arrives there. Errors that are not a
 * ParseException are wrapped in one before onError gets them.
 */
package com.fenranex.indiandating.libs.uploader;

import com.parse.ParseException;
import com.parse.ParseFile;

import java.io.File;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Callback form of {@link PhotoUploaderV2}: prepares the photo off the main thread and reports
 * progress, the result and errors on the main thread.
 */
public class PhotoUploader {

    private final File file;

    public PhotoUploader(File file) {
        this.file = file;
    }

    public void upload(final PhotoUploadedCallback callback) {
        new PhotoUploaderV2(file).upload()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> {
                    PhotoUploaderV2.UploadedPhoto photo = item.getResult();
                    // Only the final item carries a result; every earlier item carries just a
                    // percent.
                    if (photo == null) {
                        callback.progress(item.getPercent());
                    } else {
                        callback.done(photo.getOriginal(), photo.getOriginalWidth(), photo.getOriginalHeight(),
                                photo.getThumbnail(), photo.getThumbnailWidth(), photo.getThumbnailHeight());
                    }
                }, e -> callback.onError(e instanceof ParseException ? (ParseException) e : new ParseException(e)));
    }

    public interface PhotoUploadedCallback {
        void onError(ParseException e);

        void progress(int percent);

        void done(ParseFile original, int originalWidth, int originalHeight, ParseFile thumbnail, int thumbnailWidth, int thumbnailHeight);
    }
}
