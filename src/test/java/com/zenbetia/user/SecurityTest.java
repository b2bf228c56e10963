/*
 * Runs every test once for each database type in TestDb.TYPES. Before each test the workspace is
 * reset, and both the user store and the permission store are opened on it. The tests read and
 * change users, groups, roles, menus, data permissions and function permissions through
 * UserDbBase, IUserAuthDb, the tree-building managers and DataTableConvert. They assert against
 * the counts and names of the fixture rows that TestDb loads. Because reset drops and reloads
 * every table, no test sees another test's changes.
 */
package com.zenbetia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zenbetia.datasource.IWorkspace;
import com.zenbetia.datatable.DataTable;
import com.zenbetia.define.common.DB_INFO;
import com.zenbetia.exception.EcityException;
import com.zenbetia.table.Record;
import com.zenbetia.user.auth.IUserAuthDb;
import com.zenbetia.user.auth.UserAuthDbBase;
import com.zenbetia.user.auth.UserAuthDbFactory;
import com.zenbetia.user.manager.AuthManager;
import com.zenbetia.user.manager.UserManager;
import com.zenbetia.util.DataTableConvert;
import com.zenbetia.vo.UserRnt;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

// Users, groups, roles, menus and function permissions on each database, on the fixture of TestDb.
@RunWith(Parameterized.class)
public class SecurityTest {
	/**
	 * "{0}" labels each run with its database type, e.g. "[oracle]".
	 */
	@Parameters(name = "{0}")
	public static Object[] types() {
		return TestDb.TYPES;
	}

	private final String dbType;
	private IWorkspace workspace;
	private UserDbBase userDb;
	private IUserAuthDb authDb;

	public SecurityTest(String dbType) {
		this.dbType = dbType;
	}

	@Before
	public void open() throws Exception {
		// Resetting before every test keeps each test's writes out of the next test.
		workspace = TestDb.reset(dbType);
		userDb = UserDbFactory.createUserDb(workspace);
		authDb = UserAuthDbFactory.createUserDb(workspace);
	}

	private static String json(DataTable dt) throws Exception {
		return DataTableConvert.datatable2Json(dt).toString();
	}

	/**
	 * Reads a raw u_groups row as JSON, so a test can check columns such as leader that the user
	 * API does not return.
	 */
	private JSONObject group(int gid) throws Exception {
		return DataTableConvert.datatable2Json(workspace.getDb().executeSql("select * from u_groups where gid=?", gid))
				.getJSONObject(0);
	}

	@Test
	public void opensTheStoreOfItsDatabase() throws Exception {
		// Each type string must produce exactly its own subclass from the factory.
		Map<String, Class<?>> classes = Map.of("mysql", UserDbMysql.class, "postgresql", UserDbPostgres.class, "oracle",
				UserDbOracle.class, "sql", UserDbSql.class);
		assertEquals(classes.get(dbType), userDb.getClass());
		// The store must hold the workspace's own database object, not just an equal one.
		assertSame(workspace.getDb(), userDb.getObjDb());
		DB_INFO info = TestDb.info(dbType);
		// The constructor that takes connection details opens its own database object and must
		// still see the fixture: four groups, and three function permissions under an empty role
		// filter.
		UserDbBase opened = new UserDbBase(dbType, info.getUrl(), info.getUser(), info.getPassword(), 1, 5);
		assertEquals(4, opened.getAllGroups().size());
		assertNotNull(opened.getObjDb());
		assertEquals(3, new UserAuthDbBase(dbType, info.getUrl(), info.getUser(), info.getPassword(), 1, 5).getFuns("")
				.length());
	}

	@Test
	public void addsUsersWithRolesAndAsLeader() throws Exception {
		// With a final argument of 1, the new user wang becomes leader of group 3. Zhao, added
		// with 0, leaves that leader unchanged.
		UserRnt rnt = userDb.addUser("3", "wang", "pw", "王五", "m", "5", "444", "w@x", 1);
		assertTrue(rnt.getMsg(), rnt.isSuccess());
		int wang = userDb.getUserByUsername("wang").getIntValue("gid");
		assertEquals(wang, group(3).getInt("leader"));
		assertTrue(userDb.addUser("3", "zhao", "pw", "赵六", "m", "6", "555", "z@x", 0).isSuccess());
		assertEquals(wang, group(3).getInt("leader"));

		// The seven-argument addUser returns the new id rather than a UserRnt. In the role list
		// the empty id is not linked, so the user ends with two roles.
		long id = userDb.addUser("3", "qian", "pw", "钱七", "m", "666", "q@x");
		assertTrue(id > 0);
		assertTrue(userDb.addUserRole(id + "", new String[] { "1", "", "2" }));
		assertEquals(2, userDb.queryUserRoles((int) id).getRows().size());
		assertEquals("钱七", userDb.getUserByUsAndPsw("qian", "pw").getStringValue("truename"));
	}

