-- Stand-in for the workflow server: schema and seed data of the work-item actions.

-- receivers added at run time to a step of one instance (fc 531); seq places them before (below
-- 0) or after (above 0) the receivers of the definition (pd_participant, which count as seq 0)
CREATE TABLE pi_participant (route_id INT AUTO_INCREMENT PRIMARY KEY, igz INT, object_id INT, participant_type INT,
  participant_id INT, seq INT);

-- work items: wi_type 'C' is a copy (fc 1557); working_status 7 is suspended (fc 1554), and
-- resume_actor_id the basket it goes back to when resumed (none: where it is)
ALTER TABLE work_item ADD (resume_actor_id INT);

-- history log of the process instances (fc 534): the events written for their work items (fc 1564)
CREATE TABLE pi_history (log_id INT AUTO_INCREMENT PRIMARY KEY, igz INT, object_id INT, event_type INT, event_id INT,
  event_text VARCHAR(255), actor_id INT, created TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
