// A local stand-in for the app maker's servers: the GraphQL endpoint (POST /graphql), own schema and resolvers.
// Every request acts as the user of header X-Parse-Session-Token in the Portal of header X-Portal-Id.
const express = require('express');
const { buildSchema, graphql } = require('graphql');

const SETTINGS_BOOL = ['settingsVibrationEnable', 'settingsLedEnable', 'settingsSoundsEnable', 'settingsShowLastActiveAt',
  'settingsDiscoveryEnable', 'settingsDiscoveryShowMen', 'settingsDiscoveryShowWomen', 'settingsNotificationNewTopics',
  'settingsNotificationPrivateMessage', 'settingsNotificationNewProfileVisits',
  'settingsNotificationConversationGroupMessage', 'settingsDiscoveryChildren'];
const SETTINGS_INT = ['settingsDiscoveryDistance', 'settingsDiscoveryAgeMin', 'settingsDiscoveryAgeMax'];
const SETTINGS_STRING = ['settingsDiscoveryLookingForRelationship', 'settingsDiscoveryMaritalStatus',
  'settingsDiscoveryOccupation', 'settingsDiscoveryEducation', 'settingsDiscoveryAboutMe',
  'settingsDiscoveryFilterMaritalStatus', 'settingsDiscoveryFilterLookingFor', 'settingsDiscoveryFilterChildren'];

const SDL = `
type Banned { id: String! userId: String! createdAt: String! }
type Photo { id: String! thumbnailUrl: String originalUrl: String }
type Video { id: String! }
type Message {
  id: String! conversationId: String! userId: String! type: String! body: String createdAt: String!
  photo: Photo video: Video
}
type Partner { userInfoId: String! userId: String! }
type Conversation {
  id: String! title: String portalId: String! photo: Photo
  lastMessageReceivedAt: String lastMessageType: String lastMessageBody: String
  lastMessagePhotoId: String lastMessageVideoId: String unreadMessagesCount: Int
  updatedAt: String! blocked: Boolean favorite: Boolean! partner: Partner
}
type UserInfo {
  id: String! userId: String! portalId: String! displayName: String gender: String birthday: String
  ageRangeMin: Int admin: Boolean! banned: Boolean! premium: Int! premiumExpiresAt: String isPremium: Boolean!
  lastActiveAt: String followersCount: Int! matchesCount: Int!
  ${SETTINGS_BOOL.map((f) => `${f}: Boolean`).join(' ')}
  ${SETTINGS_INT.map((f) => `${f}: Int`).join(' ')}
  ${SETTINGS_STRING.map((f) => `${f}: String`).join(' ')}
}
type Query {
  getMyUserInfo: UserInfo
  isUserBanned(targetUserId: String!): Boolean!
  isUserBlocked(targetUserInfoId: String!): Boolean!
  createMessage(conversationId: String!, timestamp: String, type: String!, body: String, photoId: String, videoId: String): Message
  findMessages(conversationId: String!, newer: Boolean, types: [String], lastMessageCreatedAt: String, limit: Int): [Message!]!
  findUnreadMessages(conversationId: String!, limit: Int, types: [String]): [Message!]!
  findConversations(newer: Boolean, lastDate: String, limit: Int): [Conversation!]!
  findConversation(id: String!): Conversation
  countUnreadConversations: Int!
}
type Mutation {
  banUser(targetUserId: String!): Banned!
  unbanUser(targetUserId: String!): Boolean!
  blockUser(targetUserInfoId: String!): Boolean
  unblockUser(targetUserInfoId: String!): Boolean
  createConversation(targetUserInfoId: String!): Conversation!
  hideConversation(id: String!): Boolean!
  clearConversationMessages(id: String!): Boolean!
  updateConversationLastMessageReadAt(id: String!): Conversation!
  updateConversationFavorite(id: String!, favorite: Boolean!): Conversation!
}`;
const schema = buildSchema(SDL);

