// Home and discovery: the swipe deck, likes and matches, notification counts and the user's position.
//
// Cloud functions (a logged-in session; the caller acts through its UserInfo in Portal portalId):
//   discoveryMatch({portalId, page, excludeUserInfoIds}) -> [{userInfo, distance}]
//       Users the caller may like, latest active first, 20 a page: same portal, discovery on, not
//       banned or system users, with a profile photo, of the genders and ages the caller's settings
//       show, within settingsDiscoveryDistance km when it is set and the caller's position known, and
//       neither decided on by the caller nor in excludeUserInfoIds. distance: km, -1 when unknown.
//   discoveryGet({portalId, userInfoId}) -> {userInfo, distance}
//   discoveryFind({portalId, limit}) -> [{userInfo, distance}]   latest active users with a photo
//   createMatch({portalId, userInfoId, like}) -> match
//       Records the caller's like or pass, once per user. A like answering the other's like is a
//       match: both get matchesAt, matchesCount + 1 and a 'newMatch' Notification.
//   findMatches({portalId, page, limit}) -> [match]   the caller's matches, newest first
//   updateMatchesLastSeenAt({portalId}) -> true; countUnseenMatches({portalId}) -> matches since then
//   updateNotificationsLastSeenAt({portalId}) -> true
//   countNewNotifications({portalId}) -> notifications to the caller since then
//   countUnseenNotifications({portalId}) -> notifications to the caller not marked seen
//   updateNotificationAsSeen({portalId, notificationId}) -> {id, type, seen}
//   updateMyLocation({portalId, latitude, longitude}) -> {latitude, longitude}
// match = {id, like, matchesAt (null until mutual), updatedAt, userInfo (the other user), distance}
// Server-only classes: Match {fromUserInfo, toUserInfo, portal, like, matchesAt},
//   Notification {toUserInfo, fromUserInfo, type, seen}.

const M = { useMasterKey: true };
const fail = (msg, code = Parse.Error.SCRIPT_FAILED) => { throw new Parse.Error(code, msg); };
const PAGE = 20;
const INCLUDES = ['user', 'user.profilePhoto'];

for (const c of ['Match', 'Notification']) {
  Parse.Cloud.beforeSave(c, (req) => { if (!req.master) fail(`${c} is written by the server only`, Parse.Error.OPERATION_FORBIDDEN); });
}

async function me(req) {
  if (!req.user) fail('Login required', Parse.Error.INVALID_SESSION_TOKEN);
  if (!req.params.portalId) fail('portalId is required', Parse.Error.INVALID_VALUE);
  const portal = Parse.Object.fromJSON({ __type: 'Pointer', className: 'Portal', objectId: req.params.portalId });
  return (await new Parse.Query('UserInfo').equalTo('user', req.user).equalTo('portal', portal).first(M))
    || fail('No UserInfo in this portal', Parse.Error.OBJECT_NOT_FOUND);
}

const pageOf = (v) => Math.max(0, parseInt(v, 10) || 0);
const limitOf = (v) => Math.min(Math.max(parseInt(v, 10) || PAGE, 1), 100);
const hidden = () => new Parse.ACL(); // master key only
const entry = (info, other) => {
  const a = info.get('location'), b = other.get('location');
  return { userInfo: other, distance: a && b ? Math.round(a.kilometersTo(b)) : -1 };
};
// Users of the caller's portal that may be shown to it.
const others = (info) => new Parse.Query('UserInfo').equalTo('portal', info.get('portal')).notEqualTo('banned', true)
  .notEqualTo('sys', true).include(INCLUDES);
const withPhoto = (q) => q.matchesQuery('user', new Parse.Query(Parse.User).exists('profilePhoto'));
const matchJson = (m, info, other) => ({ id: m.id, like: m.get('like'), matchesAt: m.get('matchesAt') || null, updatedAt: m.updatedAt, ...entry(info, other) });
const notification = (to, from, type) => { const n = new Parse.Object('Notification', { toUserInfo: to, fromUserInfo: from, type, seen: false }); n.setACL(hidden()); return n; };

Parse.Cloud.define('discoveryMatch', async (req) => {
  const info = await me(req);
  const decided = await new Parse.Query('Match').equalTo('fromUserInfo', info).select('toUserInfo').limit(100000).find(M);
  const exclude = [info.id, ...decided.map((m) => m.get('toUserInfo').id), ...(req.params.excludeUserInfoIds || [])];
  const genders = [info.get('settingsDiscoveryShowMen') && 'male', info.get('settingsDiscoveryShowWomen') && 'female'].filter(Boolean);
  const q = withPhoto(others(info)).equalTo('settingsDiscoveryEnable', true).containedIn('gender', genders).notContainedIn('objectId', exclude)
    .greaterThanOrEqualTo('ageRangeMin', info.get('settingsDiscoveryAgeMin') || 18)
    .lessThanOrEqualTo('ageRangeMin', info.get('settingsDiscoveryAgeMax') || 200);
  const km = info.get('settingsDiscoveryDistance'), here = info.get('location'), from = pageOf(req.params.page) * PAGE;
  q.descending('lastActiveAt');
  // Distances are measured here: the database has no geographic functions.
  const found = km > 0 && here
    ? (await q.exists('location').limit(10000).find(M)).filter((u) => here.kilometersTo(u.get('location')) <= km).slice(from, from + PAGE)
    : await q.skip(from).limit(PAGE).find(M);
  return found.map((u) => entry(info, u));
});

