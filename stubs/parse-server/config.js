// parse-server's settings for arGO's backend on this machine (start.sh passes this file to parse-server).
// appId is the app's parse_app_id string; the database is start.sh's private PostgreSQL cluster.
module.exports = {
  appId: 'argo',
  masterKey: 'masterKeyForThisMachine',
  databaseURI: 'postgres://postgres@127.0.0.1:55432/parse',
  serverURL: 'http://localhost:1337/parse',
  port: 1337,
  host: '127.0.0.1',
  mountPath: '/parse',
  // TopTen lists every player, so players are not private to themselves.
  enforcePrivateUsers: false,
  // Nearby creates Monsters and MonstersMap creates Catched from the app.
  allowClientClassCreation: true,
  // A player without points would sort first in TopTen's descending order on PostgreSQL. A class
  // defined here takes no new fields from clients, and is locked unless it is opened again.
  schema: {
    definitions: [{
      className: '_User',
      fields: {
        fullName: { type: 'String' },
        points: { type: 'Number', defaultValue: 0 },
        monstersCatched: { type: 'Number', defaultValue: 0 },
      },
      classLevelPermissions: Object.fromEntries(['find', 'count', 'get', 'create', 'update', 'delete']
        .map(action => [action, { '*': true }])),
    }],
  },
  logsFolder: 'logs',
};
