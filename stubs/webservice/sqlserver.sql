-- Schema of the web-service stand-in's SQL Server database: the tables the app's SQL names.
-- version_table's row is read as "<version>__<message>"; vo_hns_user_table is only counted.
create table version_table (version varchar(20), message varchar(200));
create table vo_hns_version (ver varchar(20), release_date date);
create table vo_hns_user_table (user_id varchar(20));
