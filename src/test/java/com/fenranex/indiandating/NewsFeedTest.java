/*
 * Robolectric tests that seed the backend with users, follow links and FeedPost rows through the
 * Server helpers, then build the news-feed screens and check their lists, welcome view, spinner
 * and toasts. Each test signs up its users first, and the feed is opened as the user signed up
 * last, which is why "me" is always created after the others. The post helper returns the new
 * post's id, and the single-post screen is opened with that id. Loads finish asynchronously, so
 * every check on loaded content waits on Server.waitFor first.
 */
package com.fenranex.indiandating;

import static com.fenranex.indiandating.Server.createOnServer;
import static com.fenranex.indiandating.Server.pointer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenranex.indiandating.models.User;
import com.fenranex.indiandating.models.UserInfo;
import com.fenranex.indiandating.views.newsfeed.feed.NewsFeedActivity;
import com.fenranex.indiandating.views.newsfeed.feed.NewsFeedTabFragment;
import com.fenranex.indiandating.views.newsfeed.post.NewFeedPostActivity;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The news feed: my wall's posts and one post opened from its notification.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

    /**
     * Creates a FeedPost that points at the author's UserInfo and returns its object id, which the
     * single-post screen later reads from its feedPostId extra.
     */
    private static String post(UserInfo author, String text) throws Exception {
        return createOnServer("FeedPost", "{\"userInfo\":" + pointer("UserInfo", author.getObjectId()) + ",\"text\":\"" + text + "\"}");
    }

    /**
     * Reads the text of a TextView found inside a list row or post view; the cast fails if the id
     * names a view of another type.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void wallShowsMyAndFollowedUsersPostsNewestFirst() throws Exception {
        // The stranger's post is made first and is never followed, so the later count of exactly
        // two rows also proves it is left off my wall.
        UserInfo stranger = Server.userInfo(Server.signUp("Kiran", "male"));
        post(stranger, "not on my wall");
        UserInfo followed = Server.userInfo(Server.signUp("Ravi", "male"));
        UserInfo me = Server.userInfo(Server.signUp("Asha", "female"));
        // A Follower row with me as follower and the other user as followed; this link is what
        // brings the followed user's posts onto my wall.
        createOnServer("Follower", "{\"follower\":" + pointer("UserInfo", me.getObjectId())
                + ",\"followed\":" + pointer("UserInfo", followed.getObjectId()) + "}");
        post(me, "my first post");
        // Made last, so it is the newest post: the expected order puts it at row 0 and my own
        // earlier post at row 1.
        String postId = post(followed, "hello from Ravi");

        NewsFeedActivity activity = Robolectric.buildActivity(NewsFeedActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Server.waitFor(() -> list.getChildCount() == 2);
        // A row's title is the author's display name, while the body holds the post text.
        assertEquals("Ravi", text(list.getChildAt(0), R.id.titleTextView));
        assertEquals("hello from Ravi", text(list.getChildAt(0), R.id.bodyTextView));
        assertEquals("my first post", text(list.getChildAt(1), R.id.bodyTextView));
        // With posts present the welcome container stays hidden; the empty-wall test checks the
        // opposite case.
        assertEquals(View.GONE, activity.findViewById(R.id.welcomeContainer).getVisibility());

        // Opens one post by id alone, and the screen makes feedPostView visible only once that
        // post has loaded.
        Intent intent = new Intent().putExtra("feedPostId", postId);
        NewFeedPostActivity postActivity = Robolectric.buildActivity(NewFeedPostActivity.class, intent).setup().get();
        View postView = postActivity.findViewById(R.id.feedPostView);
        Server.waitFor(() -> postView.getVisibility() == View.VISIBLE);
        assertEquals("hello from Ravi", text(postView, R.id.bodyTextView));
        assertEquals("Ravi", text(postView, R.id.titleTextView));
    }

    @Test
    public void wallAddsTheNextPageAtItsEnd() throws Exception {
        UserInfo me = Server.userInfo(Server.signUp("Asha", "female"));
        // Twenty-one posts, one more than the twenty the wait below treats as a first page, so at
        // least one post is left for a next page.
        for (int i = 0; i < 21; i++) post(me, "post " + i);
        NewsFeedActivity activity = Robolectric.buildActivity(NewsFeedActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Server.waitFor(() -> list.getAdapter().getItemCount() >= 20);
        // The first page's size is read from the adapter rather than assumed, so the check below
        // only needs the count to grow past it.
        int firstPage = list.getAdapter().getItemCount();
        // Scrolling to the last loaded row is what asks for the next page; the test passes once
        // the adapter holds more rows than the first page.
        list.scrollToPosition(firstPage - 1);
        Server.waitFor(() -> list.getAdapter().getItemCount() > firstPage);
    }

    @Test
    public void emptyWallShowsTheWelcomeView() throws Exception {
        // A fresh user follows no one and has written nothing, so the wall has no rows.
        Server.signUp("Meera", "female");
        NewsFeedActivity activity = Robolectric.buildActivity(NewsFeedActivity.class).setup().get();
        Server.waitFor(() -> activity.findViewById(R.id.welcomeContainer).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void failedLoadsStopTheSpinnerAndSaySo() throws Exception {
        // the feed's request fails (the kept profile answers the ads check): the spinner stops, and
        // the screen and its tab say so
        Server.userInfo(Server.signUp("Asha", "female"));
        // The profile is fetched before the session ends, so it is already kept on the device
        // while the feed's own request fails.
        Server.endSession();
        NewsFeedActivity activity = Robolectric.buildActivity(NewsFeedActivity.class).setup().get();
        SwipeRefreshLayout spinner = activity.findViewById(R.id.swipeRefreshLayout);
        // The first toast comes from the activity's failed load.
        Server.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(activity.getString(R.string.an_error_has_occurred), ShadowToast.getTextOfLatestToast());
        assertFalse(spinner.isRefreshing());
        // commitNow adds the tab to the same activity at once, so its own failed load brings the
        // count to two.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, NewsFeedTabFragment.Companion.newInstance()).commitNow();
        Server.waitFor(() -> ShadowToast.shownToastCount() == 2);

        // the ads check fails (my profile cannot be read): the feed loads all the same, on opening
        // and in the tab
        UserInfo ravi = Server.userInfo(Server.signUp("Ravi", "male"));
        post(ravi, "hello from Ravi");
        User meera = Server.signUp("Meera", "female");
        // The third user's UserInfo id is looked up through its user pointer while the row can
        // still be read.
        String hidden = ParseQuery.getQuery(UserInfo.class).whereEqualTo("user", meera).getFirst().getObjectId();
        createOnServer("Follower", "{\"follower\":" + pointer("UserInfo", hidden) + ",\"followed\":" + pointer("UserInfo", ravi.getObjectId()) + "}");
        // An empty ACL makes this profile unreadable, so the ads check fails for this user, who is
        // still the one logged in.
        Server.setOnServer("UserInfo", hidden, "{\"ACL\": {}}");
        // Clears the toast count so the final zero covers only this second half.
        ShadowToast.reset();
        NewsFeedActivity second = Robolectric.buildActivity(NewsFeedActivity.class).setup().get();
        RecyclerView list = second.findViewById(R.id.recyclerView);
        Server.waitFor(() -> list.getChildCount() == 1);
        assertEquals("hello from Ravi", text(list.getChildAt(0), R.id.bodyTextView));
        NewsFeedTabFragment tab = NewsFeedTabFragment.Companion.newInstance();
        second.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // The tab fragment uses its own recycler view id, not the activity's.
        RecyclerView tabList = tab.requireView().findViewById(R.id.fragment_home_tabs_recycler_view);
        Server.waitFor(() -> tabList.getAdapter().getItemCount() == 1);
        // No toast at all: a failed ads check is not reported as a load error on either screen.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
