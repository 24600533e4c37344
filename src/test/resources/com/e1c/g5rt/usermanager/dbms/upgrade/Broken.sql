insert into items (name) values ('broken');
insert into no_such_table values (1);