	@Test
	public void updatesUsersAsLeaderOrNot() throws Exception {
		// An empty orderby is stored as 0. The final 1 makes zhang, whose gid is 2, the leader of
		// group 4.
		UserRnt rnt = userDb.updateUser("zhang", "张三三", "999", "zz@x", "memo2", "", 1);
		assertTrue(rnt.getMsg(), rnt.isSuccess());
		Record zhang = userDb.getUserByUsername("zhang");
		assertEquals("张三三", zhang.getStringValue("truename"));
		assertEquals(0, zhang.getIntValue("orderby"));
		assertEquals(2, group(4).getInt("leader"));
		// An unknown username makes the update fail rather than throw.
		assertFalse(userDb.updateUser("nobody", "x", "", "", "", "1", 0).isSuccess());
	}

	@Test
	public void changesPasswordsOnlyWithTheOldOneAndResetsThem() throws Exception {
		// A wrong or empty old password refuses the change. A reset brings back "123456", which
		// the fixture uses as li's password.
		UserRnt rnt = userDb.updateUserPsw("li", "wrong", "npw");
		assertFalse(rnt.isSuccess());
		assertEquals("用户名或者密码错误！", rnt.getMsg());
		assertFalse(userDb.updateUserPsw("li", "", "npw").isSuccess());
		assertTrue(userDb.updateUserPsw("li", "123456", "npw").isSuccess());
		assertNotNull(userDb.getUserByUsAndPsw("li", "npw"));
		assertNull(userDb.getUserByUsAndPsw("li", "123456"));
		assertTrue(userDb.resetUserPsw("li").isSuccess());
		assertNotNull(userDb.getUserByUsAndPsw("li", "123456"));
		assertFalse(userDb.resetUserPsw("nobody").isSuccess());
	}

	@Test
	public void logsInAndLooksUpUsers() throws Exception {
		// Login accepts either the username or the truename ("管理员") of the same user.
		assertEquals(1, userDb.getUserByUsAndPsw("admin", "admin1").getIntValue("gid"));
		assertEquals("1-1", userDb.getUserByUsAndPsw("管理员", "admin1").getStringValue("groupcode"));
		assertNull(userDb.getUserByUsAndPsw("admin", "123456"));
		assertNull(userDb.getUserByUsAndPsw("zhang", ""));
		assertEquals("维修班", userDb.getUserByUser("zhang").getStringValue("groupname"));
		assertEquals("zhang", userDb.getUserByUserid("2").getStringValue("username"));
		assertEquals(3, userDb.getUserByUsername("li").getIntValue("gid"));
		assertNull(userDb.getUserByUsername("nobody"));
		assertEquals(2, userDb.getUserSystem("zhang"));
		// getUserSystem gives -1 for an unknown user.
		assertEquals(-1, userDb.getUserSystem("nobody"));
	}

	@Test
	public void quotesAndBackslashesStayInNames() throws Exception {
		// The name holds a quote and a backslash. Add, lookup, login, update, both searches and
		// reset must all still match it, so each of them has to bind or escape text, not paste it
		// into SQL.
		String name = "o'k\\";
		assertTrue(userDb.addUser("3", name, "pw", "奥\\", "", "", "") > 0);
		assertNotNull(userDb.getUserByUsername(name));
		assertNotNull(userDb.getUserByUsAndPsw(name, "pw"));
		assertTrue(userDb.updateUser(name, "奥'", "", "", "", "1", 0).isSuccess());
		assertEquals(1, userDb.queryUser(0, "奥'").size());
		int[] num = new int[1];
		// num is an out parameter: the paged search puts the total number of matches into num[0].
		assertEquals(1, userDb.queryUser(0, "o'k", 1, 5, num).size());
		assertEquals(1, num[0]);
		assertTrue(userDb.resetUserPsw(name).isSuccess());
	}

