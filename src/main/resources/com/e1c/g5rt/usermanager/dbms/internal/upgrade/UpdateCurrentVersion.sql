update sys_version set version = :version where database_id = :database