const M = { useMasterKey: true };
const fail = (msg) => { throw new Error(msg); };
const q = (className) => new Parse.Query(className);
const iso = (d) => (d instanceof Date ? d.toISOString() : null);
const later = (...ds) => ds.filter(Boolean).reduce((a, b) => (a > b ? a : b), null);
const clamp = (n, dflt, max) => Math.min(Math.max(n ?? dflt, 1), max);
const toDate = (s, name) => { const d = new Date(s); if (isNaN(d)) fail(`${name} is not an ISO date`); return d; };
const getOr = (cls, id, what) => q(cls).get(id, M).catch(() => fail(`${what} not found`));
const readAcl = (users) => { const a = new Parse.ACL(); users.forEach((u) => a.setReadAccess(u, true)); return a; };
const MEMBER_INCLUDES = ['conversation', 'conversation.lastMessage', 'partnerUser', 'partnerUser.profilePhoto'];

class Caller {
  constructor(token, portalId) { this.token = token; this.portalId = portalId; this.memo = {}; }
  once(key, fn) { return (this.memo[key] ??= fn()); }
  user() {
    return this.once('user', async () => {
      if (!this.token) fail('Header X-Parse-Session-Token is required');
      const s = await q('_Session').equalTo('sessionToken', this.token).include('user').first(M);
      if (!s || !s.get('user') || (s.get('expiresAt') && s.get('expiresAt') < new Date())) fail('Invalid session token');
      return s.get('user');
    });
  }
  portal() {
    return this.once('portal', () => (this.portalId ? getOr('Portal', this.portalId, 'Portal') : fail('Header X-Portal-Id is required')));
  }
  me() {
    return this.once('me', async () => {
      const info = await q('UserInfo').equalTo('user', await this.user()).equalTo('portal', await this.portal()).include('user').first(M);
      return info || fail('No UserInfo for this user in this portal');
    });
  }
  async admin() { if (!(await this.me()).get('admin')) fail('Admins only'); }
  async member(conversationId) {
    const m = await q('ConversationMember').equalTo('user', await this.user())
      .equalTo('conversation', Parse.Object.fromJSON({ __type: 'Pointer', className: 'Conversation', objectId: conversationId }))
      .include(MEMBER_INCLUDES).first(M);
    return m || fail('Conversation not found');
  }
}

const photoView = (p) => (p ? { id: p.id, thumbnailUrl: p.get('thumbnail')?.url() ?? null, originalUrl: p.get('original')?.url() ?? null } : null);
const messageView = (m) => ({
  id: m.id, conversationId: m.get('conversation').id, userId: m.get('user').id, type: m.get('type'),
  body: m.get('body') ?? null, createdAt: iso(m.createdAt), photo: photoView(m.get('photo')),
  video: m.get('video') ? { id: m.get('video').id } : null,
});

function blockedEither(a, b) {
  const one = (x, y) => q('Block').equalTo('userInfo', x).equalTo('target', y);
  return Parse.Query.or(one(a, b), one(b, a)).first(M).then(Boolean);
}

// Messages of the partner that this member has not read (nor cleared).
function unreadQuery(m) {
  const since = later(m.get('readAt'), m.get('clearedAt'));
  const qq = q('Message').equalTo('conversation', m.get('conversation')).notEqualTo('user', m.get('user'));
  return since ? qq.greaterThan('createdAt', since) : qq;
}

