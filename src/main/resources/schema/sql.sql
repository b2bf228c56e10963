-- Security tables and views for SQL Server
create table u_groups (gid int identity(1,1) primary key, name varchar(100), type int, code varchar(100), ecode varchar(50),
	lev int, memo varchar(255), info varchar(255), orderby int, visible int, leader int, lastgroup varchar(100), grouplev varchar(50));
create table u_users (gid int identity(1,1) primary key, groupid int, username varchar(50), password varchar(64),
	truename varchar(50), memo varchar(255), orderby int, phone varchar(50), email varchar(100), isadmin int default 0, systemid int);
create table u_rolegroup (gid int identity(1,1) primary key, name varchar(100), code varchar(100));
create table u_role (gid int identity(1,1) primary key, name varchar(100), code varchar(100), rgid int, sys varchar(50),
	type int, orderby int, groupid int);
create table u_user_role (userid int, roleid int);
create table u_role_menu (roleid int, menuid int);
create table u_menutree (gid int identity(1,1) primary key, menuname varchar(100), parentid int, pageurl varchar(255),
	config varchar(255), imgurl varchar(255), lefts int, tops int, rights int, bottoms int, orderby int, sys varchar(50));
create table u_subsys (sys varchar(50), sysname varchar(100), orderby int);
create table u_role_authority (roleid int, groupid int, type int, memo varchar(255));
create table mobilemenus (gid int identity(1,1) primary key, rolename varchar(100), menuname varchar(100), parentid int,
	pageurl varchar(255), config varchar(255), imgurl varchar(255), lefts int, tops int, rights int, bottoms int, orderby int, sys varchar(50));
create table u_fun_role (gid int identity(1,1) primary key, code varchar(100), type varchar(50), typename varchar(100),
	name varchar(100), roles varchar(1000));
create table cfg_taskservice (gid int identity(1,1) primary key, name varchar(100), url varchar(255), orderby int);
create view view_u_users as select u.*, g.code as groupcode, g.name as groupname from u_users u left join u_groups g on u.groupid=g.gid;
create view view_user_role_authority as select ur.userid, ra.groupid from u_user_role ur join u_role_authority ra on ur.roleid=ra.roleid;
create view view_user_role as select ur.userid as gid, r.name from u_user_role ur join u_role r on ur.roleid=r.gid;
