create table users (name varchar(64) not null primary key, admin boolean not null)