async function conversationView(m) {
  const c = m.get('conversation');
  const last = c.get('lastMessage');
  const shown = last && !(m.get('clearedAt') && last.createdAt <= m.get('clearedAt')) ? last : null;
  const partner = m.get('partnerUser');
  return {
    id: c.id, title: partner?.get('displayName') ?? null, portalId: c.get('portal').id,
    photo: photoView(partner?.get('profilePhoto')),
    lastMessageReceivedAt: iso(m.get('lastMessageAt')),
    lastMessageType: shown?.get('type') ?? null, lastMessageBody: shown?.get('body') ?? null,
    lastMessagePhotoId: shown?.get('photo')?.id ?? null, lastMessageVideoId: shown?.get('video')?.id ?? null,
    unreadMessagesCount: await unreadQuery(m).count(M),
    updatedAt: iso(later(c.updatedAt, m.updatedAt)),
    blocked: await blockedEither(m.get('userInfo'), m.get('partnerUserInfo')),
    favorite: m.get('favorite') === true,
    partner: { userInfoId: m.get('partnerUserInfo').id, userId: partner.id },
  };
}

function userInfoView(u) {
  const out = { id: u.id, userId: u.get('user').id, portalId: u.get('portal').id, displayName: u.get('user').get('displayName') ?? null };
  for (const f of ['gender', 'ageRangeMin', 'birthday', 'premiumExpiresAt', 'lastActiveAt', ...SETTINGS_BOOL, ...SETTINGS_INT, ...SETTINGS_STRING]) {
    const v = u.get(f);
    out[f] = v instanceof Date ? v.toISOString() : v ?? null;
  }
  for (const f of ['premium', 'followersCount', 'matchesCount']) out[f] = parseInt(u.get(f), 10) || 0;
  out.admin = u.get('admin') === true;
  out.banned = u.get('banned') === true;
  out.isPremium = out.premium > 0 && !(u.get('premiumExpiresAt') && u.get('premiumExpiresAt') < new Date());
  return out;
}

