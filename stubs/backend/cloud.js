// A local stand-in for the app maker's servers: Parse cloud functions and triggers.
//
// Cloud functions (call with a logged-in user's session unless noted):
//   updateSettings({userInfoId, field, value}) -> {userInfoId, field, value}
//       Sets one settings field of the caller's own UserInfo. Booleans may come as "true"/"false",
//       numbers as strings; value null unsets the field. Premium and other server-owned fields
//       are refused.
//   createUserByData({email, displayName, firstName, lastName, gender, age, portalId, password}) -> _User
//       Fills in the caller's User (or, with no session, signs up username=email with password)
//       and creates or updates its UserInfo in portalId (default: the App's defaultPortal).
//   getServerTime() -> Date (no session needed)

const M = { useMasterKey: true };
const ptr = (className, id) => Parse.Object.fromJSON({ __type: 'Pointer', className, objectId: id });
const fail = (msg, code = Parse.Error.SCRIPT_FAILED) => { throw new Parse.Error(code, msg); };
const ANDROID_ID = 'com.fenranex.indiandating';

// Classes written by the server only (cloud code, GraphQL, seed) with the master key.
for (const c of ['App', 'Language', 'Portal', 'UserInfo', 'Banned', 'Block', 'Conversation', 'ConversationMember', 'Message']) {
  Parse.Cloud.beforeSave(c, (req) => { if (!req.master) fail(`${c} is written by the server only`, Parse.Error.OPERATION_FORBIDDEN); });
}

// A super-banned user cannot log in (banUser also ends their sessions).
Parse.Cloud.beforeLogin(async (req) => {
  if (await new Parse.Query('Banned').equalTo('user', req.object).first(M)) fail('This account is banned', Parse.Error.OPERATION_FORBIDDEN);
});

const BOOL = ['settingsVibrationEnable', 'settingsLedEnable', 'settingsSoundsEnable', 'settingsShowLastActiveAt',
  'settingsDiscoveryEnable', 'settingsDiscoveryShowMen', 'settingsDiscoveryShowWomen', 'settingsNotificationNewTopics',
  'settingsNotificationPrivateMessage', 'settingsNotificationNewProfileVisits',
  'settingsNotificationConversationGroupMessage', 'settingsDiscoveryChildren'];
const INT = ['settingsDiscoveryDistance', 'settingsDiscoveryAgeMin', 'settingsDiscoveryAgeMax'];
const ENUM = {
  gender: ['male', 'female'],
  settingsDiscoveryLookingForRelationship: ['stableRelationship', 'friendship', 'fun', 'none'],
  settingsDiscoveryMaritalStatus: ['single', 'widowed', 'divorced'],
  settingsDiscoveryFilterChildren: ['any', 'yes', 'no'],
};
const TEXT = ['settingsDiscoveryOccupation', 'settingsDiscoveryEducation', 'settingsDiscoveryAboutMe',
  'settingsDiscoveryFilterMaritalStatus', 'settingsDiscoveryFilterLookingFor'];

function checkField(field) {
  if (['premium', 'premiumExpiresAt'].includes(field)) fail('Premium is set by the server only', Parse.Error.OPERATION_FORBIDDEN);
  if (![...BOOL, ...INT, ...TEXT, ...Object.keys(ENUM), 'birthday'].includes(field)) fail(`Field ${field} cannot be changed`, Parse.Error.OPERATION_FORBIDDEN);
}

function coerce(field, v) {
  if (BOOL.includes(field)) {
    if (v === true || v === 'true' || v === '1' || v === 1) return true;
    if (v === false || v === 'false' || v === '0' || v === 0) return false;
  } else if (INT.includes(field)) {
    if (Number.isInteger(Number(v)) && v !== '' && typeof v !== 'boolean') return Number(v);
  } else if (ENUM[field]) {
    if (ENUM[field].includes(v)) return v;
  } else if (TEXT.includes(field)) {
    if (typeof v === 'string') return v;
  } else if (field === 'birthday') {
    const d = v instanceof Date ? v : new Date(v);
    if (!isNaN(d)) return d;
  }
  fail(`Invalid value for ${field}`, Parse.Error.INVALID_VALUE);
}

