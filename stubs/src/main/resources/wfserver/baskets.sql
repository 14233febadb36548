-- Stand-in for the workflow server: schema and seed data of the baskets calls.

-- Work baskets are the actors mapped to the document server for system SYS1: persons 21, 23, 24
-- (seed.sql) and 127 (document-server user U1004), work group 22 as a folder (type 65535).
INSERT INTO bpm_organization VALUES ('127', 'U1004', 4, 4, 'SYS1'), ('22', 'F0001', 32, 65535, 'SYS1');
-- The system actor is mapped too, but has no work basket class, so it is no work basket.
INSERT INTO bpm_organization VALUES ('2', NULL, 4, 0, 'SYS1');
INSERT INTO bpm_configuration VALUES ('BPMLINE', 'WORKBASKETSWITHOUTWBCLASS', '2', '1');

-- For sampleuser (21): 21 personal, 23 foreign personal (21 is a deputy of 23), 22 work group
-- (21 is a member); 24 and 127 are baskets it may not access.

-- Work items over the baskets (working_status 1 new, below 8 in the basket, 8 done) and their
-- process instances.
INSERT INTO gst (igz, name) VALUES (7001, 'Basket sample 7001'), (7002, 'Basket sample 7002'),
  (7003, 'Basket sample 7003'), (7004, 'Basket sample 7004'), (7005, 'Basket sample 7005'),
  (7006, 'Basket sample 7006'), (7007, 'Basket sample 7007'), (7008, 'Basket sample 7008'),
  (7009, 'Basket sample 7009');
INSERT INTO work_item (wi_id, igz, cur_actor_id, working_status, wi_type) VALUES
  ('WI-7001', 7001, 21, 1, 'A'), ('WI-7002', 7002, 21, 3, 'A'), ('WI-7003', 7003, 21, 8, 'A'),
  ('WI-7004', 7004, 22, 1, 'A'), ('WI-7005', 7005, 22, 1, 'A'), ('WI-7006', 7006, 22, 2, 'A'),
  ('WI-7007', 7007, 23, 1, 'A'), ('WI-7008', 7008, 24, 5, 'A'), ('WI-7009', 7009, 127, 1, 'A');