const root = {
  getMyUserInfo: async (_, ctx) => userInfoView(await ctx.me()),

  // Super-bans (admins of the portal only): a Banned record per User; banning also ends their sessions.
  async banUser({ targetUserId }, ctx) {
    await ctx.admin();
    const target = await getOr(Parse.User, targetUserId, 'User');
    if (target.id === (await ctx.user()).id) fail('You cannot ban yourself');
    let b = await q('Banned').equalTo('user', target).first(M);
    if (!b) {
      b = new Parse.Object('Banned', { user: target, bannedBy: await ctx.user() });
      b.setACL(new Parse.ACL());
      await b.save(null, M);
    }
    await Parse.Object.destroyAll(await q('_Session').equalTo('user', target).find(M), M);
    return { id: b.id, userId: target.id, createdAt: iso(b.createdAt) };
  },
  async unbanUser({ targetUserId }, ctx) {
    await ctx.admin();
    const target = await getOr(Parse.User, targetUserId, 'User');
    await Parse.Object.destroyAll(await q('Banned').equalTo('user', target).find(M), M);
    return true;
  },
  async isUserBanned({ targetUserId }, ctx) {
    await ctx.admin();
    return Boolean(await q('Banned').equalTo('user', Parse.User.createWithoutData(targetUserId)).first(M));
  },

  // Blocks: a Block record (userInfo blocks target), both UserInfos of the caller's portal.
  async blockUser({ targetUserInfoId }, ctx) {
    const me = await ctx.me();
    const target = await getOr('UserInfo', targetUserInfoId, 'UserInfo');
    if (target.id === me.id) fail('You cannot block yourself');
    if (target.get('portal').id !== me.get('portal').id) fail('UserInfo is in another portal');
    if (!(await q('Block').equalTo('userInfo', me).equalTo('target', target).first(M))) {
      const b = new Parse.Object('Block', { userInfo: me, target });
      b.setACL(new Parse.ACL());
      await b.save(null, M);
    }
    return true;
  },
  async unblockUser({ targetUserInfoId }, ctx) {
    const me = await ctx.me();
    const target = Parse.Object.fromJSON({ __type: 'Pointer', className: 'UserInfo', objectId: targetUserInfoId });
    await Parse.Object.destroyAll(await q('Block').equalTo('userInfo', me).equalTo('target', target).find(M), M);
    return true;
  },
  async isUserBlocked({ targetUserInfoId }, ctx) {
    const target = Parse.Object.fromJSON({ __type: 'Pointer', className: 'UserInfo', objectId: targetUserInfoId });
    return Boolean(await q('Block').equalTo('userInfo', await ctx.me()).equalTo('target', target).first(M));
  },

  // Conversations: one Conversation (readable by both users) and one ConversationMember per user
  // holding that user's state (hidden, favorite, readAt, clearedAt, lastMessageAt for paging).
  async findConversations({ newer, lastDate, limit }, ctx) {
    const qq = q('ConversationMember').equalTo('user', await ctx.user()).equalTo('portal', await ctx.portal())
      .notEqualTo('hidden', true).include(MEMBER_INCLUDES).limit(clamp(limit, 20, 100));
    const cursor = lastDate ? toDate(lastDate, 'lastDate') : null;
    if (cursor) (newer ? qq.greaterThan('lastMessageAt', cursor) : qq.lessThan('lastMessageAt', cursor));
    const asc = newer && cursor;
    const found = await (asc ? qq.ascending('lastMessageAt') : qq.descending('lastMessageAt')).find(M);
    return Promise.all((asc ? found.reverse() : found).map(conversationView)); // newest first
  },
  findConversation: async ({ id }, ctx) => conversationView(await ctx.member(id)),
  async countUnreadConversations(_, ctx) {
    const ms = await q('ConversationMember').equalTo('user', await ctx.user()).equalTo('portal', await ctx.portal())
      .notEqualTo('hidden', true).include('conversation').limit(1000).find(M);
    const counts = await Promise.all(ms.map((m) => unreadQuery(m).count(M)));
    return counts.filter((n) => n > 0).length;
  },
  async createConversation({ targetUserInfoId }, ctx) {
    const [me, user] = [await ctx.me(), await ctx.user()];
    const target = await q('UserInfo').include('user').get(targetUserInfoId, M).catch(() => fail('UserInfo not found'));
    if (target.get('portal').id !== me.get('portal').id) fail('UserInfo is in another portal');
    if (target.get('user').id === user.id) fail('You cannot talk to yourself');
    const existing = await q('ConversationMember').equalTo('userInfo', me).equalTo('partnerUserInfo', target).first(M);
    if (existing) {
      if (existing.get('hidden')) await existing.save({ hidden: false }, M);
      return conversationView(await ctx.member(existing.get('conversation').id));
    }
    const other = target.get('user');
    const c = new Parse.Object('Conversation', { portal: me.get('portal'), users: [user, other], userInfos: [me, target] });
    c.setACL(readAcl([user, other]));
    await c.save(null, M);
    const member = (u, info, pu, pinfo, hidden) => {
      const m = new Parse.Object('ConversationMember', { conversation: c, portal: me.get('portal'), user: u, userInfo: info,
        partnerUser: pu, partnerUserInfo: pinfo, lastMessageAt: c.createdAt, hidden, favorite: false });
      m.setACL(new Parse.ACL());
      return m;
    };
    // The partner sees the conversation once the first message arrives.
    await Parse.Object.saveAll([member(user, me, other, target, false), member(other, target, user, me, true)], M);
    return conversationView(await ctx.member(c.id));
  },
  async hideConversation({ id }, ctx) {
    await (await ctx.member(id)).save({ hidden: true, clearedAt: new Date() }, M);
    return true;
  },
  async clearConversationMessages({ id }, ctx) {
    await (await ctx.member(id)).save({ clearedAt: new Date() }, M);
    return true;
  },
  async updateConversationLastMessageReadAt({ id }, ctx) {
    const m = await ctx.member(id);
    await m.save({ readAt: new Date() }, M);
    return conversationView(m);
  },
  async updateConversationFavorite({ id, favorite }, ctx) {
    const m = await ctx.member(id);
    await m.save({ favorite }, M);
    return conversationView(m);
  },

  // Messages. createMessage is idempotent per (conversation, sender, timestamp).
  async createMessage({ conversationId, timestamp, type, body, photoId, videoId }, ctx) {
    const [m, user] = [await ctx.member(conversationId), await ctx.user()];
    const c = m.get('conversation');
    if (!['text', 'photo', 'video'].includes(type)) fail(`Unknown message type ${type}`);
    if (type === 'text' && !body?.trim()) fail('A text message needs a body');
    if (type === 'photo' && !photoId) fail('A photo message needs photoId');
    if (type === 'video' && !videoId) fail('A video message needs videoId');
    if (await blockedEither(m.get('userInfo'), m.get('partnerUserInfo'))) fail('Conversation is blocked');
    if (timestamp) {
      toDate(timestamp, 'timestamp');
      const dup = await q('Message').equalTo('conversation', c).equalTo('user', user).equalTo('timestamp', timestamp).include('photo').first(M);
      if (dup) return messageView(dup);
    }
    const msg = new Parse.Object('Message', { conversation: c, user, type });
    if (body != null) msg.set('body', body);
    if (timestamp) msg.set('timestamp', timestamp);
    for (const [cls, id] of [['Photo', photoId], ['Video', videoId]]) {
      if (!id) continue;
      const o = await getOr(cls, id, cls);
      if (o.get('user') && o.get('user').id !== user.id) fail(`${cls} is not yours`);
      msg.set(cls.toLowerCase(), o);
    }
    msg.setACL(readAcl(c.get('users')));
    await msg.save(null, M);
    await c.save({ lastMessage: msg, lastMessageAt: msg.createdAt }, M);
    const members = await q('ConversationMember').equalTo('conversation', c).find(M);
    for (const x of members) {
      x.set({ lastMessageAt: msg.createdAt, hidden: false });
      if (x.get('user').id === user.id) x.set('readAt', msg.createdAt);
    }
    await Parse.Object.saveAll(members, M);
    return messageView(msg);
  },
  // Chronological order. newer=true: after lastMessageCreatedAt (or the latest ones without it);
  // newer=false: the latest ones before lastMessageCreatedAt.
  async findMessages({ conversationId, newer, types, lastMessageCreatedAt, limit }, ctx) {
    const m = await ctx.member(conversationId);
    const qq = q('Message').equalTo('conversation', m.get('conversation')).include('photo').limit(clamp(limit, 50, 1000));
    if (types?.length) qq.containedIn('type', types);
    const cursor = lastMessageCreatedAt ? toDate(lastMessageCreatedAt, 'lastMessageCreatedAt') : null;
    const after = later(m.get('clearedAt'), newer ? cursor : null);
    if (after) qq.greaterThan('createdAt', after);
    if (cursor && !newer) qq.lessThan('createdAt', cursor);
    const asc = Boolean(newer && cursor);
    const found = await (asc ? qq.ascending('createdAt') : qq.descending('createdAt')).find(M);
    return (asc ? found : found.reverse()).map(messageView);
  },
  async findUnreadMessages({ conversationId, limit, types }, ctx) {
    const qq = unreadQuery(await ctx.member(conversationId)).include('photo').ascending('createdAt').limit(clamp(limit, 50, 1000));
    if (types?.length) qq.containedIn('type', types);
    return (await qq.find(M)).map(messageView);
  },
};

module.exports = function mountGraphql(app) {
  app.post('/graphql', express.json({ limit: '1mb' }), async (req, res) => {
    const { query, variables, operationName } = req.body || {};
    if (typeof query !== 'string') return res.status(400).json({ errors: [{ message: 'query is required' }] });
    const contextValue = new Caller(req.get('X-Parse-Session-Token'), req.get('X-Portal-Id'));
    res.json(await graphql({ schema, source: query, rootValue: root, contextValue, variableValues: variables, operationName }));
  });
};
