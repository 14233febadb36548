-- Stand-in for the workflow server: schema and seed data of the search calls: stored search
-- requests, the tables the client's FROM and WHERE parts name, and the instances, work items and
-- document references the samples search for.

-- search requests (478) until deleted (474): search_type 1 work items, 2 process instances;
-- max_hits 0 all; rule the client's request string; from_part and where_part its SQL
CREATE TABLE search_request (id INT PRIMARY KEY, search_type INT, max_hits INT, rule VARCHAR(4000),
  from_part VARCHAR(25000), where_part VARCHAR(25000));
CREATE SEQUENCE search_seq START WITH 1;

-- the table (myvalue) and join condition of an alias (mykey, lower case) that descriptors with
-- retrievemode 2 name in their query literal
CREATE TABLE bpm_querymap (mykey VARCHAR(64) PRIMARY KEY, myvalue VARCHAR(128), myjoincondition VARCHAR(255));

-- custom attributes of an instance as columns: the searches join it as BPMPCA; descriptors store
-- their query literal as BPMPCA.<name>, which the client reads as ca.<name> (alias ca here)
CREATE VIEW pi_ca AS SELECT g.igz,
  (SELECT a.attr_value FROM pi_attribute a WHERE a.igz = g.igz AND a.name = 'PI_WFDESC1') AS pi_wfdesc1,
  (SELECT a.attr_value FROM pi_attribute a WHERE a.igz = g.igz AND a.name = 'PI_WFDESC3') AS pi_wfdesc3 FROM gst g;
INSERT INTO bpm_querymap VALUES ('ca', 'pi_ca', 'ca.igz = g.igz');
INSERT INTO custom_attributes VALUES (1, 'PI_WFDESC1'), (1, 'PI_WFDESC3');
INSERT INTO bpm_descriptors VALUES ('PI_WFDESC1', 'Descriptor 1', 10, 3, 2, 2, 3, 255, 'vt_any', 'BPMPCA.PI_WFDESC1', 2),
  ('PI_WFDESC3', 'Descriptor 3', 10, 3, 2, 2, 3, 255, 'vt_any', 'BPMPCA.PI_WFDESC3', 2);

-- the document references of the instances (pi_document) as the contained-document search names
-- them (sst bpmsst): ext_ref the document-server id, udc_5 its null version
CREATE VIEW sst AS SELECT d.doc_id, d.igz, d.ext_reference AS ext_ref, d.udc5 AS udc_5 FROM pi_document d;

-- Seed: instance 77 (SearchSample1.searchPI) and 8001, 8002 with their work items (WI-8070 of
-- 77, WI-8011 and WI-8012 of 8001, WI-8021 of 8002) and document references; D0001 is
-- referenced by 77 and 8001, D0002 by 8002, D0003 by none. The work-item search asks for
-- PI_WFDESC3 'test%' and PI_WFDESC1 'x%': 77 and 8001 match, 8002 does not.
INSERT INTO gst (igz, name, pc_id, process_id, pd_id, creating_org_id, creating_actor_id, anmerkungen, udc1)
  VALUES (77, 'Request 77', 10, 1, 1, 2, 21, 'Searched by its id', 'U-77'),
  (8001, 'Request 8001', 10, 1, 1, 2, 23, 'Check and approval', NULL),
  (8002, 'Request 8002', 10, 1, 1, 2, 23, 'Waiting for the archive', NULL);
INSERT INTO pi_attribute VALUES (77, 'PI_WFDESC1', 'x-77'), (77, 'PI_WFDESC3', 'test 77'),
  (8001, 'PI_WFDESC1', 'x-8001'), (8001, 'PI_WFDESC3', 'test 8001'),
  (8002, 'PI_WFDESC1', 'y-8002'), (8002, 'PI_WFDESC3', 'test 8002');
INSERT INTO work_item (wi_id, igz, cur_actor_id, working_status, wi_type, step_id, userinfo, prev_actor_id)
  VALUES ('WI-8070', 77, 21, 1, 'A', 103, 'Please check', 23),
  ('WI-8011', 8001, 21, 1, 'A', 103, 'Please check', 23),
  ('WI-8012', 8001, 22, 1, 'A', 104, 'Please approve', 23),
  ('WI-8021', 8002, 24, 1, 'A', 106, 'Please archive', 21);
INSERT INTO pi_document (doc_id, igz, name, ext_reference, ext_reference_type, udc5)
  VALUES (8070, 77, 'Offer', 'D0001', 11, 'N0001'), (8011, 8001, 'Offer', 'D0001', 11, 'N0001'),
  (8021, 8002, 'Invoice', 'D0002', 11, 'N0002');
