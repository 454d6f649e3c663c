/*
 * Builds and reads Parse "Report" records that hold complaints about content, complaints about
 * other users, and app feedback, and fetches lists of them through a cloud function. Each init
 * method fills an unsaved record in the same way. It stamps the portal, the logged-in user and the
 * device installation when they exist, sets a type constant and the ACL from
 * User.Companion.getNobodyACL(), then copies whichever optional arguments are present. The string
 * constants are the stored field keys and the expected type and reason values. The findAll
 * overloads hand the raw cloud result to a FindCallback after casting it to a list of reports.
 */
package com.fenranex.indiandating.models;

import androidx.annotation.Nullable;

import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.fenranex.indiandating.libs.ParseCloudFunction;

import java.util.List;

/**
 * Registers this subclass under the Parse class name Report, so records of that class are exposed
 * as Report instances.
 */
@ParseClassName("Report")
public class Report extends ParseObject {

    // Fields
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_BODY = "body";
    public static final String FIELD_USER = "user";
    public static final String FIELD_REASON = "reason";
    public static final String FIELD_PORTAL = "portal";
    public static final String FIELD_LANGUAGE = "language";
    /**
     * Holds a UserInfo pointer; within this class it is written only by initUserComplaint or
     * setTargetUserInfo.
     */
    public static final String FIELD_TARGET_USER_INFO = "targetUserInfo";
    public static final String FIELD_INSTALLATION = "installation";
    public static final String FIELD_TOPIC = "topic";
    public static final String FIELD_TARGET_USER = "targetUser";
    public static final String FIELD_STARS = "stars";

    // Types
    public static final String TYPE_COMPLAINT = "complaint";
    public static final String TYPE_FEEDBACK = "feedback";
    /**
     * Type set by initUserComplaint; records of this type may carry targetUserInfo and targetUser.
     */
    public static final String TYPE_USER_COMPLAINT = "userComplaint";

    // Complaint reason
    public static final String COMPLAINT_REASON_PROMOTES_VIOLENCE_OR_DAMAGE_TO_A_PERSON_OR_AN_ANIMAL = "promotesViolenceOrDamageToAPersonOrAnAnimal";
    public static final String COMPLAINT_REASON_ITS_PORNOGRAPHY = "itsPornography";
    public static final String COMPLAINT_REASON_ITS_FAKE_OR_FALSE_NEWS = "itsFakeOrFalseNews";
    public static final String COMPLAINT_REASON_ITS_ANNOYING_OR_BAD_TASTE = "itsAnnoyingOrBadTaste";
    public static final String COMPLAINT_REASON_OTHER_PROBLEM = "otherProblem";

    // User complaint reason
    public static final String USER_COMPLAINT_REASON_INSULT_OR_HARASSMENT = "insultOrHarassment";
    /**
     * The init methods store any reason string as given, without checking it against these
     * constants.
     */
    public static final String USER_COMPLAINT_REASON_SPAM = "spam";
    public static final String USER_COMPLAINT_REASON_PORNOGRAPHY_CONTENT_OR_INAPPROPIATE = "pornographicContentInappropriate";
    public static final String USER_COMPLAINT_REASON_FAKE_PROFILE = "fakeProfile";
    public static final String USER_COMPLAINT_REASON_WRONG_SEX = "wrongSex";

    // Feedback reason
    public static final String FEEDBACK_REASON_LIKE_APP = "likeApp";
    public static final String FEEDBACK_REASON_I_CAN_NOT_MAKE_FRIENDS = "iCanNotMakeFriends";
    public static final String FEEDBACK_REASON_NOTIFICATIONS_ARE_ANNOYING = "notificationsAreAnnoying";
    public static final String FEEDBACK_REASON_HARD_TO_USE = "hardToUse";
    public static final String FEEDBACK_REASON_SLOW_AND_CRASH = "slowAndCrash";

    /* Constructor */
    public Report() {
        super();
    }

    /* Query */

    public static void findAll(int limit, final FindCallback<Report> callback) {
        // Passes null as the type where the other overload passes a caller-supplied string.
        ParseCloudFunction.findReports(limit, null, new FunctionCallback() {

            // Both done signatures route into handleResult, so the FindCallback gets the same list
            // and error whichever one the SDK invokes.
            @Override
            public void done(Object object, Throwable e) {
                // The casts expect the cloud result to be a List of Report and the error to be a
                // ParseException or null; a null object casts to null, so the callback can receive
                // a null list together with an error.
                handleResult((List<Report>) object, (ParseException) e);
            }

            @Override
            public void done(Object object, ParseException e) {
                handleResult((List<Report>) object, e);
            }

            public void handleResult(List<Report> objects, ParseException e) {
                callback.done(objects, e);

            }
        });
    }

    public static void findAll(int limit, String type, final FindCallback<Report> callback) {
        // Same flow as the one-argument overload, but forwards type, for example TYPE_FEEDBACK, to
        // ParseCloudFunction.findReports.
        ParseCloudFunction.findReports(limit, type, new FunctionCallback() {

            @Override
            public void done(Object object, Throwable e) {
                handleResult((List<Report>) object, (ParseException) e);
            }

            @Override
            public void done(Object object, ParseException e) {
                handleResult((List<Report>) object, e);
            }

            public void handleResult(List<Report> objects, ParseException e) {
                callback.done(objects, e);

            }
        });
    }

