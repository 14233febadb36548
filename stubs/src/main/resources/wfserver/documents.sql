-- Stand-in for the workflow server: schema and seed data of the documents calls. Document
-- references, and the documents that hold an instance's file objects (udi1 42), are rows of
-- pi_document (instances.sql); the files of a document are rows of pi_file, their content rows
-- of wfs_files (schema.sql).

CREATE SEQUENCE doc_seq START WITH 10000;

-- files of a document: the one created with it (type 0) and its file objects (type 42); file_name
-- is the content's name in wfs_files
CREATE TABLE pi_file (id INT PRIMARY KEY, guid VARCHAR(64) UNIQUE, doc_id INT, file_name VARCHAR(64),
  extension VARCHAR(64), version INT DEFAULT 1, type_id INT DEFAULT 0, name VARCHAR(128), description VARCHAR(255),
  seq_no INT DEFAULT 0, is_archived INT DEFAULT 0, template_id INT DEFAULT 0);
CREATE SEQUENCE file_seq START WITH 1;

-- unique names of uploads and downloads on the WFS port
CREATE SEQUENCE wfs_seq START WITH 1;

-- document templates (fc 847; the client's WHERE fragment names ID); registered 'j'
CREATE TABLE doc_template (id INT PRIMARY KEY, code VARCHAR(64), name VARCHAR(128), media INT DEFAULT 0,
  registered CHAR(1) DEFAULT 'j', extension VARCHAR(64), category VARCHAR(64), type INT DEFAULT 0);
INSERT INTO doc_template (id, code, name, extension, category) VALUES (1, 'FILE', 'File', '*.*', 'Files');
