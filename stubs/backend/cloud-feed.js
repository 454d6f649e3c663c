// Notifications, visits, likes and the news feed.
//
// Cloud functions (a logged-in user's session; "my UserInfos" are the caller's UserInfos in every
// portal):
//   findMyWallFeedPosts({page}) -> [post]   posts by my UserInfos and by the UserInfos they follow,
//       newest first, 20 a page
//   findFeedPost({feedPostId}) -> post
//   findProfileVisits({page}) -> [{id, visitedAt, userInfo}]   who visited my profiles, latest
//       visit first, 20 a page
//   updateProfileVisitsAsSeen() -> true   marks my 'newProfileVisited' Notifications seen
//   findLikedMe({portalId, page, limit}) -> [match]   the likes to my UserInfo of the portal not
//       answered by a like, newest first; premium users only (premium > 0 and premiumExpiresAt
//       later than now, on the server's record)
// post = {id, text, createdAt, userInfo (the author)};
// match = {id, like, matchesAt (null), updatedAt, userInfo (who liked me), distance}
// Triggers: a profile visit gives the visited UserInfo a 'newProfileVisited' Notification, unless
// one from the same visitor is still unseen.
// Server-only class: FeedPost {userInfo, portal, text}.

const M = { useMasterKey: true };
const PAGE = 20;
const fail = (msg, code = Parse.Error.SCRIPT_FAILED) => { throw new Parse.Error(code, msg); };
const INCLUDES = ['user', 'user.profilePhoto'];

Parse.Cloud.beforeSave('FeedPost', (req) => { if (!req.master) fail('FeedPost is written by the server only', Parse.Error.OPERATION_FORBIDDEN); });

async function myInfos(req) {
  if (!req.user) fail('Login required', Parse.Error.INVALID_SESSION_TOKEN);
  return new Parse.Query('UserInfo').equalTo('user', req.user).find(M);
}
const skip = (req, limit = PAGE) => Math.max(parseInt(req.params.page, 10) || 0, 0) * limit;
// Other users' UserInfos, read with the caller's session so that their private fields stay hidden.
async function infosById(req, ids) {
  const infos = await new Parse.Query('UserInfo').containedIn('objectId', ids).include(INCLUDES)
    .limit(ids.length).find({ sessionToken: req.user.getSessionToken() });
  return Object.fromEntries(infos.map((i) => [i.id, i]));
}
async function postsJson(req, posts) {
  const authors = await infosById(req, posts.map((p) => p.get('userInfo').id));
  return posts.filter((p) => authors[p.get('userInfo').id])
    .map((p) => ({ id: p.id, text: p.get('text') || '', createdAt: p.createdAt, userInfo: authors[p.get('userInfo').id] }));
}

Parse.Cloud.define('findMyWallFeedPosts', async (req) => {
  const mine = await myInfos(req);
  const followed = await new Parse.Query('Follower').containedIn('follower', mine).limit(10000).find(M);
  const posts = await new Parse.Query('FeedPost').containedIn('userInfo', [...mine, ...followed.map((f) => f.get('followed'))])
    .descending('createdAt').skip(skip(req)).limit(PAGE).find(M);
  return postsJson(req, posts);
});

Parse.Cloud.define('findFeedPost', async (req) => {
  await myInfos(req);
  const post = await new Parse.Query('FeedPost').get(String(req.params.feedPostId), M)
    .catch(() => fail('Post not found', Parse.Error.OBJECT_NOT_FOUND));
  return (await postsJson(req, [post]))[0] || fail('Post not found', Parse.Error.OBJECT_NOT_FOUND);
});

Parse.Cloud.define('findProfileVisits', async (req) => {
  const visits = await new Parse.Query('ProfileVisited').containedIn('visited', await myInfos(req))
    .descending('visitedAt').skip(skip(req)).limit(PAGE).find(M);
  const visitors = await infosById(req, visits.map((v) => v.get('visitor').id));
  return visits.filter((v) => visitors[v.get('visitor').id])
    .map((v) => ({ id: v.id, visitedAt: v.get('visitedAt') || v.updatedAt, userInfo: visitors[v.get('visitor').id] }));
});

const unseenVisits = (to) => new Parse.Query('Notification').containedIn('toUserInfo', to).equalTo('type', 'newProfileVisited').notEqualTo('seen', true);

Parse.Cloud.define('updateProfileVisitsAsSeen', async (req) => {
  const notifications = await unseenVisits(await myInfos(req)).limit(10000).find(M);
  notifications.forEach((n) => n.set('seen', true));
  await Parse.Object.saveAll(notifications, M);
  return true;
});

Parse.Cloud.afterSave('ProfileVisited', async (req) => {
  const { visitor, visited } = req.object.attributes;
  if (await unseenVisits([visited]).equalTo('fromUserInfo', visitor).first(M)) return;
  const n = new Parse.Object('Notification', { toUserInfo: visited, fromUserInfo: visitor, type: 'newProfileVisited', seen: false });
  n.setACL(new Parse.ACL());
  await n.save(null, M);
});

Parse.Cloud.define('findLikedMe', async (req) => {
  if (!req.user) fail('Login required', Parse.Error.INVALID_SESSION_TOKEN);
  const portal = Parse.Object.fromJSON({ __type: 'Pointer', className: 'Portal', objectId: String(req.params.portalId) });
  const me = await new Parse.Query('UserInfo').equalTo('user', req.user).equalTo('portal', portal).first(M)
    || fail('No UserInfo in this portal', Parse.Error.OBJECT_NOT_FOUND);
  if (!(me.get('premium') > 0 && me.get('premiumExpiresAt') > new Date())) fail('Premium users only', Parse.Error.OPERATION_FORBIDDEN);
  const limit = Math.min(Math.max(parseInt(req.params.limit, 10) || PAGE, 1), 100);
  const likes = await new Parse.Query('Match').equalTo('toUserInfo', me).equalTo('like', true).doesNotExist('matchesAt')
    .descending('updatedAt').skip(skip(req, limit)).limit(limit).find(M);
  const from = await infosById(req, likes.map((m) => m.get('fromUserInfo').id));
  const a = me.get('location');
  return likes.filter((m) => from[m.get('fromUserInfo').id]).map((m) => {
    const other = from[m.get('fromUserInfo').id], b = other.get('location');
    return { id: m.id, like: true, matchesAt: null, updatedAt: m.updatedAt, userInfo: other, distance: a && b ? Math.round(a.kilometersTo(b)) : -1 };
  });
});
