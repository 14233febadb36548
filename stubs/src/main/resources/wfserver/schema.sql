-- Stand-in for the workflow server: schema of its embedded H2 database. Table and column names
-- follow the SQL the client sends; the rest is what the stand-in's calls read and write.

CREATE TABLE server_options (name VARCHAR(100) PRIMARY KEY, opt_value VARCHAR(200));

-- actors: users (ist_rolle 0) and work groups (ist_rolle 1); status 0 active, 2 inactive
CREATE TABLE mitarbeiter (
  usernr INT PRIMARY KEY, username VARCHAR(64) NOT NULL, ist_rolle INT DEFAULT 0, status INT DEFAULT 0,
  sync_with_oe INT DEFAULT 0, is_absent INT DEFAULT 0, absence_deputyid INT DEFAULT 0,
  password VARCHAR(64), title VARCHAR(64), first_name VARCHAR(64), last_name VARCHAR(64),
  org_id INT DEFAULT 0, function_id INT DEFAULT 0, function_name VARCHAR(64), code VARCHAR(64),
  last_login TIMESTAMP, unsuccessful INT DEFAULT 0, extension VARCHAR(64), email VARCHAR(128),
  user_function VARCHAR(64), fax VARCHAR(64), room VARCHAR(64), office VARCHAR(64), job_spec VARCHAR(64),
  ext_address VARCHAR(128), has_worklist INT DEFAULT 1, transfer_mode INT DEFAULT 0, visible INT DEFAULT 1,
  conf_level INT DEFAULT 0, admin_title_id INT DEFAULT 0, init_mask VARCHAR(64), phone VARCHAR(64),
  pc_id INT DEFAULT 0, pwd_change INT DEFAULT 0);

-- deputies of a user, members of a work group
CREATE TABLE stellvertreter (usernr INT, stellvertreternr INT);

CREATE TABLE wfl_logins (sid INT PRIMARY KEY, usernr INT);

CREATE TABLE bpm_organization (id_doxis VARCHAR(64), id_ita VARCHAR(64), type_doxis INT, type_ita INT, mysystem VARCHAR(64));
CREATE TABLE bpm_configuration (myapplication VARCHAR(64), mysection VARCHAR(64), mykey VARCHAR(64), myvalue VARCHAR(255));
CREATE TABLE confidential_levels (conflevel INT PRIMARY KEY, description VARCHAR(64));

-- function rights and what each actor is granted (access type 0..2)
CREATE TABLE rights (right_id VARCHAR(40) PRIMARY KEY, name VARCHAR(64), description VARCHAR(128), is_internal INT,
  func_pos INT, obj_pos INT, state INT DEFAULT 0);
CREATE TABLE actor_rights (usernr INT, right_id VARCHAR(40), access_type INT);

-- custom attribute names: kind 1 process instances (fc 71), kind 2 documents (fc 73)
CREATE TABLE custom_attributes (kind INT, name VARCHAR(64));

CREATE TABLE organization (id INT PRIMARY KEY, name VARCHAR(64), code VARCHAR(64), parent_id INT DEFAULT 0,
  state INT DEFAULT 0, transfer_mode INT DEFAULT 0, expand_mode INT DEFAULT 0);

CREATE TABLE process_class (id INT PRIMARY KEY, code VARCHAR(64), name VARCHAR(64), parent_id INT DEFAULT 0,
  case_code VARCHAR(64), info_text VARCHAR(255), state INT DEFAULT 0, org_id INT DEFAULT 0, appliable INT DEFAULT 1,
  udc1 VARCHAR(64), udc2 VARCHAR(64), udc3 VARCHAR(64), date_id INT DEFAULT 0, right_id INT DEFAULT 0);

-- processes (process definitions' owners); graphnr is the process id
CREATE TABLE graph (graphnr INT PRIMARY KEY, name VARCHAR(64), state INT DEFAULT 0, pd_owner_id INT,
  pc_id INT DEFAULT 0, appliable INT DEFAULT 1, transfer_type INT DEFAULT 0);

-- the search views: the column names the client's WHERE fragments use
CREATE VIEW actor_search AS SELECT usernr AS id, username AS name, status AS state, m.* FROM mitarbeiter m;
CREATE VIEW org_search AS SELECT o.*, (SELECT COUNT(*) FROM organization c WHERE c.parent_id = o.id) AS children FROM organization o;
CREATE VIEW pc_search AS SELECT p.*, (SELECT COUNT(*) FROM process_class c WHERE c.parent_id = p.id) AS children FROM process_class p;
CREATE VIEW process_search AS SELECT graphnr AS id, g.* FROM graph g;

CREATE TABLE wfs_files (name VARCHAR(64) PRIMARY KEY, dirtype INT, content BLOB);

-- the server's registry: the password rules under Components/Login
CREATE TABLE dom_registry_key (id INT PRIMARY KEY, idparent INT, keyname VARCHAR(64));
CREATE TABLE dom_registry_value (idkey INT, valuename VARCHAR(64), value VARCHAR(255));

-- process instances (igz is the id) and their work items; instances.sql adds the further
-- columns of both. working_status 1 new; below 8 still in a basket
CREATE TABLE gst (igz INT PRIMARY KEY, name VARCHAR(128), processing_status INT DEFAULT 0, ccflag INT DEFAULT 0);
CREATE TABLE work_item (wi_id VARCHAR(64) PRIMARY KEY, igz INT, cur_actor_id INT, working_status INT DEFAULT 1,
  wi_type CHAR(1) DEFAULT 'A');
