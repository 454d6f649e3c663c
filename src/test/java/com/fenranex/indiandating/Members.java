package com.fenranex.indiandating;

import static com.fenranex.indiandating.Server.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.fenranex.indiandating.base.cloud.LocationController;
import com.fenranex.indiandating.libs.location.LocationProvider;
import com.fenranex.indiandating.models.Photo;
import com.fenranex.indiandating.models.User;
import com.fenranex.indiandating.models.UserInfo;
import com.parse.ParseFile;

import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Users for the discovery tests, each with a profile photo and all at one spot of their own, so
 * that a deck limited to 50 km holds only them; and the taps those tests share.
 */
final class Members {
    final double latitude = new Random().nextDouble() * 120 - 60;
    final double longitude = new Random().nextDouble() * 340 - 170;

    /**
     * A new user at the spot, left logged in.
     */
    UserInfo add(String name, String gender) throws Exception {
        User user = Server.signUp(name, gender);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        ParseFile file = new ParseFile("photo.png", png.toByteArray());
        file.save();
        Photo photo = new Photo();
        photo.initProfilePhoto(null);
        photo.setThumbnail(file, 8, 8);
        photo.setOriginal(file, 8, 8);
        photo.save();
        user.setProfilePhoto(photo);
        user.save();
        await(LocationController.INSTANCE.updateMyLocation(new LocationProvider.LocationResult(latitude, longitude)));
        return Server.userInfo(user);
    }

    /**
     * A user whose deck holds only the users at the spot.
     */
    UserInfo addNearby(String name, String gender) throws Exception {
        UserInfo userInfo = add(name, gender);
        Server.setOnServer("UserInfo", userInfo.getObjectId(), "{\"settingsDiscoveryDistance\": 50}");
        return userInfo;
    }

    static void tapPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Waits for the screen to be started (Home also opens CompleteProfileActivity for these users,
     * whose profiles are not complete).
     */
    static Intent assertStarted(Activity activity, Class<?> screen) {
        Intent[] found = {null};
        Server.waitFor(() -> {
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (next.getComponent().getClassName().equals(screen.getName())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