	@Test
	public void listsAndSearchesUsersPagedWithACount() throws Exception {
		// Only the sum of the two counts is checked, so either search may hold the single match.
		assertEquals(2, userDb.queryUser(3, "").size() + userDb.queryUser(0, "张").size());
		int[] num = new int[1];
		// Page 2 of size 2 over the fixture's three users holds only the third user, li, and
		// num[0] still reports 3. Page 0 with size 0 returns every match unpaged, here the single
		// "zh" user.
		List<Record> page = userDb.queryUser(0, "", 2, 2, num);
		assertEquals(3, num[0]);
		assertEquals("li", page.get(0).getStringValue("username"));
		assertEquals(1, userDb.queryUser(0, "zh", 0, 0, num).size());
		assertEquals(1, num[0]);

		// queryUserByName pages and counts the same way, within group "1".
		page = userDb.queryUserByName("1", "", 2, 2, num);
		assertEquals(3, num[0]);
		assertEquals("li", page.get(0).getStringValue("username"));
		page = userDb.queryUserByName("1", "李", 0, 0, num);
		assertEquals(1, num[0]);
		assertEquals("li", page.get(0).getStringValue("username"));
	}

	@Test
	public void findsUsersOfADepartmentAndOfRolesPaged() throws Exception {
		assertEquals("[{\"gid\":\"3\",\"truename\":\"李四\"}]", json(userDb.getUsersByDepartMent("客服部")));
		// Users holding role 2 or 3 are split one per page with size 1: zhang, then li. Each row
		// carries the full total "2", and size 0 returns both rows unpaged.
		JSONArray first = DataTableConvert.datatable2Json(userDb.getUsersByRoles("2,3", 1, 1));
		JSONArray second = DataTableConvert.datatable2Json(userDb.getUsersByRoles("2,3", 2, 1));
		assertEquals(1, first.length());
		assertEquals("2", first.getJSONObject(0).getString("total"));
		assertEquals("zhang", first.getJSONObject(0).getString("username"));
		assertEquals(1, second.length());
		assertEquals("li", second.getJSONObject(0).getString("username"));
		assertEquals(2, userDb.getUsersByRoles("2,3", 1, 0).getRows().size());
	}

	@Test
	public void findsGroupsAndCodes() throws Exception {
		assertEquals(4, userDb.getAllGroups().size());
		List<Record> seen = userDb.getGroupsTree("2");
		// The expected size differs by type: the sql type returns one group here, the other types
		// two.
		assertEquals(dbType.equals("sql") ? 1 : 2, seen.size());
		assertEquals(3, seen.get(0).getIntValue("gid"));
		assertEquals(4, userDb.getGroupsTree("").size());
		assertNotNull(userDb.getUserSql("2"));
		assertEquals(Arrays.asList("1", "2"), Arrays.asList(userDb.getGroupcodeByCode("1-1-1")));
		assertEquals(Arrays.asList("1", "1"), Arrays.asList(userDb.getGroupcodeByCode("1")));
		assertEquals("管网所", userDb.getEcodeEname("E2"));
		// An unknown code gives an empty string, not null.
		assertEquals("", userDb.getEcodeEname("E9"));
	}

	@Test
	public void buildsTheGroupTree() throws Exception {
		// code "1" is no top node; a second lev-2 group is; lev 3 hangs under its parent
		JSONArray tree = new UserManager(workspace).getGroupsTree("");
		assertEquals(2, tree.length());
		assertEquals("2", tree.getJSONObject(0).getString("id"));
		assertEquals("4", tree.getJSONObject(0).getJSONArray("children").getJSONObject(0).getString("id"));
		assertTrue(tree.getJSONObject(0).getJSONArray("children").getJSONObject(0).getBoolean("leaf"));
		assertEquals("3", tree.getJSONObject(1).getString("id"));
		assertTrue(tree.getJSONObject(1).getBoolean("leaf"));
		assertEquals("2", new UserManager(workspace).getGroupsTree("1").getJSONObject(0).getString("id"));
	}

