-- Stand-in for the workflow server: schema and seed data of the instances calls: process
-- instances (gst) and their work items, custom attributes, descriptor definitions, documents,
-- timers and locks.

-- process instances: g.<column> as the descriptors' query literals name it (prot_datum created at,
-- anmerkungen comment, ccflag copy of); the process class (pc_id),
-- process (process_id) and definition (pd_id) the instance runs, by default the standard class and
-- definition 1 of process 1; creating actor and organization, by default the system actor's
ALTER TABLE gst ADD (pc_id INT DEFAULT 10, process_id INT DEFAULT 1, pd_id INT DEFAULT 1, creating_org_id INT DEFAULT 1,
  creating_actor_id INT DEFAULT 2, prot_datum TIMESTAMP DEFAULT CURRENT_TIMESTAMP, anmerkungen VARCHAR(255),
  udc1 VARCHAR(255), udc2 VARCHAR(255), udc3 VARCHAR(255), udc4 VARCHAR(255), udc5 VARCHAR(255), udc6 VARCHAR(255),
  udc7 VARCHAR(255), udc8 VARCHAR(255), udi1 INT DEFAULT 0, udi2 INT DEFAULT 0, udi3 INT DEFAULT 0,
  data_object_id VARCHAR(64), in_date TIMESTAMP, conf_level INT DEFAULT 0);
CREATE SEQUENCE gst_seq START WITH 10000;

-- work items: ab.<column> as the descriptors' query literals name it; step_id is the current step
-- (pd_object.object_id in the instance's definition, by default the start step of definition 1);
-- cur_actor_id the work basket; concurrency 1 sequential, 2 parallel; prev_actor_id the actor who
-- sent it (none: the instance's creator)
ALTER TABLE work_item ADD (step_id INT DEFAULT 101, received_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  resume_date TIMESTAMP, creation_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP, concurrency_mode INT DEFAULT 1,
  parallel_actor INT DEFAULT 0, parallel_activity INT DEFAULT 0, userinfo VARCHAR(255), suspendinfo VARCHAR(255),
  prev_actor_id INT);
CREATE SEQUENCE wi_seq START WITH 10000;

-- running timers of an instance (timernr of the definition's timer_definition); no call here
-- starts one
CREATE TABLE active_timer (id INT AUTO_INCREMENT PRIMARY KEY, igz INT, timernr INT, wi_id VARCHAR(64),
  started_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP, stopped_at TIMESTAMP, suspended INT DEFAULT 0);

-- documents referenced by an instance: doc_type 3 a folder entry; medium 0 file, 1 paper;
-- ext_reference_type 11 a document-server id in ext_reference with its null version in udc5; udi1
-- marks a file object; udi3 1 the instance's main document
CREATE TABLE pi_document (doc_id INT PRIMARY KEY, igz INT, name VARCHAR(128), doc_type INT DEFAULT 1,
  ext_reference VARCHAR(128), udi1 INT DEFAULT 0, folder_id INT DEFAULT 0, comment VARCHAR(255),
  creating_actor_id INT DEFAULT 0, creation_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP, medium INT DEFAULT 1,
  ext_reference_type INT DEFAULT 0, udc5 VARCHAR(255), udi3 INT DEFAULT 0);

-- custom attributes of process instances (names in custom_attributes, kind 1)
CREATE TABLE pi_attribute (igz INT, name VARCHAR(64), attr_value VARCHAR(255), PRIMARY KEY (igz, name));
INSERT INTO custom_attributes VALUES (1, 'PI_CUSTOM1'), (1, 'PI_CUSTOM2');

-- descriptor definitions besides the built-in ones: metatype 3 process instance, 4 work item;
-- datatype 10 text, accessmode 3 writable (so removable); fetchmode 2 a custom attribute of the
-- same name, 3 the attribute (UDC1..UDI3) of that name
CREATE TABLE bpm_descriptors (guid VARCHAR(64) PRIMARY KEY, name VARCHAR(64), datatype INT, accessmode INT,
  retrievemode INT, status INT, metatype INT, length INT, valuetype VARCHAR(16), queryliteral VARCHAR(128), fetchmode INT);
INSERT INTO bpm_descriptors VALUES ('PI_CUSTOM1', 'Custom 1', 10, 3, 3, 2, 3, 255, 'vt_any', '', 2),
  ('PI_CUSTOM2', 'Custom 2', 10, 3, 3, 2, 3, 255, 'vt_any', '', 2);

-- locks: object_type is the locked part (e.g. 2 process instance, 15 whole work item), object_id
-- the process instance, object_guid the work item or ''; sid the session holding it
CREATE TABLE sys_locks (lock_id INT AUTO_INCREMENT PRIMARY KEY, sid INT, object_type INT, object_id INT,
  object_guid VARCHAR(64), lock_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- the actor a deputy or work-group session (41) acts for; the session is the logged-on user's
CREATE TABLE session_actor (sid INT PRIMARY KEY, actor_id INT);

-- the server options the client asks for (ADM 26)
INSERT INTO server_options VALUES ('srv.parallelDelegateCompatibilityMode', '5.1.2.0');

-- Seed: the instances the samples name (204, 11) and instances 9001.. with their work items.
INSERT INTO gst (igz, name, pc_id, process_id, pd_id, creating_org_id, creating_actor_id, anmerkungen, udc1)
  VALUES (204, 'Order 204', 10, 4, 4, 2, 21, 'Order of the samples', 'U-204'),
  (11, 'Request 11', 10, 1, 1, 2, 23, 'Archived request', NULL),
  (9001, 'Request 9001', 10, 1, 1, 2, 24, 'Waiting for the check', 'U-9001'),
  (9002, 'Request 9002', 10, 1, 1, 2, 21, 'New request', NULL);
INSERT INTO pi_attribute VALUES (204, 'PI_CUSTOM1', 'c1-204'), (204, 'PI_CUSTOM2', 'c2-204'),
  (9001, 'PI_CUSTOM1', 'c1-9001'), (9002, 'PI_CUSTOM1', 'c1-9002'), (9002, 'PI_CUSTOM2', 'c2-9002');
INSERT INTO work_item (wi_id, igz, cur_actor_id, working_status, wi_type, step_id, received_date, userinfo, prev_actor_id)
  VALUES ('WI-204', 204, 21, 1, 'A', 401, DATEADD('DAY', -3, CURRENT_TIMESTAMP), 'Enter the order', 24),
  ('WI-11', 11, 24, 8, 'A', 106, DATEADD('DAY', -30, CURRENT_TIMESTAMP), 'Archived', 23),
  ('WI-9001', 9001, 21, 3, 'A', 103, DATEADD('DAY', -1, CURRENT_TIMESTAMP), 'Please check', 23),
  ('WI-9002', 9002, 21, 1, 'A', 101, DATEADD('HOUR', -2, CURRENT_TIMESTAMP), NULL, NULL);
