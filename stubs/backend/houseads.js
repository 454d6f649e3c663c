// A local stand-in for the app maker's house-ads server, mounted under /ads/ on the backend's express app.
// Ads are the Parse `App` records (a random one other than the requesting app); two sample apps are seeded
// (idempotent) so that there is always another app to show.
//   GET  /ads/banner?package=<requesting app's package>[&language&osVersion&deviceModel&systemVersion]
//        -> 200 {adId, isApp, title, description, ctaTitle, imageUrl, logoHasAlpha, marketUrl, directUrl,
//                utmSource, bannerDetailLine1, bannerDetailLine2}   (absent fields are left out)
//        -> 404 {message} when there is no other App
//   GET  /ads/image/<adId>.png -> a 64x64 solid-colour PNG (the colour follows adId)
//   POST /ads/track/shown, /ads/track/clicked with adId (form or JSON) -> 200 {ok: true};
//        stores an `AdTrack` row {adId, kind: 'shown'|'clicked'}; 400 without adId
const crypto = require('crypto');
const zlib = require('zlib');
const express = require('express');

const M = { useMasterKey: true };
const SAMPLE_APPS = [
  { androidIdentifier: 'com.fenranex.sample.a', name: 'Sample App A', description: 'A sample app of the same maker',
    ctaTitle: 'Install', bannerDetailLine1: 'Free', bannerDetailLine2: 'Sample category A' },
  { androidIdentifier: 'com.fenranex.sample.b', name: 'Sample App B', description: 'Another sample app of the same maker',
    ctaTitle: 'Open', bannerDetailLine1: 'Free', bannerDetailLine2: 'Sample category B' },
];

// A w x h PNG of one RGB colour.
function solidPng(r, g, b, w = 64, h = 64) {
  const chunk = (type, data) => {
    const len = Buffer.alloc(4); len.writeUInt32BE(data.length);
    const td = Buffer.concat([Buffer.from(type, 'ascii'), data]);
    const crc = Buffer.alloc(4); crc.writeUInt32BE(zlib.crc32(td));
    return Buffer.concat([len, td, crc]);
  };
  const ihdr = Buffer.alloc(13);
  ihdr.writeUInt32BE(w, 0); ihdr.writeUInt32BE(h, 4); ihdr[8] = 8; ihdr[9] = 2; // 8-bit RGB
  const row = Buffer.alloc(1 + 3 * w);
  for (let x = 0; x < w; x++) row.set([r, g, b], 1 + 3 * x);
  return Buffer.concat([Buffer.from([137, 80, 78, 71, 13, 10, 26, 10]), chunk('IHDR', ihdr),
    chunk('IDAT', zlib.deflateSync(Buffer.concat(Array(h).fill(row)))), chunk('IEND', Buffer.alloc(0))]);
}

module.exports = function mountHouseAds(app, Parse) {
  async function seed() {
    const acl = new Parse.ACL(); acl.setPublicReadAccess(true);
    for (const { androidIdentifier, ...fields } of SAMPLE_APPS) {
      const o = (await new Parse.Query('App').equalTo('androidIdentifier', androidIdentifier).first(M))
        || new Parse.Object('App', { androidIdentifier });
      o.set(fields); o.setACL(acl);
      await o.save(null, M);
    }
  }
  // Seeded once; retried while the Parse server is not up yet.
  let seeding = null;
  const ensureSeeded = () => (seeding ||= seed().catch((e) => { seeding = null; throw e; }));
  (function kick(tries) {
    ensureSeeded().catch((e) => (tries > 1 ? setTimeout(() => kick(tries - 1), 1000) : console.error('houseads seed', e)));
  })(60);

  app.get('/ads/banner', async (req, res) => {
    try {
      await ensureSeeded();
      const apps = await new Parse.Query('App').notEqualTo('androidIdentifier', String(req.query.package || '')).limit(100).find(M);
      if (!apps.length) return res.status(404).json({ message: 'No app to advertise' });
      const o = apps[Math.floor(Math.random() * apps.length)];
      const id = o.get('androidIdentifier');
      const ad = {
        adId: o.id, isApp: true, title: o.get('name'), description: o.get('description'), ctaTitle: o.get('ctaTitle'),
        imageUrl: `${req.protocol}://${req.get('host')}/ads/image/${o.id}.png`, logoHasAlpha: false,
        marketUrl: id, directUrl: `https://play.google.com/store/apps/details?id=${encodeURIComponent(id)}`,
        utmSource: 'houseAds', bannerDetailLine1: o.get('bannerDetailLine1'), bannerDetailLine2: o.get('bannerDetailLine2'),
      };
      return res.json(ad); // undefined fields are left out
    } catch (e) {
      return res.status(500).json({ message: e.message });
    }
  });

  app.get('/ads/image/:name', (req, res) => {
    const [r, g, b] = crypto.createHash('md5').update(req.params.name).digest();
    res.type('png').send(solidPng(r, g, b));
  });

  for (const kind of ['shown', 'clicked']) {
    app.post(`/ads/track/${kind}`, express.urlencoded({ extended: false }), express.json(), async (req, res) => {
      const adId = req.body && req.body.adId;
      if (!adId) return res.status(400).json({ message: 'adId is required' });
      try {
        await new Parse.Object('AdTrack', { adId: String(adId), kind }).save(null, M);
        return res.json({ ok: true });
      } catch (e) {
        return res.status(500).json({ message: e.message });
      }
    });
  }
};