	@Test
	public void listsFindsOrdersAndSetsRoles() throws Exception {
		// Any empty id makes the whole reorder fail. An unknown id 99 likewise fails further down
		// and leaves the last good order in place.
		assertFalse(userDb.changeRoleOrder(new String[] { "3", "" }));
		assertEquals("[admin, patrol, service]", codes(userDb.queryRolesTree()));
		assertEquals("[service]", codes(userDb.queryRolesTree("crm")));
		assertEquals("[patrol]", codes(userDb.getRoles("巡", "", "", "")));
		assertEquals("[admin, patrol]", codes(userDb.getRoles("", "gis", "", "1")));
		// Quotes in every filter must match nothing and must not break the query.
		assertEquals("[]", codes(userDb.getRoles("巡'", "gis'", "patrol'", "")));
		assertEquals(2, userDb.queryRoles(1).size());
		JSONArray all = userDb.getAllRoles();
		assertEquals(3, all.length());
		assertEquals("系统角色", all.getJSONObject(0).getString("rgname"));

		// The array lists role gids in their new order. The fixture's admin, patrol and service
		// are gids 1, 2 and 3, so [3, 1, 2] puts service first.
		assertTrue(userDb.changeRoleOrder(new String[] { "3", "1", "2" }));
		assertEquals("[service, admin, patrol]", codes(userDb.queryRolesTree()));
		assertFalse(userDb.changeRoleOrder(new String[] { "2", "99" }));
		assertEquals("[service, admin, patrol]", codes(userDb.queryRolesTree()));

		// With a system given, every gis role is listed, and userid is filled only for roles that
		// user 3 holds, here patrol.
		JSONArray gis = DataTableConvert.datatable2Json(userDb.getUserRoles("3", "gis"));
		assertEquals(2, gis.length());
		for (int i = 0; i < gis.length(); i++)
			assertEquals(gis.getJSONObject(i).getString("code").equals("patrol"), !gis.getJSONObject(i).getString("userid").isEmpty());
		assertEquals(2, userDb.getUserRoles("3").getRows().size());
		assertEquals(0, userDb.getUserRoles("3", "gis'").getRows().size());
		assertEquals(2, userDb.queryUserRoles(3).getRows().size());
		// updateUserRoles replaces the user's roles: after setting {"1"} only admin is left.
		assertTrue(userDb.updateUserRoles("3", new String[] { "1" }));
		assertEquals("[admin]", codes(userDb.getUserRoles("3")));
	}

	/**
	 * Joins the code column in row order, so one string comparison checks both the members and
	 * their order.
	 */
	private static String codes(DataTable dt) {
		String[] codes = new String[dt.getRows().size()];
		for (int i = 0; i < codes.length; i++)
			codes[i] = dt.getRows().get(i).getString("code");
		return Arrays.toString(codes);
	}

	@Test
	public void buildsRoleTrees() throws Exception {
		JSONArray tree = new UserManager(workspace).queryRolesTree("");
		JSONArray children = tree.getJSONObject(0).getJSONArray("children");
		// Group nodes carry bare gids such as "4", and role nodes carry "r_" plus the role gid, so
		// role 2 appears as "r_2".
		assertEquals("4", children.getJSONObject(0).getString("id"));
		assertEquals("r_2", children.getJSONObject(0).getJSONArray("children").getJSONObject(0).getString("id"));
		assertEquals("r_1", children.getJSONObject(1).getString("id"));
		assertEquals("r_3", tree.getJSONObject(1).getJSONArray("children").getJSONObject(0).getString("id"));

		JSONObject role = new UserManager(workspace).getUserRoles("3", "gis", "").getJSONObject(0).getJSONArray("children")
				.getJSONObject(0).getJSONArray("children").getJSONObject(0);
		assertEquals("r_2", role.getString("id"));
		// checked is true on roles that user 3 holds.
		assertTrue(role.getBoolean("checked"));
	}

	@Test
	public void readsOrdersAndSetsMenus() throws Exception {
		assertEquals(4, userDb.getAllMenuTree().size());
		assertEquals(2, userDb.getAllMenuTree("gis").size());
		assertFalse(userDb.changeMenuOrder(new String[] { "4", "" }));
		assertEquals("[1, 4]", gids(userDb.getMenuListOne("gis")));
		assertEquals("[4]", gids(userDb.getMenuListOne("gis'")));
		assertEquals("[1]", gids(userDb.getMenuListTwo("gis", 2)));
		assertEquals("巡检", userDb.getMenuListMobile("", 2).getRows().get(0).getString("menuname"));
		// When no mobile menu matches, the result is null, not an empty table.
		assertNull(userDb.getMenuListMobile("", 1));

		// Reversing all four menu gids turns the gis list from [1, 4] into [4, 1].
		assertTrue(userDb.changeMenuOrder(new String[] { "4", "3", "2", "1" }));
		assertEquals("[4, 1]", gids(userDb.getMenuListOne("gis")));
		// Role 1's menus are replaced by menu 2. queryRoleMenu lists menus with a menuid only
		// where the role holds them, so menu 1 shows a blank menuid.
		assertTrue(userDb.updateRoleMenu("1", new String[] { "2" }));
		assertEquals("[[1, ], [2, 2]]", menus(userDb.queryRoleMenu("1", "")));
		assertEquals("[[1, ]]", menus(userDb.queryRoleMenu("1", "2")));
		assertEquals("[2]", gids(userDb.queryUserMenu("1", "gis")));
	}

