insert into sys_version (database_id, version) values (:database, :version)
