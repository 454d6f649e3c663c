/*
 * Builds Photo records for the Parse server and reads them back. Each public init method goes
 * through init(type), which sets the type (profile photo, message photo or video still) and the
 * logged-in user, then adds the portal or conversation when one is given. setOriginal and
 * setThumbnail each store a file together with its width and height. The getters return the type,
 * the owner and the file URLs, with null where a field is unset.
 */
package com.fenranex.indiandating.models;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;

/**
 * Parse subclass for the server class "Photo": an original and a thumbnail file with their sizes,
 * owned by the logged-in user, either a profile photo or a photo sent in a conversation.
 */
@ParseClassName("Photo")
public class Photo extends ParseObject {
    //Fields
    public static final String FIELD_USER = "user";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_PORTAL = "portal";
    public static final String FIELD_CONVERSATION = "conversation";
    public static final String FIELD_ORIGINAL = "original";
    public static final String FIELD_ORIGINAL_WIDTH = "originalWidth";
    public static final String FIELD_ORIGINAL_HEIGHT = "originalHeight";
    public static final String FIELD_THUMBNAIL = "thumbnail";
    public static final String FIELD_THUMBNAIL_WIDTH = "thumbnailWidth";
    public static final String FIELD_THUMBNAIL_HEIGHT = "thumbnailHeight";

    //Types
    public static final String TYPE_PROFILE_PHOTO = "profilePhoto";
    public static final String TYPE_MESSAGE_PHOTO = "messagePhoto";
    public static final String TYPE_MESSAGE_VIDEO_PHOTO = "messageVideoPhoto";

    public Photo() {
        super();
    }

    //Init
    public void initProfilePhoto(Portal portal) {
        this.init(TYPE_PROFILE_PHOTO);
        // A null portal leaves the portal field unset instead of storing null.
        if (portal != null) {
            this.put(FIELD_PORTAL, portal);
        }
    }

    public void initConversationPhoto(Conversation conversation) {
        this.initConversation(TYPE_MESSAGE_PHOTO, conversation);
    }

    /**
     * The still shown for a video message.
     */
    public void initConversationVideoPhoto(Conversation conversation) {
        this.initConversation(TYPE_MESSAGE_VIDEO_PHOTO, conversation);
    }

    private void initConversation(String type, Conversation conversation) {
        this.init(type);
        // As with the portal, a null conversation is skipped and the field stays unset.
        if (conversation != null) {
            this.put(FIELD_CONVERSATION, conversation);
        }
    }

    private void init(String type) {
        // With no logged-in user the user field stays unset, and getUser later returns null.
        if (User.Companion.isLogged()) {
            this.put(FIELD_USER, User.Companion.getLoggedUser());
        }
        // The type is always written, so every initialised photo can be told apart by getType.
        this.put(FIELD_TYPE, type);
    }

    //Setter and getters
    public void setOriginal(ParseFile original, int width, int height) {
        // The file and its pixel size are written together, so the three fields stay in step
        // unless they are set separately through put.
        this.put(FIELD_ORIGINAL, original);
        this.put(FIELD_ORIGINAL_WIDTH, width);
        this.put(FIELD_ORIGINAL_HEIGHT, height);
    }

    public void setThumbnail(ParseFile thumbnail, int width, int height) {
        this.put(FIELD_THUMBNAIL, thumbnail);
        this.put(FIELD_THUMBNAIL_WIDTH, width);
        this.put(FIELD_THUMBNAIL_HEIGHT, height);
    }

    public String getThumbnailUrl() {
        ParseFile thumbnail = this.getParseFile(FIELD_THUMBNAIL);
        // A photo with no thumbnail gives a null URL instead of throwing.
        return thumbnail == null ? null : thumbnail.getUrl();
    }

    public String getOriginalUrl() {
        ParseFile original = this.getParseFile(FIELD_ORIGINAL);
        return original == null ? null : original.getUrl();
    }

    public String getType() {
        return this.getString(FIELD_TYPE);
    }

    public User getUser() {
        // The cast throws ClassCastException if the stored user object is not a User instance.
        return (User) this.getParseUser(FIELD_USER);
    }
}
