-- Schema of the web-service stand-in's Oracle database: the tables and columns the app's SQL names.
-- The stand-in runs it before it sets Oracle mode, so a DATE stays a date with no time part.
create table m_district (district_id int primary key, district_name varchar(100));
create table m_block (block_id int primary key, block_name varchar(100), district_id int);
create table m_village (village_id int primary key, village_name varchar(100), block_id int, district_id int);
create table m_cbo (cbo_id int primary key, cbo_name varchar(100), cbo_type_id int, record_status int,
    formation_date date, district_id int, block_id int, village_id int);
create table m_cbo_member (member_id int primary key, name varchar(100), husband_name varchar(100), record_status int);
create table m_cbo_shg_member (member_id int, record_status int);
create table mp_cbo_member (member_id int, cbo_id int, designation_id int, record_status int);
create table t_cbo_appl_mapping (application_id int primary key, cbo_id int, acc_opening_status int, acc_number varchar(20));
create table t_bulk_bank_acc (application_id int, acc_type_id int, bank_id int, branch_id int);
create table m_bank (bank_id int primary key, bank_full_name varchar(100));
create table m_bank_branch (branch_id int primary key, bank_id int, branch_ifsc varchar(11));