const yearsSince = (d) => {
  const now = new Date();
  let y = now.getUTCFullYear() - d.getUTCFullYear();
  if (now.getUTCMonth() < d.getUTCMonth() || (now.getUTCMonth() === d.getUTCMonth() && now.getUTCDate() < d.getUTCDate())) y--;
  return y;
};

Parse.Cloud.define('updateSettings', async (req) => {
  const { userInfoId, field, value } = req.params;
  if (!req.user) fail('Login required', Parse.Error.INVALID_SESSION_TOKEN);
  if (!userInfoId || !field) fail('userInfoId and field are required', Parse.Error.INVALID_VALUE);
  const userInfo = await new Parse.Query('UserInfo').get(userInfoId, M);
  if (userInfo.get('user')?.id !== req.user.id) fail('Not your UserInfo', Parse.Error.OPERATION_FORBIDDEN);
  checkField(field);
  if (value === null || value === undefined) {
    userInfo.unset(field);
  } else {
    userInfo.set(field, coerce(field, value));
    if (field === 'birthday') userInfo.set('ageRangeMin', yearsSince(userInfo.get('birthday')));
  }
  await userInfo.save(null, M);
  return { userInfoId, field, value: userInfo.get(field) ?? null };
});

Parse.Cloud.define('createUserByData', async (req) => {
  const { email, displayName, firstName, lastName, gender, age, portalId, password } = req.params;
  let user = req.user;
  if (!user) {
    if (!email || !password) fail('email and password are required without a session', Parse.Error.INVALID_VALUE);
    user = new Parse.User({ username: email, email, password });
    await user.signUp(null, M);
  } else if (email && user.get('username') !== email && user.get('email') !== email) {
    fail('email does not match the logged-in user', Parse.Error.OPERATION_FORBIDDEN);
  }
  if (gender != null && !ENUM.gender.includes(gender)) fail('Invalid gender', Parse.Error.INVALID_VALUE);
  for (const [k, v] of Object.entries({ displayName, firstName, lastName })) if (v != null) user.set(k, String(v));
  if (age != null && Number.isInteger(Number(age))) user.set('age', Number(age));
  await user.save(null, M);

  let portal;
  if (portalId) portal = await new Parse.Query('Portal').get(portalId, M);
  else portal = (await new Parse.Query('App').equalTo('androidIdentifier', ANDROID_ID).include('defaultPortal').first(M))?.get('defaultPortal');
  if (!portal) fail('Portal not found', Parse.Error.OBJECT_NOT_FOUND);

  let info = await new Parse.Query('UserInfo').equalTo('user', user).equalTo('portal', portal).first(M);
  if (!info) {
    const acl = new Parse.ACL(); acl.setPublicReadAccess(true);
    info = new Parse.Object('UserInfo', {
      user, portal, premium: 0, admin: false, banned: false, sys: false, replyCount: 0, matchesCount: 0, followersCount: 0,
      settingsDiscoveryEnable: true, settingsDiscoveryAgeMin: 18, settingsDiscoveryAgeMax: 65, settingsDiscoveryDistance: -1,
      settingsShowLastActiveAt: true, settingsVibrationEnable: true, settingsLedEnable: true, settingsSoundsEnable: true,
      settingsNotificationNewTopics: true, settingsNotificationPrivateMessage: true,
      settingsNotificationNewProfileVisits: true, settingsNotificationConversationGroupMessage: true,
    });
    info.setACL(acl);
  }
  if (gender) {
    info.set('gender', gender);
    if (info.get('settingsDiscoveryShowMen') === undefined) {
      info.set('settingsDiscoveryShowMen', gender === 'female');
      info.set('settingsDiscoveryShowWomen', gender === 'male');
    }
  }
  if (age != null && Number.isInteger(Number(age))) info.set('ageRangeMin', Number(age));
  info.set('lastActiveAt', new Date());
  await info.save(null, M);
  return await new Parse.Query(Parse.User).get(user.id, M);
});

Parse.Cloud.define('getServerTime', () => new Date());
require('./cloud-settings');
require('./cloud-profiles');
require('./cloud-home');
require('./cloud-feed');
require('./cloud-conversations');
