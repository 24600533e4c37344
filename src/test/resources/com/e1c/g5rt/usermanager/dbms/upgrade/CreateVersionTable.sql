create table if not exists sys_version (
    database_id varchar(255) not null primary key,
    version int not null
);
create table if not exists backport_updates (
    update_id varchar(255) not null primary key
);
