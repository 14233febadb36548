-- Stand-in for the workflow server: schema and seed data of the definitions calls: processes
-- (graph), their versions (process definitions), steps, transitions, receivers, agents and timers.

-- BPM line lists the processes of one process class, named under BPMLINE/PROCESSCLASS/STANDARD
-- (baskets.sql has the WORKBASKETSWITHOUTWBCLASS rows)
INSERT INTO process_class (id, code, name, parent_id, case_code, org_id) VALUES (10, 'STD', 'Standard', 0, 'S', 1);
INSERT INTO bpm_configuration VALUES ('BPMLINE', 'PROCESSCLASS', 'STANDARD', 'Standard');

-- classes of a process besides graph.pc_id (fc 5837)
CREATE TABLE graph_class (graphnr INT, pc_id INT);

-- 5 is deleted (state 2), 6 is not of the standard class: neither is a BPM line definition
INSERT INTO graph (graphnr, name, state, pd_owner_id, pc_id) VALUES (5, 'Complaint', 2, 21, 10), (6, 'Stocktaking', 0, 21, 3);
INSERT INTO graph_class VALUES (1, 10), (4, 10);

-- versions of a process (fc 5396, 6001); state 0 active, 1 future, 2 past, 3 incomplete
CREATE TABLE process_definition (pd_id INT PRIMARY KEY, graphnr INT, version INT, active_from TIMESTAMP, state INT,
  owner_id INT, owner_is_role INT DEFAULT 0, piid INT DEFAULT 0);
INSERT INTO process_definition (pd_id, graphnr, version, active_from, state, owner_id) VALUES
  (1, 1, 1, TIMESTAMP '2024-01-02 08:00:00', 0, 21), (4, 4, 1, TIMESTAMP '2024-01-02 08:00:00', 0, 21);

-- steps: type 1 manual, 2 automatic, 3 split, 6 join; relation_type 3 AND (splits, joins);
-- sequence_type 1 start, 2 ordinary, 3 final. Ids: definition id, then the step number.
CREATE TABLE pd_object (pd_id INT, object_id INT, type INT, name VARCHAR(64), code VARCHAR(64),
  relation_type INT DEFAULT 0, sequence_type INT DEFAULT 2, info_text VARCHAR(255), PRIMARY KEY (pd_id, object_id));
INSERT INTO pd_object VALUES
  (1, 101, 1, 'Register', 'REG', 0, 1, 'Register the request'),
  (1, 102, 3, 'Split', 'SPL', 3, 2, 'Check and approve at once'),
  (1, 103, 1, 'Check', 'CHK', 0, 2, 'Check the request'),
  (1, 104, 1, 'Approve', 'APR', 0, 2, 'Approve the request'),
  (1, 105, 6, 'Join', 'JOI', 3, 2, 'Both done'),
  (1, 106, 1, 'Archive', 'ARC', 0, 3, 'Archive the request'),
  (4, 401, 1, 'Enter order', 'ENT', 0, 1, 'Enter the order'),
  (4, 402, 2, 'Check credit', 'CRD', 0, 2, 'Credit check of the customer'),
  (4, 403, 1, 'Ship', 'SHP', 0, 2, 'Ship the goods'),
  (4, 404, 2, 'Invoice', 'INV', 0, 3, 'Write the invoice');

CREATE TABLE pd_transition (pd_id INT, from_id INT, to_id INT, name VARCHAR(64));
INSERT INTO pd_transition VALUES (1, 101, 102, 'to split'), (1, 102, 103, 'to check'), (1, 102, 104, 'to approval'),
  (1, 103, 105, 'checked'), (1, 104, 105, 'approved'), (1, 105, 106, 'to archive'),
  (4, 401, 402, 'entered'), (4, 402, 403, 'credit ok'), (4, 403, 404, 'shipped');

-- receivers of manual steps: participant type 1 user, 4 work group; the id is the actor and basket
CREATE TABLE pd_participant (pd_id INT, object_id INT, participant_type INT, participant_id INT);
INSERT INTO pd_participant VALUES (1, 101, 1, 23), (1, 103, 1, 21), (1, 104, 4, 22), (1, 106, 1, 24),
  (4, 401, 1, 21), (4, 403, 4, 22);

-- agents (fc 5844): type 1 executable, else script; location 1 server, 2 client (not listed by
-- BPM line); the step agents and the timers with their agents
CREATE TABLE agent (id INT PRIMARY KEY, name VARCHAR(64), file_name VARCHAR(128), extension VARCHAR(16),
  info VARCHAR(255), type INT DEFAULT 1, location INT DEFAULT 1, exec_type INT DEFAULT 0);
INSERT INTO agent (id, name, file_name, extension, info, type, location) VALUES
  (1, 'CreditCheck', 'creditcheck.exe', 'exe', 'Asks the credit agency', 1, 1),
  (2, 'Invoice', 'invoice.js', 'js', 'Writes the invoice', 2, 1),
  (3, 'Reminder', 'remind.js', 'js', 'Mails a reminder', 2, 1),
  (4, 'Escalate', 'escalate.exe', 'exe', 'Tells the team lead', 1, 1),
  (5, 'LocalPrint', 'print.exe', 'exe', 'Prints on the client', 1, 2);
CREATE TABLE pd_object_agent (pd_id INT, object_id INT, agent_id INT, info VARCHAR(255));
INSERT INTO pd_object_agent VALUES (4, 402, 1, 'Credit check of the order'), (4, 404, 2, 'Invoice of the order');
-- timers of manual steps; timernr = the step id, timeout in minutes
CREATE TABLE timer_definition (timernr INT PRIMARY KEY, pd_id INT, object_id INT, timeout INT, agent_id INT,
  info VARCHAR(255));
INSERT INTO timer_definition VALUES (103, 1, 103, 2880, 3, 'Remind the checker after two days'),
  (403, 4, 403, 1440, 4, 'Escalate after one day without shipping');
