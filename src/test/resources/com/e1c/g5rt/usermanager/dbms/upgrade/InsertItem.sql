insert into items (name) values (:name)
