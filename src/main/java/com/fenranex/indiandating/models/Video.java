/*
 * Models a Parse "Video" record that backs a video message in a conversation. find loads one
 * record by object id in the background. initMessageVideo fills an unsaved record with the
 * logged-in sender, the uploaded file and its pixel size, the message type, the conversation and a
 * photo. It then grants read access to each user of that conversation. Callers save the object
 * themselves.
 */
package com.fenranex.indiandating.models;

import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

@ParseClassName("Video")
public class Video extends ParseObject {
    //Fields
    public static final String FIELD_USER = "user";
    public static final String FIELD_VIDEO = "video";
    public static final String FIELD_VIDEO_WIDTH = "videoWidth";
    public static final String FIELD_VIDEO_HEIGHT = "videoHeight";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_PHOTO = "photo";
    public static final String FIELD_CONVERSATION = "conversation";

    //Types
    public static final String TYPE_MESSAGE_VIDEO = "messageVideo";

    public Video() {
        super();
    }

    //Find
    public static void find(String videoId, GetCallback<Video> callback) {
        final ParseQuery<Video> query = ParseQuery.getQuery(Video.class);
        // The callback receives the Video, or a ParseException, for example when no object has
        // that id.
        query.getInBackground(videoId, callback);
    }

    //Init
    public void initMessageVideo(Conversation conversation, Photo photo, ParseFile video, int width, int height) {

        // Takes the logged-in user without a null check, so this should run only while someone is
        // logged in.
        this.setUser(User.Companion.getLoggedUser());
        this.setVideo(video);
        this.setVideoSize(width, height);
        this.setType(TYPE_MESSAGE_VIDEO);
        this.setConversation(conversation);
        this.setPhoto(photo);

        // A new ParseACL grants nothing, so the only rights this object gets are read rights for
        // the conversation's users; nobody receives write access through it.
        ParseACL acl = new ParseACL();

        for (User user : conversation.getUsers()) {
            acl.setReadAccess(user, true);
        }

        this.setACL(acl);
    }

    //Setter and getters

    private void setPhoto(Photo photo) {
        this.put(FIELD_PHOTO, photo);

    }

    private void setUser(User loggedUser) {
        this.put(FIELD_USER, loggedUser);
    }

    private void setVideo(ParseFile video) {

        this.put(FIELD_VIDEO, video);
    }

    private void setVideoSize(int width, int height) {
        // Width and height are stored as two separate numeric fields.
        this.put(FIELD_VIDEO_WIDTH, width);
        this.put(FIELD_VIDEO_HEIGHT, height);
    }

    private void setType(String messageVideo) {
        this.put(FIELD_TYPE, messageVideo);
    }

    public ParseFile getVideo() {
        return this.getParseFile(FIELD_VIDEO);
    }

    private void setConversation(Conversation conversation) {
        this.put(FIELD_CONVERSATION, conversation);
    }
}