    /* Init */
    public void initTopicComplaint(Portal currentPortal, String reason, @Nullable String body) {

        // Only prepares the object; the caller must save it. The reason is stored as given, while
        // body is optional.
        this.setPortal(currentPortal);

        // The reporter is attached only when someone is logged in, so a complaint made while
        // logged out carries just the installation, if there is one.
        if (User.Companion.isLogged()) {
            this.setUser(User.Companion.getLoggedUser());
        }

        if (Installation.Companion.getDeviceInstallation() != null) {
            this.setInstallation(Installation.Companion.getDeviceInstallation());
        }

        this.setReason(reason);
        this.setType(this.TYPE_COMPLAINT);
        this.setACL(User.Companion.getNobodyACL());

        // A null body leaves the field unset rather than storing an empty value.
        if (body != null) {
            this.setBody(body);
        }

    }

    /* Init */
    public void initFeedback(Portal currentPortal, String body) {

        // Unlike the four-argument overload, this form sets no language or reason and stores body
        // without any null or blank check.
        this.setPortal(currentPortal);

        if (User.Companion.isLogged()) {
            this.setUser(User.Companion.getLoggedUser());
        }

        if (Installation.Companion.getDeviceInstallation() != null) {
            this.setInstallation(Installation.Companion.getDeviceInstallation());
        }

        this.setACL(User.Companion.getNobodyACL());
        this.setType(this.TYPE_FEEDBACK);
        this.setBody(body);
    }

    /**
     * Feedback with an optional language and reason; each is stored only when it is non-null.
     */
    public void initFeedback(Portal portal, Language language, String reason, String body) {

        this.setPortal(portal);

        if (User.Companion.isLogged()) {
            this.setUser(User.Companion.getLoggedUser());
        }

        if (Installation.Companion.getDeviceInstallation() != null) {
            this.setInstallation(Installation.Companion.getDeviceInstallation());
        }

        if (language != null) {
            this.setLanguage(language);
        }

        if (reason != null) {
            this.setReason(reason);
        }

        // Whitespace-only text is dropped: "   " trims to length 0, so body stays unset.
        if (body != null && body.trim().length() > 0) {
            this.setBody(body);
        }

        this.setACL(User.Companion.getNobodyACL());
        this.setType(this.TYPE_FEEDBACK);
    }

    /**
     * Reports another user; targetUserInfo and targetUser are each stored only when non-null, so
     * either one can be given without the other.
     */
    public void initUserComplaint(Portal portal, Language language , UserInfo userInfo, User user,  String reason, String body) {

        this.setPortal(portal);

        if (User.Companion.isLogged()) {
            this.setUser(User.Companion.getLoggedUser());
        }

        if (Installation.Companion.getDeviceInstallation() != null) {
            this.setInstallation(Installation.Companion.getDeviceInstallation());
        }

        if (language != null) {
            this.setLanguage(language);
        }

        if (reason != null) {
            this.setReason(reason);
        }

        // Same blank-text rule as initFeedback: "  " leaves body unset, while " hi " is stored
        // untrimmed.
        if (body != null && body.trim().length() > 0) {
            this.setBody(body);
        }

        if (userInfo != null) {
            this.setTargetUserInfo(userInfo);
        }

        if (user != null) {
            this.setTargetUser(user);
        }

        this.setACL(User.Companion.getNobodyACL());

        this.setType(this.TYPE_USER_COMPLAINT);

    }

    /* Setter and getter */
    private void setPortal(Portal portal) {
        this.put(FIELD_PORTAL, portal);
    }

    public void setInstallation(Installation deviceInstallation) {
        this.put(FIELD_INSTALLATION, deviceInstallation);
    }

    private void setUser(User loggedUser) {
        this.put(FIELD_USER, loggedUser);
    }

    /**
     * getParseUser returns null when no user was stored, for example for a report made while
     * logged out; the cast needs the stored user to be a User instance.
     */
    public User getUser() {
        return (User) this.getParseUser(FIELD_USER);
    }

    private void setType(String typeString) {
        this.put(FIELD_TYPE, typeString);
    }

    private void setBody(String body) {
        this.put(FIELD_BODY, body);
    }

    public String getBody() {
        return this.getString(FIELD_BODY);
    }

    public String getType() {
        return this.getString(FIELD_TYPE);
    }

    private void setReason(String reason) {
        this.put(FIELD_REASON, reason);
    }

    public String getReason() {
        return this.getString(FIELD_REASON);
    }

    public void setLanguage(Language language) {
        this.put(FIELD_LANGUAGE, language);
    }

    public void setTargetUserInfo(UserInfo userInfo){
        this.put(FIELD_TARGET_USER_INFO, userInfo);
    }

    public UserInfo getTargetUserInfo(){

        // Returns null when initUserComplaint received no UserInfo.
        return (UserInfo) this.getParseObject(FIELD_TARGET_USER_INFO);
    }

    public void setTargetUser(User user) {
        this.put(FIELD_TARGET_USER, user);
    }
    public Language getLanguage() {
        // Returns null when no language was set.
        return (Language) this.getParseObject(FIELD_LANGUAGE);
    }


}
