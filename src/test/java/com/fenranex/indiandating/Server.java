package com.fenranex.indiandating;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenranex.indiandating.base.Application;
import com.fenranex.indiandating.libs.ParseCloudFunction;
import com.fenranex.indiandating.models.User;
import com.fenranex.indiandating.models.UserInfo;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Test helpers against the running servers' stand-in (stubs/backend): new users, waiting on the
 * app's async calls while the paused main looper runs, and server-side records that only the
 * server may write.
 */
public final class Server {
    public static final String PASSWORD = "secret123";

    private Server() {
    }

    /**
     * Subscribes on io and runs the main looper until the Single ends; its error is thrown.
     */
    public static <T> T await(Single<T> single) {
        AtomicReference<T> value = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        single.subscribeOn(Schedulers.io()).subscribe(value::set, error::set);
        waitFor(() -> value.get() != null || error.get() != null);
        if (error.get() != null) throw new AssertionError(error.get());
        return value.get();
    }

    /**
     * Like await, but gives the error the Single ends with.
     */
    public static Throwable awaitError(Single<?> single) {
        AtomicReference<Object> value = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        single.subscribeOn(Schedulers.io()).subscribe(value::set, error::set);
        waitFor(() -> value.get() != null || error.get() != null);
        if (value.get() != null) throw new AssertionError("expected an error, got " + value.get());
        return error.get();
    }

    public interface Condition {
        boolean met();
    }

    public static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Signs up a new user, as the e-mail sign-up does, and leaves it logged in with its UserInfo.
     */
    public static User signUp(String name, String gender) throws ParseException {
        ParseUser.logOut();
        String email = name.toLowerCase() + "-" + UUID.randomUUID() + "@example.com";
        User user = new User();
        user.setUsername(email);
        user.setEmail(email);
        user.setPassword(PASSWORD);
        user.signUp();
        AtomicReference<Object> done = new AtomicReference<>();
        ParseCloudFunction.INSTANCE.createUserByData(email, name, name, "Test", gender, 30, null,
                (result, e) -> done.set(e != null ? e : result));
        waitFor(() -> done.get() != null);
        if (done.get() instanceof ParseException) throw (ParseException) done.get();
        return user;
    }

    public static UserInfo userInfo(User user) {
        return await(user.getUserInfoAsync());
    }

    /**
     * Sets fields of a stored object with the server's master key, as only the server may.
     */
    public static void setOnServer(String className, String objectId, String json) throws IOException {
        Request request = new Request.Builder()
                .url(Application.getInstance().getString(R.string.parse_server_url) + "classes/" + className + "/" + objectId)
                .header("X-Parse-Application-Id", "indiandating")
                .header("X-Parse-Master-Key", "indiandating-master")
                .put(RequestBody.create(MediaType.parse("application/json"), json))
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) throw new IOException(response.body().string());
        }
    }

    /**
     * Stores a new object with the server's master key, as only the server may; gives its objectId.
     */
    public static String createOnServer(String className, String json) throws IOException {
        Request request = new Request.Builder()
                .url(Application.getInstance().getString(R.string.parse_server_url) + "classes/" + className)
                .header("X-Parse-Application-Id", "indiandating")
                .header("X-Parse-Master-Key", "indiandating-master")
                .post(RequestBody.create(MediaType.parse("application/json"), json))
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) throw new IOException(response.body().string());
            return response.body().string().replaceAll(".*\"objectId\":\"([^\"]+)\".*", "$1");
        }
    }

    /**
     * Ends the logged-in user's session on the server, as an expired one: the app keeps its token,
     * and its next calls to the servers fail.
     */
    public static void endSession() throws IOException {
        Request request = new Request.Builder()
                .url(Application.getInstance().getString(R.string.parse_server_url) + "logout")
                .header("X-Parse-Application-Id", "indiandating")
                .header("X-Parse-Client-Key", "indiandating-client")
                .header("X-Parse-Session-Token", ParseUser.getCurrentUser().getSessionToken())
                .post(RequestBody.create(MediaType.parse("application/json"), "{}"))
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) throw new IOException(response.body().string());
        }
    }

    /**
     * A Parse pointer in JSON.
     */
    public static String pointer(String className, String objectId) {
        return "{\"__type\":\"Pointer\",\"className\":\"" + className + "\",\"objectId\":\"" + objectId + "\"}";
    }
}
