-- Stand-in for the workflow server: schema and seed data of the services calls.

-- counters (fc 86): the last value given per counter id and object name
CREATE TABLE wfl_counters (counter_id INT, object_name VARCHAR(128), counter_value INT,
  PRIMARY KEY (counter_id, object_name));
-- SessionSample1: counter 1 of "Request" has given 1040; "Order" has no row yet
INSERT INTO wfl_counters VALUES (1, 'Request', 1040);

-- the configuration SessionSample1 reads: start value and increment of its counter
INSERT INTO bpm_configuration VALUES ('SAMPLES', 'COUNTER', 'START', '1000');
INSERT INTO bpm_configuration VALUES ('SAMPLES', 'COUNTER', 'INCREMENT', '10');
