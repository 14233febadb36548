-- Stand-in for the workflow server: seed data of its embedded H2 database, holding what the
-- samples name (users sampleuser, User1, the system actor 2, work baskets 21 and 127, ...).

INSERT INTO server_options VALUES ('srv.version', 'V5.12.013 STUB');
INSERT INTO server_options VALUES ('srv.heartbeat', '60');
INSERT INTO server_options VALUES ('srv.license', '');

INSERT INTO organization (id, name, code, parent_id) VALUES (1, 'Head office', 'HQ', 0), (2, 'Sales', 'SAL', 1);

-- passwords as the client sends them (the protocol's encoding of the workflow password that
-- the document server's sign-in helper derives for each user)
INSERT INTO mitarbeiter (usernr, username, ist_rolle, first_name, last_name, org_id, password, code) VALUES
  (2, 'system', 0, 'System', 'Actor', 1, NULL, 'SYS'),
  (21, 'sampleuser', 0, 'Sam', 'Sample', 2, 'nFhw16QQ', 'SAM'),
  (23, 'User1', 0, 'Uma', 'One', 2, 'qHlN5S3Q', 'U1'),
  (24, 'User2', 0, 'Ugo', 'Two', 2, 'km66723Q', 'U2'),
  (127, 'deputy', 0, 'Dora', 'Deputy', 1, NULL, 'DEP'),
  (30, 'retired', 0, 'Rita', 'Retired', 1, NULL, 'RET');
UPDATE mitarbeiter SET status = 2 WHERE usernr = 30;
INSERT INTO mitarbeiter (usernr, username, ist_rolle, last_name, org_id, code) VALUES
  (22, 'Team A', 1, 'Work group of the sales team', 2, 'TA');

INSERT INTO stellvertreter VALUES (21, 24), (21, 127), (23, 21), (22, 21), (22, 23);

-- document-server ids (type 4: person) and the workflow actor each maps to
INSERT INTO bpm_organization VALUES ('21', 'U1001', 4, 4, 'SYS1'), ('23', 'U1002', 4, 4, 'SYS1'),
  ('24', 'U1003', 4, 4, 'SYS1');

INSERT INTO confidential_levels VALUES (0, 'public'), (1, 'internal'), (2, 'confidential');

INSERT INTO rights VALUES ('R-0001', 'Start process', 'may start process instances', 1, 1, 0, 0),
  ('R-0002', 'Administrate', 'may change the organization', 1, 2, 0, 0),
  ('R-0003', 'Export', 'may export process instances', 0, 1, 0, 0);
INSERT INTO actor_rights VALUES (21, 'R-0001', 1), (21, 'R-0003', 1), (23, 'R-0001', 1), (2, 'R-0001', 1),
  (2, 'R-0002', 1), (2, 'R-0003', 1);

INSERT INTO custom_attributes VALUES (1, 'CUSTOMER'), (1, 'AMOUNT'), (2, 'DOC_NO');

INSERT INTO process_class (id, code, name, parent_id, case_code, org_id) VALUES
  (1, 'ORD', 'Orders', 0, 'O', 2), (2, 'REQ', 'Requests', 0, 'R', 1), (3, 'ORDX', 'Express orders', 1, 'X', 2);

INSERT INTO graph (graphnr, name, state, pd_owner_id, pc_id) VALUES (1, 'Request', 0, 21, 2), (4, 'Order', 0, 21, 1);

-- password rules: 6 to 12 characters, at least one letter (set A) and one digit (set B), a letter first
INSERT INTO dom_registry_key VALUES (1, -1, 'Components'), (2, 1, 'Login');
INSERT INTO dom_registry_value VALUES (2, 'PasswordSyntax', '6-12;1A 1B;A*'),
  (2, 'A', 'abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ'), (2, 'B', '0123456789'), (2, 'C', '!$%&/()=?+-_.:,;');
