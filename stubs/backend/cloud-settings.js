// A local stand-in for the app maker's servers: cloud functions and triggers for the settings,
// reports, bans and portal change. A caller is in the portal of its installation (the
// X-Parse-Installation-Id the Parse SDKs send), else in the App's default portal.
//
//   countOnlineUsers() -> Number of the portal's users online or active in the last 5 minutes (no session needed)
//   toggleBanUser({userId}) -> the user's UserInfo in the portal, banned flipped (admins only)
//   findBannedUsers({page}) -> [UserInfo] banned in the portal, last banned first, 20 a page (admins only)
//   findReports({page, type}) -> [Report] of the portal, newest first, 20 a page; type null gives every type (admins only)
//   beforeSave _Installation: a logged-in user whose installation moves to another portal gets a
//       UserInfo there, with the profile and settings of their latest one.

const M = { useMasterKey: true };
const ANDROID_ID = 'com.fenranex.indiandating';
const PAGE = 20;
const fail = (msg, code = Parse.Error.SCRIPT_FAILED) => { throw new Parse.Error(code, msg); };
const userInfos = () => new Parse.Query('UserInfo');
// The e-mail is the username: others' are not handed out (as protectedFields does for queries).
const withoutEmail = (user) => { if (user) { user.unset('email'); user.unset('username'); } };

async function callerPortal(req) {
  const installation = req.installationId &&
    await new Parse.Query(Parse.Installation).equalTo('installationId', req.installationId).first(M);
  if (installation?.get('portal')) return installation.get('portal');
  const app = await new Parse.Query('App').equalTo('androidIdentifier', ANDROID_ID).first(M);
  return app.get('defaultPortal');
}

async function adminPortal(req) {
  if (!req.user) fail('Login required', Parse.Error.INVALID_SESSION_TOKEN);
  const portal = await callerPortal(req);
  const me = await userInfos().equalTo('user', req.user).equalTo('portal', portal).first(M);
  if (me?.get('admin') !== true) fail('Admins only', Parse.Error.OPERATION_FORBIDDEN);
  return portal;
}

function page(req) {
  const n = Number(req.params.page ?? 0);
  if (!Number.isInteger(n) || n < 0) fail('page must be a whole number from 0', Parse.Error.INVALID_VALUE);
  return n;
}

Parse.Cloud.define('countOnlineUsers', async (req) => {
  const portal = await callerPortal(req);
  const inPortal = () => userInfos().equalTo('portal', portal).notEqualTo('sys', true);
  const recent = inPortal().greaterThanOrEqualTo('lastActiveAt', new Date(Date.now() - 5 * 60 * 1000));
  // A query naming a field that no object has yet finds nothing at all, so the online flag joins once it exists.
  const flagged = await userInfos().exists('online').first(M);
  return (flagged ? Parse.Query.or(inPortal().equalTo('online', true), recent) : recent).count(M);
});

Parse.Cloud.define('toggleBanUser', async (req) => {
  const portal = await adminPortal(req);
  if (!req.params.userId) fail('userId is required', Parse.Error.INVALID_VALUE);
  const info = await userInfos().equalTo('user', Parse.User.createWithoutData(req.params.userId)).equalTo('portal', portal).first(M);
  if (!info) fail('No UserInfo for this user in this portal', Parse.Error.OBJECT_NOT_FOUND);
  info.set('banned', info.get('banned') !== true);
  return info.save(null, M);
});

Parse.Cloud.define('findBannedUsers', async (req) => {
  const portal = await adminPortal(req);
  const found = await userInfos().equalTo('portal', portal).equalTo('banned', true).include(['user', 'user.profilePhoto'])
    .descending('updatedAt').skip(page(req) * PAGE).limit(PAGE).find(M);
  found.forEach((info) => withoutEmail(info.get('user')));
  return found;
});

Parse.Cloud.define('findReports', async (req) => {
  const portal = await adminPortal(req);
  const query = new Parse.Query('Report').equalTo('portal', portal)
    .include(['user', 'user.profilePhoto', 'targetUserInfo', 'targetUserInfo.user', 'targetUserInfo.user.profilePhoto'])
    .descending('createdAt').skip(page(req) * PAGE).limit(PAGE);
  if (req.params.type != null) query.equalTo('type', String(req.params.type));
  const found = await query.find(M);
  found.forEach((report) => { withoutEmail(report.get('user')); withoutEmail(report.get('targetUserInfo')?.get('user')); });
  return found;
});

const COPIED = ['gender', 'birthday', 'ageRangeMin'];

Parse.Cloud.beforeSave(Parse.Installation, async (req) => {
  const portal = req.object.get('portal');
  if (!req.user || !portal || !req.object.dirty('portal')) return;
  await new Parse.Query('Portal').get(portal.id, M).catch(() => fail('Portal not found', Parse.Error.OBJECT_NOT_FOUND));
  if (await userInfos().equalTo('user', req.user).equalTo('portal', portal).first(M)) return;
  const latest = await userInfos().equalTo('user', req.user).descending('lastActiveAt').first(M);
  if (!latest) return; // the sign-up makes the first one
  const info = new Parse.Object('UserInfo', {
    user: req.user, portal, premium: 0, admin: false, banned: false, sys: false, replyCount: 0, matchesCount: 0,
    followersCount: 0, lastActiveAt: new Date(),
  });
  for (const [key, value] of Object.entries(latest.attributes)) {
    if (key.startsWith('settings') || COPIED.includes(key)) info.set(key, value);
  }
  info.setACL(latest.getACL());
  await info.save(null, M);
});
