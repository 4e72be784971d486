/*
 * Checks that LDAPResourceProvider reads users and roles from an UnboundID in-memory directory.
 * The directory is built before the tests on a loopback port chosen by the system. The provider is
 * configured from Properties that give the connection, the attribute names, and a methodMapping
 * from each provider method to a search base and filter. Two users and one group are loaded: alice
 * carries employeeType clerks, and bob has no employeeType.
 */
package com.pelletia.workflow.examples.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelletia.workflow.api.resources.Role;
import com.pelletia.workflow.api.resources.User;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * LDAPResourceProvider reads users and roles from a directory, here UnboundID's in-memory
 * server on a free loopback port, with users under ou=users (their role in employeeType) and
 * groups under ou=roles.
 */
public class LDAPResourceProviderTest {

	/**
	 * Shared by all tests and shut down after them.
	 */
	private static InMemoryDirectoryServer server;

	/**
	 * Configured once and reused read-only by the test.
	 */
	private static LDAPResourceProvider provider;

	@BeforeClass
	public static void startDirectory() throws Exception {
		// The admin bind credentials added here are the loginDN and password given to the provider
		// below.
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		config.addAdditionalBindCredentials("cn=admin", "secret");
		// Port 0 lets the listener take a free port; getListenPort returns it once listening
		// starts.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
				InetAddress.getLoopbackAddress(), 0, null));
		server = new InMemoryDirectoryServer(config);
		// Parent entries are added before their children, since each entry's DN hangs under the
		// one before.
		server.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
		server.add("dn: ou=users,dc=example,dc=com", "objectClass: organizationalUnit", "ou: users");
		server.add("dn: ou=roles,dc=example,dc=com", "objectClass: organizationalUnit", "ou: roles");
		server.add("dn: uid=alice,ou=users,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: alice",
				"cn: Alice", "sn: A", "description: clerk", "departmentNumber: unit1", "employeeType: clerks");
		server.add("dn: uid=bob,ou=users,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: bob",
				"cn: Bob", "sn: B", "departmentNumber: unit2");
		server.add("dn: cn=clerks,ou=roles,dc=example,dc=com", "objectClass: groupOfNames", "cn: clerks",
				"description: Clerks", "member: uid=alice,ou=users,dc=example,dc=com");
		server.startListening();

		Properties p = new Properties();
		p.setProperty("ldapHost", "127.0.0.1");
		p.setProperty("ldapPort", String.valueOf(server.getListenPort()));
		p.setProperty("loginDN", "cn=admin");
		p.setProperty("password", "secret");
		p.setProperty("userIdAttribute", "uid");
		p.setProperty("userNameAttribute", "cn");
		p.setProperty("userDescriptionAttribute", "description");
		p.setProperty("userInstCodeAttribute", "departmentNumber");
		p.setProperty("roleIdAttribute", "cn");
		p.setProperty("roleNameAttribute", "cn");
		p.setProperty("roleDescriptionAttribute", "description");
		Map methods = new HashMap();
		// The filter holds ${User} for the requested id; getUser("alice") finding uid=alice shows
		// it is filled from the argument.
		methods.put("getUser", new String[] {"ou=users,dc=example,dc=com", "(uid=${User})"});
		methods.put("getUsers", new String[] {"ou=users,dc=example,dc=com", "(objectClass=inetOrgPerson)"});
		// Role members are found through the user's employeeType, not through the group's member
		// attribute.
		methods.put("getRoleUsers", new String[] {"ou=users,dc=example,dc=com",
				"(&(objectClass=inetOrgPerson)(employeeType=${Role}))"});
		methods.put("getRoles", new String[] {"ou=roles,dc=example,dc=com", "(objectClass=groupOfNames)"});
		p.put("methodMapping", methods);
		// Empty maps, so no extended attributes are read.
		p.put("extendedAttribute", new HashMap());
		p.put("extendedAttributeMapping", new HashMap());
		provider = new LDAPResourceProvider();
		provider.setResourceProperties(p);
	}

	@AfterClass
	public static void stopDirectory() {
		// true also closes any open client connections.
		server.shutDown(true);
	}

	@Test
	public void usersAndRolesComeFromTheDirectory() {
		User alice = provider.getUser("alice");
		assertEquals("Alice", alice.getName());
		assertEquals("unit1", alice.getInstCode());
		// No entry has uid=nobody, so the lookup yields null rather than an exception.
		assertNull(provider.getUser("nobody"));
		// Both alice and bob are inetOrgPerson entries under ou=users.
		assertEquals(2, provider.getUsers().length);
		Role[] roles = provider.getRoles();
		// Only one groupOfNames exists, so the first role is clerks, with its id taken from cn.
		assertEquals("clerks", roles[0].getId());
		User[] clerks = provider.getUsers("clerks");
		// Only alice has employeeType clerks, so the role query returns one user.
		assertEquals(1, clerks.length);
		assertEquals("alice", clerks[0].getId());
	}
}
