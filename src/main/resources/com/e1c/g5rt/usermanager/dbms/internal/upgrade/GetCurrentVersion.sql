select version from sys_version where database_id = :database
