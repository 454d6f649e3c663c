// A local stand-in for the app maker's servers: cloud functions of profiles and photos.
//
// Cloud functions (a logged-in user's session unless noted; "my UserInfo" is the caller's UserInfo
// in the portal of the target UserInfo):
//   followUser({userInfoId}) -> true          my UserInfo follows the target; its followersCount grows
//   unfollowUser({userInfoId}) -> false       undoes it
//   isFollowing({userInfoId}) -> Boolean
//   findMyFollowers({page}) -> [{createdAt, userInfo}]   who follows any of my UserInfos, newest
//       first, 20 a page; userInfo comes with user and user.profilePhoto
//   findProfilePhotos({userInfoId, page}) -> [{id, originalUrl, thumbnailUrl}]   the profile photos of
//       the UserInfo's user, newest first, 20 a page (no session needed)
//   createProfileVisited({userInfoId}) -> {id}   records my visit to another's profile (one record a
//       pair, its visitedAt renewed)
// Triggers: a user's profile photos, newest first, are kept in _User.latestProfilePhotos.

const M = { useMasterKey: true };
const PAGE = 20;
const fail = (msg, code = Parse.Error.SCRIPT_FAILED) => { throw new Parse.Error(code, msg); };

for (const c of ['Follower', 'ProfileVisited']) {
  Parse.Cloud.beforeSave(c, (req) => { if (!req.master) fail(`${c} is written by the server only`, Parse.Error.OPERATION_FORBIDDEN); });
}

const session = (req) => (req.user ? { sessionToken: req.user.getSessionToken() } : {});

// The target UserInfo and the caller's UserInfo in the same portal.
async function pair(req) {
  if (!req.user) fail('Login required', Parse.Error.INVALID_SESSION_TOKEN);
  if (!req.params.userInfoId) fail('userInfoId is required', Parse.Error.INVALID_VALUE);
  const target = await new Parse.Query('UserInfo').get(req.params.userInfoId, M);
  const me = await new Parse.Query('UserInfo').equalTo('user', req.user).equalTo('portal', target.get('portal')).first(M);
  if (!me) fail('You have no UserInfo in this portal', Parse.Error.OBJECT_NOT_FOUND);
  if (me.id === target.id) fail('That is your own profile', Parse.Error.INVALID_VALUE);
  return { me, target };
}

// Readable by the users of the two UserInfos only.
const readableBy = (...infos) => {
  const acl = new Parse.ACL();
  for (const info of infos) acl.setReadAccess(info.get('user').id, true);
  return acl;
};

const followerQuery = ({ me, target }) => new Parse.Query('Follower').equalTo('follower', me).equalTo('followed', target);

Parse.Cloud.define('followUser', async (req) => {
  const p = await pair(req);
  if (await followerQuery(p).first(M)) return true;
  const follower = new Parse.Object('Follower', { follower: p.me, followed: p.target, portal: p.target.get('portal') });
  follower.setACL(readableBy(p.me, p.target));
  await follower.save(null, M);
  p.target.increment('followersCount');
  await p.target.save(null, M);
  return true;
});

Parse.Cloud.define('unfollowUser', async (req) => {
  const p = await pair(req);
  const follower = await followerQuery(p).first(M);
  if (follower) {
    await follower.destroy(M);
    p.target.set('followersCount', Math.max((p.target.get('followersCount') || 0) - 1, 0));
    await p.target.save(null, M);
  }
  return false;
});

Parse.Cloud.define('isFollowing', async (req) => !!(await followerQuery(await pair(req)).first(M)));

Parse.Cloud.define('findMyFollowers', async (req) => {
  if (!req.user) fail('Login required', Parse.Error.INVALID_SESSION_TOKEN);
  const mine = new Parse.Query('UserInfo').equalTo('user', req.user);
  const page = Math.max(Number(req.params.page) || 0, 0);
  const followers = await new Parse.Query('Follower').matchesQuery('followed', mine)
    .descending('createdAt').skip(page * PAGE).limit(PAGE).find(M);
  // Read with the caller's session, so the followers' private fields stay hidden.
  const infos = await new Parse.Query('UserInfo').containedIn('objectId', followers.map((f) => f.get('follower').id))
    .include(['user', 'user.profilePhoto']).find(session(req));
  const byId = Object.fromEntries(infos.map((i) => [i.id, i]));
  return followers.filter((f) => byId[f.get('follower').id])
    .map((f) => ({ createdAt: f.createdAt, userInfo: byId[f.get('follower').id] }));
});

Parse.Cloud.define('findProfilePhotos', async (req) => {
  if (!req.params.userInfoId) fail('userInfoId is required', Parse.Error.INVALID_VALUE);
  const info = await new Parse.Query('UserInfo').get(req.params.userInfoId, session(req));
  const page = Math.max(Number(req.params.page) || 0, 0);
  const photos = await new Parse.Query('Photo').equalTo('user', info.get('user')).equalTo('type', 'profilePhoto')
    .descending('createdAt').skip(page * PAGE).limit(PAGE).find(session(req));
  return photos.map((p) => ({ id: p.id, originalUrl: p.get('original')?.url() ?? null, thumbnailUrl: p.get('thumbnail')?.url() ?? null }));
});

Parse.Cloud.define('createProfileVisited', async (req) => {
  const { me, target } = await pair(req);
  const visit = (await new Parse.Query('ProfileVisited').equalTo('visitor', me).equalTo('visited', target).first(M))
    || new Parse.Object('ProfileVisited', { visitor: me, visited: target, portal: target.get('portal') });
  visit.setACL(readableBy(me, target));
  visit.set('visitedAt', new Date());
  await visit.save(null, M);
  return { id: visit.id };
});

async function refreshLatestProfilePhotos(photo) {
  const user = photo.get('user');
  if (!user || photo.get('type') !== 'profilePhoto') return;
  const photos = await new Parse.Query('Photo').equalTo('user', user).equalTo('type', 'profilePhoto')
    .descending('createdAt').limit(100).find(M);
  await Parse.User.createWithoutData(user.id).save({ latestProfilePhotos: photos }, M);
}

Parse.Cloud.afterSave('Photo', (req) => refreshLatestProfilePhotos(req.object));
Parse.Cloud.afterDelete('Photo', (req) => refreshLatestProfilePhotos(req.object));
