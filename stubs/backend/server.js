// A local stand-in for the app maker's servers: Parse at /parse, GraphQL at /graphql, REST at /query on 127.0.0.1.
const fs = require('fs');
const path = require('path');

// Uploaded files and parse-server's logs go under FILES_DIR (both write relative to the working
// directory, the logger from the moment parse-server is loaded), keeping them out of the repo.
const filesDir = process.env.FILES_DIR || '/tmp/indiandating-files';
fs.mkdirSync(filesDir, { recursive: true });
process.chdir(filesDir);

const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');
const mountGraphql = require(path.join(__dirname, 'graphql'));

const PORT = Number(process.env.PORT || 1337);
const HOST = '127.0.0.1';
const ANDROID_ID = 'com.fenranex.indiandating';
const LANGUAGES = [['en', 'English'], ['hi', 'हिन्दी'], ['pt', 'Português'], ['es', 'Español'],
  ['it', 'Italiano'], ['fr', 'Français'], ['ar', 'العربية']];
const M = { useMasterKey: true };

// Idempotent: the App, one Language per code and one Portal per language, all publicly readable.
async function seed() {
  const acl = new Parse.ACL(); acl.setPublicReadAccess(true);
  const upsert = async (className, match, extra = {}) => {
    const q = new Parse.Query(className);
    for (const [k, v] of Object.entries(match)) q.equalTo(k, v);
    const o = (await q.first(M)) || new Parse.Object(className, match);
    o.set(extra); o.setACL(acl);
    return o.save(null, M);
  };
  const app = await upsert('App', { androidIdentifier: ANDROID_ID }, { name: 'Indian Dating' });
  const portals = [];
  for (const [code, name] of LANGUAGES) {
    const language = await upsert('Language', { code }, { name });
    portals.push(await upsert('Portal', { app, language }, { idName: `indiandating-${code}`, name: `Indian Dating (${name})` }));
  }
  await app.save({ defaultPortal: portals[0], portals }, M);
}

async function main() {
  const serverURL = `http://${HOST}:${PORT}/parse`;
  const parse = new ParseServer({
    appId: 'indiandating',
    clientKey: 'indiandating-client',
    masterKey: 'indiandating-master', // a local stand-in key
    serverURL,
    publicServerURL: serverURL, // file URLs built inside the process need it
    databaseURI: process.env.DATABASE_URI || 'postgres://parse:parse@127.0.0.1:5432/indiandating',
    cloud: path.join(__dirname, 'cloud.js'),
    allowClientClassCreation: true,
    enforcePrivateUsers: false, // others' displayName / profilePhoto are read by the app
    protectedFields: { _User: { '*': ['email', 'username'] } }, // username is the email
    filesAdapter: new FSFilesAdapter(),
    logLevel: process.env.PARSE_LOG_LEVEL || 'warn',
  });
  await parse.start();

  let seeded = false;
  const app = express();
  app.get('/parse/health', (req, res, next) => (seeded ? next() : res.status(503).json({ status: 'seeding' })));
  app.use('/parse', parse.app);
  mountGraphql(app);
  require('./houseads')(app, Parse);

  // REST: the UserInfo objectId of a User in a Portal.
  app.post('/query/get-user-info-id', express.urlencoded({ extended: false }), async (req, res) => {
    const { userId, portalId } = req.body || {};
    const answer = (status, body) => { res.statusMessage = body.message || 'OK'; res.status(status).json(body); };
    if (!userId || !portalId) return answer(400, { message: 'userId and portalId are required' });
    const info = await new Parse.Query('UserInfo')
      .equalTo('user', Parse.User.createWithoutData(userId))
      .equalTo('portal', Parse.Object.fromJSON({ __type: 'Pointer', className: 'Portal', objectId: portalId }))
      .first(M);
    return info ? answer(200, { id: info.id }) : answer(404, { message: 'UserInfo not found for this user and portal' });
  });

  await new Promise((resolve) => app.listen(PORT, HOST, resolve).on('upgrade', require('./cloud-conversations').upgrade));
  await seed();
  seeded = true;
  console.log(`backend listening on http://${HOST}:${PORT} (parse, graphql, query)`);
}

main().catch((e) => { console.error(e); process.exit(1); });