	private static String gids(DataTable dt) {
		String[] gids = new String[dt.getRows().size()];
		for (int i = 0; i < gids.length; i++)
			gids[i] = dt.getRows().get(i).getString("gid");
		return Arrays.toString(gids);
	}

	private static String menus(DataTable dt) {
		String[] menus = new String[dt.getRows().size()];
		for (int i = 0; i < menus.length; i++)
			menus[i] = "[" + dt.getRows().get(i).getString("gid") + ", " + dt.getRows().get(i).getStringNull("menuid") + "]";
		return Arrays.toString(menus);
	}

	@Test
	public void buildsMenuTrees() throws Exception {
		JSONArray tree = new UserManager(workspace).getMenuTree();
		assertEquals(2, tree.length());
		// Top nodes are systems such as "sys2", with menus and their pages nested beneath them.
		assertEquals("sys2", tree.getJSONObject(0).getString("id"));
		JSONObject map = tree.getJSONObject(0).getJSONArray("children").getJSONObject(0);
		assertEquals("地图", map.getString("text"));
		assertEquals("图层", map.getJSONArray("children").getJSONObject(0).getString("text"));
		assertTrue(tree.getJSONObject(1).getJSONArray("children").getJSONObject(0).getBoolean("leaf"));

		JSONArray menu = new UserManager(workspace).queryUserMenu("1", "gis");
		assertEquals(1, menu.length());
		assertEquals(4, menu.getJSONObject(0).getInt("bottom"));
		assertEquals("layer.html", menu.getJSONObject(0).getJSONArray("children").getJSONObject(0).getString("pageUrl"));
	}

	@Test
	public void setsAndReadsDataPermissions() throws Exception {
		// The duplicate group 4 counts once: role 2 ends with exactly two rows, for groups 3 and
		// 4.
		assertTrue(userDb.updateRoleGroups("2", new String[] { "3", "4", "4" }));
		int granted = 0;
		for (int i = 0; i < userDb.queryRoleGroups("2").getRows().size(); i++)
			granted += userDb.queryRoleGroups("2").getRows().get(i).getInt("roleid") == 2 ? 1 : 0;
		assertEquals(2, granted);
		assertTrue(userDb.updateUserRoles("3", new String[] { "1", "2" }));
		// All four groups are listed, with groupid blank on groups the user's roles do not reach.
		// After user 3 gets roles 1 and 2, the reached set is 2, 3 and 4.
		JSONArray auth = authDb.getDataAuth(3);
		assertEquals(4, auth.length());
		TreeSet<String> marked = new TreeSet<>();
		for (int i = 0; i < auth.length(); i++)
			marked.add(auth.getJSONObject(i).getString("groupid"));
		marked.remove("");
		assertEquals("[2, 3, 4]", marked.toString());
	}

	@Test
	public void listsSubsystemsAndTaskServices() throws Exception {
		// The listed systems start with "all", and there are three in total.
		assertEquals("all", userDb.getAllSys().get(0).getStringValue("sys"));
		assertEquals(3, userDb.getAllSys().size());
		assertEquals("维修任务", userDb.getTaskServices().get(0).getStringValue("name"));
	}