Parse.Cloud.define('discoveryGet', async (req) => {
  const info = await me(req);
  const other = await new Parse.Query('UserInfo').include(INCLUDES).get(String(req.params.userInfoId), M)
    .catch(() => fail('User not found', Parse.Error.OBJECT_NOT_FOUND));
  return entry(info, other);
});

Parse.Cloud.define('discoveryFind', async (req) => {
  const info = await me(req);
  const found = await withPhoto(others(info)).notEqualTo('objectId', info.id).descending('lastActiveAt').limit(limitOf(req.params.limit)).find(M);
  return found.map((u) => entry(info, u));
});

Parse.Cloud.define('createMatch', async (req) => {
  const info = await me(req);
  const { userInfoId, like } = req.params;
  if (userInfoId === info.id) fail('Cannot like yourself', Parse.Error.OPERATION_FORBIDDEN);
  const target = await others(info).equalTo('objectId', String(userInfoId)).first(M) || fail('User not found', Parse.Error.OBJECT_NOT_FOUND);
  let mine = await new Parse.Query('Match').equalTo('fromUserInfo', info).equalTo('toUserInfo', target).first(M);
  if (!mine) {
    mine = new Parse.Object('Match', { fromUserInfo: info, toUserInfo: target, portal: info.get('portal'), like: like === true });
    mine.setACL(hidden());
    const theirs = like === true && await new Parse.Query('Match').equalTo('fromUserInfo', target).equalTo('toUserInfo', info).equalTo('like', true).first(M);
    if (theirs) {
      const now = new Date();
      mine.set('matchesAt', now);
      theirs.set('matchesAt', now);
      info.increment('matchesCount');
      target.increment('matchesCount');
      await Parse.Object.saveAll([theirs, info, target, notification(target, info, 'newMatch'), notification(info, target, 'newMatch')], M);
    }
    await mine.save(null, M);
  }
  return matchJson(mine, info, target);
});

Parse.Cloud.define('findMatches', async (req) => {
  const info = await me(req);
  const limit = limitOf(req.params.limit);
  const found = await new Parse.Query('Match').equalTo('fromUserInfo', info).exists('matchesAt')
    .include(['toUserInfo', 'toUserInfo.user', 'toUserInfo.user.profilePhoto']).descending('matchesAt')
    .skip(pageOf(req.params.page) * limit).limit(limit).find(M);
  return found.map((m) => matchJson(m, info, m.get('toUserInfo')));
});

const stamp = (field) => async (req) => {
  const info = await me(req);
  info.set(field, new Date());
  await info.save(null, M);
  return true;
};
const since = (q, info, field, dateField) => (info.get(field) ? q.greaterThan(dateField, info.get(field)) : q);
Parse.Cloud.define('updateMatchesLastSeenAt', stamp('matchesLastSeenAt'));
Parse.Cloud.define('updateNotificationsLastSeenAt', stamp('notificationsLastSeenAt'));

Parse.Cloud.define('countUnseenMatches', async (req) => {
  const info = await me(req);
  return since(new Parse.Query('Match').equalTo('fromUserInfo', info).exists('matchesAt'), info, 'matchesLastSeenAt', 'matchesAt').count(M);
});

Parse.Cloud.define('countNewNotifications', async (req) => {
  const info = await me(req);
  return since(new Parse.Query('Notification').equalTo('toUserInfo', info), info, 'notificationsLastSeenAt', 'createdAt').count(M);
});

Parse.Cloud.define('countUnseenNotifications', async (req) => {
  const info = await me(req);
  return new Parse.Query('Notification').equalTo('toUserInfo', info).notEqualTo('seen', true).count(M);
});

Parse.Cloud.define('updateNotificationAsSeen', async (req) => {
  const info = await me(req);
  const n = await new Parse.Query('Notification').equalTo('toUserInfo', info).equalTo('objectId', String(req.params.notificationId)).first(M)
    || fail('Notification not found', Parse.Error.OBJECT_NOT_FOUND);
  n.set('seen', true);
  await n.save(null, M);
  return { id: n.id, type: n.get('type'), seen: true };
});

Parse.Cloud.define('updateMyLocation', async (req) => {
  const info = await me(req);
  let point;
  try { point = new Parse.GeoPoint(Number(req.params.latitude), Number(req.params.longitude)); } catch (e) { fail('Invalid position', Parse.Error.INVALID_VALUE); }
  info.set('location', point);
  await info.save(null, M);
  return { latitude: point.latitude, longitude: point.longitude };
});
