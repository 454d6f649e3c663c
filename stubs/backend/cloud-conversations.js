// A local stand-in for the app maker's servers: the socket that tells the running app of new messages
// and notifications.
//
// WebSocket at /socket, opened with header X-Parse-Session-Token (server.js hands it the HTTP
// upgrades). When a message reaches a member of a conversation other than its sender, that member's
// user gets {"type": "newMessage", "conversationId": ...} on each of their open sockets; a new
// Notification gives its toUserInfo's user {"type", "userInfoId" (the fromUserInfo), "notificationId"}.
const { WebSocketServer } = require('ws');

const M = { useMasterKey: true };
const sockets = new Map(); // userId -> Set of open sockets
const wss = new WebSocketServer({ noServer: true });

module.exports.upgrade = async (req, socket, head) => {
  const token = req.headers['x-parse-session-token'];
  const session = token && new URL(req.url, 'http://host').pathname === '/socket'
    ? await new Parse.Query('_Session').equalTo('sessionToken', token).first(M) : null;
  if (!session || (session.get('expiresAt') && session.get('expiresAt') < new Date())) {
    socket.end('HTTP/1.1 401 Unauthorized\r\n\r\n');
    return;
  }
  wss.handleUpgrade(req, socket, head, (ws) => {
    const userId = session.get('user').id;
    if (!sockets.has(userId)) sockets.set(userId, new Set());
    sockets.get(userId).add(ws);
    ws.on('close', () => sockets.get(userId).delete(ws));
  });
};

// A member's lastMessageAt moves with every message; the sender's own read marker moves with it.
Parse.Cloud.afterSave('ConversationMember', (req) => {
  const [m, o] = [req.object, req.original];
  const at = +m.get('lastMessageAt');
  if (!o || at === +o.get('lastMessageAt') || at === +m.get('readAt')) return;
  send(m.get('user').id, { type: 'newMessage', conversationId: m.get('conversation').id });
});

Parse.Cloud.afterSave('Notification', async (req) => {
  const n = req.object;
  if (req.original) return;
  const to = await new Parse.Query('UserInfo').get(n.get('toUserInfo').id, M);
  send(to.get('user').id, { type: n.get('type'), userInfoId: n.get('fromUserInfo')?.id, notificationId: n.id });
});

function send(userId, event) {
  const text = JSON.stringify(event);
  sockets.get(userId)?.forEach((ws) => ws.send(text));
}