	@Test
	public void keepsAndChecksFunctionPermissions() throws Exception {
		// An empty filter returns every function. A role filter matches whole role names, so
		// "trol" finds nothing.
		assertEquals("map.edit", authDb.getFuns("").getJSONObject(0).getString("code"));
		JSONArray patrol = authDb.getFuns("patrol");
		assertEquals(1, patrol.length());
		assertEquals("map.view", patrol.getJSONObject(0).getString("code"));
		assertEquals(0, authDb.getFuns("trol").length());
		assertEquals(Arrays.asList("map.view"), authDb.getRoleFuns(new String[] { "patrol" }));
		assertEquals(Arrays.asList("map.edit", "map.view"), authDb.getUserFuns(1));
		assertEquals(Arrays.asList("map.view"), authDb.getUserFuns(authDb.getFuns(""), 2));
		assertEquals(2, authDb.getUserFunsJSONObject(1).size());
		assertTrue(authDb.isContainAuth(1, "map.edit"));
		assertFalse(authDb.isContainAuth(2, "map.edit"));
		assertTrue(authDb.isContainAuth(authDb.getFuns(""), 2, "map.view"));
		assertEquals("查看", new AuthManager(workspace).getUserFuns(2).getJSONObject(0).getString("name"));

		// A missing typename is stored as "". updateFun then rewrites function 4's code and roles,
		// and deleteFun brings the list back to the fixture's three.
		authDb.addFun(new JSONObject("{code:'x.y',roles:'auditor',name:'n'}"));
		assertEquals("", authDb.getFuns("auditor").getJSONObject(0).getString("typename"));
		authDb.updateFun(new JSONObject("{gid:4,code:'x.z',roles:'guest'}"));
		assertEquals("x.z", authDb.getFuns("guest").getJSONObject(0).getString("code"));
		authDb.deleteFun("4");
		assertEquals(3, authDb.getFuns("").length());
		// With roles missing, addFun throws EcityException and adds no row.
		try {
			authDb.addFun(new JSONObject("{code:'x'}"));
			fail("roles is required");
		} catch (EcityException e) {
			assertEquals(3, authDb.getFuns("").length());
		}
	}

	@Test
	public void matchesRolesExactly() throws Exception {
		// The roles text is split on commas without trimming, so "admin, viewer" holds "admin" and
		// " viewer". A bare "viewer" therefore misses, " viewer" matches, and an empty roles text
		// matches the role "".
		JSONArray funs = new JSONArray("[{code:'a',roles:'admin, viewer'},{code:'b',roles:''}]");
		assertEquals(Arrays.asList(), authDb.getRoleFuns(funs, new String[] { "viewer" }));
		assertEquals(Arrays.asList("a"), authDb.getRoleFuns(funs, new String[] { " viewer" }));
		assertEquals(Arrays.asList("b"), authDb.getRoleFuns(funs, new String[] { "" }));
	}

	@Test
	public void convertsRowsAndRecordsToJsonAndBack() throws Exception {
		// Upper-case column names come back as lower-case keys, and admin's memo comes back as "".
		JSONObject row = DataTableConvert.datatable2Json(workspace.getDb().executeSql("select GID, MEMO from u_users")).getJSONObject(0);
		assertEquals("{\"gid\":\"1\",\"memo\":\"\"}", row.toString());
		List<Record> users = userDb.queryUser(0, "");
		JSONObject admin = DataTableConvert.record2Json(users.get(0));
		assertEquals("admin", admin.getString("username"));
		assertEquals("", admin.getString("memo"));
		// The field list keeps only the named keys: truename in either case yields one key, and
		// the unknown "none" is skipped.
		assertEquals("{\"truename\":\"管理员\"}", DataTableConvert.record2Json(users.get(0), "truename,TRUENAME,none").toString());
		assertEquals(3, DataTableConvert.recordList2Json(users).length());
		assertEquals("1-1", DataTableConvert.recordList2Json(users, "groupcode").getJSONObject(0).getString("groupcode"));

		// Builds a table named "t" with one column per key, whose values can be read back under
		// either case ("B" finds b).
		DataTable dt = DataTableConvert.jsonArray2DataTable(workspace, new JSONArray("[{a:1,b:'x'},{a:2,b:'y'}]"), "t");
		assertEquals(2, dt.getColumns().size());
		assertEquals(2, dt.getRows().get(1).getInt("a"));
		assertEquals("y", dt.getRows().get(1).getString("B"));
		// An empty array still yields a table, with a single column named param.
		assertEquals("param", DataTableConvert.jsonArray2DataTable(workspace, new JSONArray()).getColumns().get(0)
				.getColumnName().toLowerCase());
		try {
			// A key containing a space is rejected with JSONException.
			DataTableConvert.jsonArray2DataTable(workspace, new JSONArray("[{'a b':1}]"));
			fail("a key with a space is no column name");
		} catch (JSONException e) {
		}
	}
}
