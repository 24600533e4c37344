insert into users (name, admin) values (:name, :admin)
