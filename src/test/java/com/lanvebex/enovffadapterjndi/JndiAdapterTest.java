/*
 * Exercises the JNDI adapter end to end against an UnboundID in-memory LDAP server that is started
 * once on a free loopback port, seeded from an LDIF file plus a few added entries, and rolled back
 * to a snapshot before every test so that writes never leak between tests. Most tests aim a
 * JndiManagedConnectionFactory at that server with factory(), open a connection through the CCI
 * ConnectionFactory with connect(), build an FFRequest from short words with request(), execute it
 * with run(), and then check the returned FFGroup's status code, its attribute values via
 * values(), or the server's entries directly. Other tests drive the managed connections by hand,
 * as a container would, using info() and Recorder.
 */
package com.lanvebex.enovffadapterjndi;

import static org.junit.jupiter.api.Assertions.*;

import com.lanvebex.enovfederationserver.FFAtt;
import com.lanvebex.enovfederationserver.FFData;
import com.lanvebex.enovfederationserver.FFGroup;
import com.lanvebex.enovfederationserver.FFObject;
import com.lanvebex.enovfederationserver.FFParam;
import com.lanvebex.enovfederationserver.FFRequest;
import com.lanvebex.enovfederationserver.FFValue;
import com.lanvebex.enovfederationserver.util.FFLogWriter;
import com.lanvebex.enovffadapterbase.jca.FFConnectionRequestInfo;
import com.lanvebex.enovffadapterbase.jca.FFConnectionSpec;
import com.lanvebex.enovffadapterbase.jca.FFInteractionSpec;
import com.lanvebex.enovffadapterbase.jca.cciRecordImpl;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryDirectoryServerSnapshot;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.SimpleBindRequest;
import com.unboundid.ldif.LDIFReader;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.naming.Context;
import javax.naming.Reference;
import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.InteractionSpec;
import javax.resource.cci.ResourceAdapterMetaData;
import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.ConnectionEventListener;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ManagedConnection;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the adapter, run as the host runs them, against UnboundID's in-memory LDAP server.
 */
class JndiAdapterTest {

    /**
     * Bind name that exists only as extra bind credentials given to the server config; it is not
     * an entry in the tree.
     */
    static final String ADMIN = "cn=admin,o=example-org";
    /**
     * Shared by every test; the server is created once in startDirectory and shut down once in
     * stopDirectory.
     */
    static InMemoryDirectoryServer server;
    /**
     * State taken after all seeding, so each reset returns the directory to exactly the seeded
     * entries.
     */
    static InMemoryDirectoryServerSnapshot snapshot;

    @BeforeAll
    static void startDirectory() throws Exception {
        // The server accepts only entries under this base DN, so every added or imported entry
        // must end in o=example-org.
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=example-org");
        config.addAdditionalBindCredentials(ADMIN, "adminpw");
        // As a directory that allows unauthenticated binds, take a simple bind with a name and an
        // empty password as anonymous.
        config.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
            // The server calls this for each simple bind before it is processed; replacing the
            // request changes how the bind is treated.
            public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest request) {
                // Because a name with an empty password binds here as anonymous, the directory
                // itself accepts such a bind. The refusal of ("jdoe", "") expected in
                // anonymousWrongPasswordNoUserAndSpecialCharacters therefore cannot come from a
                // failed bind.
                if (request.getRequest().getPassword().getValueLength() == 0)
                    request.setRequest(new SimpleBindRequest());
            }
        });
        // Port 0 lets the system pick a free port; factory() reads it back with getListenPort so
        // the provider URL always matches.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        server = new InMemoryDirectoryServer(config);
        // The true argument clears existing entries before importing; the LDIF path is resolved
        // against the working directory of the test run.
        server.importFromLDIF(true, new LDIFReader("stubs/example-org.ldif"));
        // Second user with a different password, used to tell principals apart in the pooling,
        // concurrency and handle tests.
        server.add("dn: uid=asmith,ou=people,o=example-org", "objectClass: inetOrgPerson", "uid: asmith",
                "cn: Ann Smith", "sn: Smith", "mail: ann@example.org", "userPassword: pw2");
        // An empty organizational unit: deleteStatuses relies on it being deletable while
        // ou=people, which has children, is not.
        server.add("dn: ou=groups,o=example-org", "objectClass: organizationalUnit", "ou: groups");
        server.startListening();
        // Taken after startListening, so the snapshot holds every seeded entry, including the two
        // added above.
        snapshot = server.createSnapshot();
    }

    @AfterAll
    static void stopDirectory() {
        // The true argument also closes client connections that are still open.
        server.shutDown(true);
    }

    @BeforeEach
    void resetDirectory() {
        // JUnit fixes no order for the tests, so without this reset a Create, Update or Delete in
        // one test would change what later tests find.
        server.restoreSnapshot(snapshot);
    }

    /**
     * A fresh factory on each call, so settings changed in one test never reach another. The URL
     * carries no base DN, yet settingsBecomeTheEnvironmentAndDirUserBinds expects the environment
     * URL to end in /o=example-org.
     */
    static JndiManagedConnectionFactory factory() {
        JndiManagedConnectionFactory mcf = new JndiManagedConnectionFactory();
        mcf.setInitialFactory("com.sun.jndi.ldap.LdapCtxFactory");
        mcf.setProviderUrl("ldap://localhost:" + server.getListenPort());
        // ONELEVEL means a search sees only the direct children of the search base;
        // requestScopeOverridesTheSetting depends on this.
        mcf.setSEARCH_SCOPE("ONELEVEL");
        return mcf;
    }

    /**
     * A null user calls getConnection() with no spec at all, so the adapter then has only its own
     * settings to bind with. Any other user, including an empty one, is passed in an
     * FFConnectionSpec.
     */
    static JndiConnection connect(JndiManagedConnectionFactory mcf, String user, String password) throws ResourceException {
        ConnectionFactory cf = (ConnectionFactory) mcf.createConnectionFactory();
        return (JndiConnection) (user == null ? cf.getConnection() : cf.getConnection(new FFConnectionSpec(user, password)));
    }

    static FFGroup run(JndiConnection connection, FFRequest request) throws ResourceException {
        // Executes with a null input record; the output record is expected to be a cciRecordImpl,
        // and the group it holds carries the status and objects the tests check.
        return ((cciRecordImpl) connection.createInteraction().execute(new FFInteractionSpec(request), null)).getGroup();
    }

    static FFGroup run(FFRequest request) throws ResourceException {
        // Each call opens a new connection on a new factory, bound as jdoe with password secret.
        return run(connect(factory(), "jdoe", "secret"), request);
    }

    /** Words as the host stand-in takes them: in:, out:, where:, else an input parameter. */
    static FFRequest request(String action, String target, String... words) {
        // Only action and target vary between tests; the words add the rest.
        FFRequest request = new FFRequest("test", action, target, "result");
        for (String word : words) {
            // Everything up to the first colon is cut off, and the rest is split at the first "="
            // only. For example, "where:uid=jdoe" gives ["uid", "jdoe"], and
            // "DN=uid=jdoe,ou=people" has no colon, so it gives ["DN", "uid=jdoe,ou=people"].
            // "out:cn" gives just ["cn"], which is why only nv[0] is read for out:. A bare
            // parameter word must therefore contain no colon.
            String[] nv = word.substring(word.indexOf(':') + 1).split("=", 2);
            if (word.startsWith("in:"))
                request.addInputAtt(new FFAtt(nv[0], nv[1], "String"));
            else if (word.startsWith("out:"))
                request.addOutputAtt(new FFAtt(nv[0]));
            else if (word.startsWith("where:"))
                request.addCondition(nv[0], nv[1]);
            else
                request.addInputParam(new FFParam(nv[0], nv[1]));
        }
        // Each in: word adds a separate single-valued FFAtt; multi-valued or binary input has to
        // be built by hand, as in createStoresMultiValuedAndBinaryAttributes.
        return request;
    }

    /** The text values of that attribute over all objects of the group. */
    static List<String> values(FFGroup group, String name) {
        // Values from all objects go into one list, in object order and then value order. Names
        // match case-insensitively, so "mail" finds "MAIL".
        List<String> out = new ArrayList<String>();
        for (Object object : group.getObjects())
            for (Object att : ((FFObject) object).getAtts())
                if (((FFAtt) att).getName().equalsIgnoreCase(name))
                    for (Object value : ((FFAtt) att).getValues())
                        out.add(((FFValue) value).getValue());
        return out;
    }

    static Map<?, ?> environment(JndiConnection connection) throws Exception {
        // Reading the JNDI context's environment shows which principal and settings the connection
        // really used, rather than what was requested.
        return connection.getJndiContext().getEnvironment();
    }

    /**
     * Records only the handle of each close event; the other events are ignored.
     */
    static class Recorder implements ConnectionEventListener {
        List<Object> closed = new ArrayList<Object>();
        public void connectionClosed(ConnectionEvent e) { closed.add(e.getConnectionHandle()); }
        public void localTransactionStarted(ConnectionEvent e) { }
        public void localTransactionCommitted(ConnectionEvent e) { }
        public void localTransactionRolledback(ConnectionEvent e) { }
        public void connectionErrorOccurred(ConnectionEvent e) { }
    }

    /**
     * Wraps a user and password the way a container passes them to createManagedConnection and
     * getConnection.
     */
    static FFConnectionRequestInfo info(String user, String password) {
        return new FFConnectionRequestInfo(new FFConnectionSpec(user, password));
    }

    // Job 1
    @Test
    void settingsBecomeTheEnvironmentAndDirUserBinds() throws Exception {
        JndiManagedConnectionFactory mcf = factory();
        mcf.setDirUser(ADMIN);
        mcf.setDirCredentials("adminpw");
        // Each setting is given as text, and each appears unchanged in the environment under its
        // JNDI key.
        mcf.setBATCHSIZE("5");
        mcf.setAUTHORITATIVE("true");
        mcf.setReferral("ignore");
        // A custom name-value pair is copied into the environment under its own name.
        mcf.setCustomPropertyName1("com.sun.jndi.ldap.connect.timeout");
        mcf.setCustomPropertyValue1("3000");
        // With no requesting user, the connection binds as the configured dirUser.
        JndiConnection connection = connect(mcf, null, null);
        Map<?, ?> env = environment(connection);
        assertEquals("ldap://localhost:" + server.getListenPort() + "/o=example-org", env.get(Context.PROVIDER_URL));
        assertEquals(ADMIN, env.get(Context.SECURITY_PRINCIPAL));
        assertEquals("5", env.get(Context.BATCHSIZE));
        assertEquals("true", env.get(Context.AUTHORITATIVE));
        assertEquals("ignore", env.get(Context.REFERRAL));
        assertEquals("3000", env.get("com.sun.jndi.ldap.connect.timeout"));
        // A read by DN through this admin-bound connection must return jdoe's cn, which proves the
        // bind worked.
        assertEquals(List.of("John Doe"), values(run(connection, request("Query", "ou=people", "DN=uid=jdoe,ou=people", "out:cn")), "cn"));

        // Changing the credentials after the first connection makes the next connect fail, so they
        // are read and checked on every connect.
        mcf.setDirCredentials("wrong");
        assertThrows(ResourceException.class, () -> connect(mcf, null, null));
    }

    // Jobs 1 and 11: the container's manager pools by factory and credential
    @Test
    void containerManagerPoolsMatchingManagedConnections() throws Exception {
        JndiManagedConnectionFactory mcf = factory();
        Set<ManagedConnection> pool = new HashSet<ManagedConnection>();
        // Looks for a matching managed connection in the pool first and creates and adds one only
        // if none matches, much as a pooling container would.
        ConnectionManager cm = (f, info) -> {
            ManagedConnection mc = f.matchManagedConnections(pool, null, info);
            if (mc == null)
                pool.add(mc = f.createManagedConnection(null, info));
            return mc.getConnection(null, info);
        };
        ConnectionFactory cf = (ConnectionFactory) mcf.createConnectionFactory(cm);
        JndiConnection first = (JndiConnection) cf.getConnection(new FFConnectionSpec("jdoe", "secret"));
        JndiConnection second = (JndiConnection) cf.getConnection(new FFConnectionSpec("jdoe", "secret"));
        // Two requests with the same user and password share one managed connection.
        assertSame(first.getManagedConnection(), second.getManagedConnection());
        cf.getConnection(new FFConnectionSpec("asmith", "pw2"));
        // asmith matches neither entry in the pool, so a second managed connection is created,
        // giving 2.
        assertEquals(2, pool.size());
        // A different factory instance matches nothing, even with the same credentials, so pooling
        // is per factory.
        assertNull(factory().matchManagedConnections(pool, null, info("jdoe", "secret")));
    }

    // Job 2
    @Test
    void requestingUserIsLookedUpAndBound() throws Exception {
        JndiConnection connection = connect(factory(), "jdoe", "secret");
        // The principal is the full DN found by looking up the uid under the base, not the name
        // the user gave.
        assertEquals("uid=jdoe,ou=people,o=example-org", environment(connection).get(Context.SECURITY_PRINCIPAL));
        assertEquals("jdoe", connection.getMetaData().getUserName());
    }

    @Test
    void anonymousWrongPasswordNoUserAndSpecialCharacters() throws Exception {
        // Both "anonymous" and an empty user name connect without a principal, that is,
        // anonymously.
        assertNull(environment(connect(factory(), "anonymous", "")).get(Context.SECURITY_PRINCIPAL));
        assertNull(environment(connect(factory(), "", "")).get(Context.SECURITY_PRINCIPAL));
        assertThrows(ResourceException.class, () -> connect(factory(), "jdoe", "wrong"));
        assertThrows(ResourceException.class, () -> connect(factory(), "jdoe", ""));
        // Without a user and without a configured dirUser, connecting fails.
        assertThrows(ResourceException.class, () -> connect(factory(), null, null));
        // unescaped, "jd*" would find jdoe and bind with his password
        assertThrows(ResourceException.class, () -> connect(factory(), "jd*", "secret"));
    }

    @Test
    void concurrentRequestsBindAsTheirOwnUsers() throws Exception {
        JndiManagedConnectionFactory mcf = factory();
        ExecutorService threads = Executors.newFixedThreadPool(4);
        List<Future<Object>> principals = new ArrayList<Future<Object>>();
        try {
            // Forty connects on four threads share one factory, alternating between jdoe (even i)
            // and asmith (odd i).
            for (int i = 0; i < 40; i++) {
                String user = (i % 2 == 0) ? "jdoe" : "asmith";
                String password = (i % 2 == 0) ? "secret" : "pw2";
                principals.add(threads.submit(() -> environment(connect(mcf, user, password)).get(Context.SECURITY_PRINCIPAL)));
            }
            // Results are checked by submission index, so any principal leaking between concurrent
            // connects shows up as a mismatch.
            for (int i = 0; i < 40; i++)
                assertEquals((i % 2 == 0) ? "uid=jdoe,ou=people,o=example-org" : "uid=asmith,ou=people,o=example-org", principals.get(i).get());
        } finally {
            threads.shutdown();
        }
    }

    @Test
    void dirUserTakesPrecedenceOverRequestingUser() throws Exception {
        JndiManagedConnectionFactory mcf = factory();
        mcf.setDirUser(ADMIN);
        mcf.setDirCredentials("adminpw");
        // jdoe's wrong password does not matter here, because the configured dirUser is bound
        // instead.
        assertEquals(ADMIN, environment(connect(mcf, "jdoe", "wrong")).get(Context.SECURITY_PRINCIPAL));
    }

    // Job 3
    @Test
    void queryReadsByDnAndSearchesByFilter() throws Exception {
        // The DN is relative to the target; resolveTarget leaves it as it is because it already
        // ends in ou=people. With no out: words, mail is still returned.
        FFGroup byDn = run(request("Query", "ou=people", "DN=uid=asmith,ou=people"));
        assertEquals(0, byDn.getStatusCode());
        assertEquals(List.of("ann@example.org"), values(byDn, "mail"));

        // The where: condition becomes the search filter, run one level under ou=people.
        FFGroup found = run(request("Query", "ou=people", "where:objectClass=inetOrgPerson", "out:uid"));
        assertEquals(Set.of("jdoe", "asmith"), new HashSet<String>(values(found, "uid")));
        FFObject first = (FFObject) found.getObjects().elementAt(0);
        // FQDN is the full name, including the base DN taken from the provider URL.
        assertTrue(((String) first.getMetaValue("FQDN")).endsWith(",ou=people,o=example-org"));
    }

    @Test
    void queryStatuses() throws Exception {
        // Status 1 is expected for a DN that is not found, 3 for a search with no hits, and 1 for
        // a request with neither a DN nor a condition, which the debug trace reports as an empty
        // filter.
        assertEquals(1, run(request("Query", "ou=people", "DN=uid=nobody,ou=people")).getStatusCode());
        assertEquals(3, run(request("Query", "ou=people", "where:uid=nobody")).getStatusCode());
        assertEquals(1, run(request("Query", "ou=people")).getStatusCode());
    }

    @Test
    void requestScopeOverridesTheSetting() throws Exception {
        // An empty target searches one level under o=example-org, which holds only ou entries, so
        // jdoe, two levels down, is not found (3).
        assertEquals(3, run(request("Query", "", "where:uid=jdoe")).getStatusCode());
        assertEquals(List.of("jdoe"), values(run(request("Query", "", "where:uid=jdoe", "SEARCH_SCOPE=SUBTREE", "out:uid")), "uid"));
        JndiManagedConnectionFactory mcf = factory();
        mcf.setSEARCH_SCOPE("SUBTREE");
        JndiConnection connection = connect(mcf, "jdoe", "secret");
        assertEquals(List.of("jdoe"), values(run(connection, request("Query", "", "where:uid=jdoe", "out:uid")), "uid"));
        // The request's OBJECT scope beats the factory's SUBTREE setting; it looks only at the
        // base entry, so there is no hit.
        assertEquals(3, run(connection, request("Query", "", "where:uid=jdoe", "SEARCH_SCOPE=OBJECT")).getStatusCode());
    }

    // Job 4
    @Test
    void createStoresMultiValuedAndBinaryAttributes() throws Exception {
        // 0xff on its own is not valid UTF-8, so these bytes come back intact only if binary
        // values are stored without any text conversion.
        byte[] photo = { 1, 2, (byte) 0xff };
        FFRequest request = request("Create", "ou=people", "DN=uid=new", "in:objectClass=inetOrgPerson",
                "in:uid=new", "in:cn=New", "in:sn=One");
        FFAtt mail = new FFAtt("mail");
        mail.addValue(new FFValue("a@example.org"));
        mail.addValue(new FFValue("b@example.org"));
        request.addInputAtt(mail);
        FFAtt jpeg = new FFAtt("jpegPhoto");
        jpeg.addValue(new FFValue(photo));
        request.addInputAtt(jpeg);
        FFGroup group = run(request);
        assertEquals(0, group.getStatusCode());
        assertEquals(Set.of("a@example.org", "b@example.org"), new HashSet<String>(values(group, "mail")));
        assertArrayEquals(photo, server.getEntry("uid=new,ou=people,o=example-org").getAttributeValueBytes("jpegPhoto"));

        // A Create with no DN is refused with status 1.
        assertEquals(1, run(request("Create", "ou=people", "in:uid=x")).getStatusCode());
    }

    // Job 5
    @Test
    void updateAddsToEachFoundEntry() throws Exception {
        // With no MODIFICATION parameter the value is added, once to each entry found, and
        // out:description returns one value per entry.
        FFGroup group = run(request("Update", "ou=people", "where:objectClass=inetOrgPerson", "in:description=member", "out:description"));
        assertEquals(0, group.getStatusCode());
        assertEquals(List.of("member", "member"), values(group, "description"));
        assertEquals("member", server.getEntry("uid=asmith,ou=people,o=example-org").getAttributeValue("description"));
    }

    @Test
    void updateReplaceRemoveAndRename() throws Exception {
        run(request("Update", "ou=people", "DN=uid=jdoe,ou=people", "MODIFICATION=REPLACE", "in:mail=new@example.org"));
        assertArrayEquals(new String[] { "new@example.org" }, server.getEntry("uid=jdoe,ou=people,o=example-org").getAttributeValues("mail"));
        // Removing the only mail value leaves the entry with no mail attribute at all.
        run(request("Update", "ou=people", "DN=uid=jdoe,ou=people", "MODIFICATION=REMOVE", "in:mail=new@example.org"));
        assertFalse(server.getEntry("uid=jdoe,ou=people,o=example-org").hasAttribute("mail"));
        // RENAME is relative to the target like DN. The replace and the rename both take effect,
        // so the entry under its new name carries sn Smythe.
        FFGroup renamed = run(request("Update", "ou=people", "where:uid=asmith", "MODIFICATION=REPLACE", "in:sn=Smythe", "RENAME=uid=asmythe,ou=people"));
        assertEquals(0, renamed.getStatusCode());
        assertNull(server.getEntry("uid=asmith,ou=people,o=example-org"));
        assertEquals("Smythe", server.getEntry("uid=asmythe,ou=people,o=example-org").getAttributeValue("sn"));
    }

    @Test
    void updateStatuses() throws Exception {
        // jdoe already has this mail value, so adding it fails for him but succeeds for asmith: a
        // partial result, status 2, with the failure named in the text.
        FFGroup some = run(request("Update", "ou=people", "where:objectClass=inetOrgPerson", "in:mail=jdoe@example.org"));
        assertEquals(2, some.getStatusCode());
        assertTrue(some.toText().contains("Error Updating uid=jdoe,ou=people"));
        // Only jdoe matches and his add fails, so nothing succeeds: status 1.
        assertEquals(1, run(request("Update", "ou=people", "where:uid=jdoe", "in:mail=jdoe@example.org")).getStatusCode());
        assertEquals(3, run(request("Update", "ou=people", "where:uid=nobody", "in:mail=x")).getStatusCode());
    }

    // Job 6
    @Test
    void deleteRemovesEachFoundEntry() throws Exception {
        FFGroup group = run(request("Delete", "ou=people", "where:objectClass=inetOrgPerson"));
        assertEquals(0, group.getStatusCode());
        assertTrue(group.toText().contains("Deleted uid=asmith,ou=people"));
        // Three entries remain: o=example-org, ou=people and ou=groups.
        assertEquals(3, server.countEntries());
    }

    @Test
    void deleteStatuses() throws Exception {
        // One level under the base finds both units. ou=people still has children, so deleting it
        // fails while ou=groups is deleted, giving status 2.
        FFGroup some = run(request("Delete", "", "where:objectClass=organizationalUnit"));
        assertEquals(2, some.getStatusCode());
        assertTrue(some.toText().contains("Error Deleting ou=people"));
        assertTrue(some.toText().contains("Deleted ou=groups"));
        assertEquals(1, run(request("Delete", "", "where:ou=people")).getStatusCode());
        assertEquals(3, run(request("Delete", "", "where:ou=nothing")).getStatusCode());
    }

    // Jobs 7 and 8
    @Test
    void uploadReplacesTheAttributeWithTheInputData() throws Exception {
        byte[] photo = "photo bytes".getBytes(StandardCharsets.UTF_8);
        FFRequest request = request("Upload", "ou=people", "where:uid=jdoe", "uploadAttr=jpegPhoto");
        // The bytes to store travel as a Type_Data input group rather than as an attribute, and
        // uploadAttr names the attribute they replace.
        FFGroup input = new FFGroup(FFGroup.Type_Data);
        input.setData(new FFData(photo));
        request.setInputGroup(input);
        assertEquals(0, run(request).getStatusCode());
        assertArrayEquals(photo, server.getEntry("uid=jdoe,ou=people,o=example-org").getAttributeValueBytes("jpegPhoto"));
        assertEquals(3, run(request("Upload", "ou=people", "where:uid=nobody", "uploadAttr=jpegPhoto")).getStatusCode());
    }

    @Test
    void downloadReturnsTheFirstValueAsData() throws Exception {
        byte[] photo = { 9, 8, 7 };
        // The :: form marks a base64 LDIF value; the test expects it to read back as the bytes in
        // photo.
        server.modify("dn: uid=jdoe,ou=people,o=example-org", "changetype: modify", "add: jpegPhoto", "jpegPhoto:: CQgH");
        FFGroup group = run(request("Download", "ou=people", "DN=uid=jdoe,ou=people", "out:jpegPhoto"));
        assertArrayEquals(photo, group.getData().getData());
        // A text attribute is downloaded as the UTF-8 bytes of its first value.
        FFGroup text = run(request("Download", "ou=people", "where:uid=jdoe", "out:mail"));
        assertEquals("jdoe@example.org", new String(text.getData().getData(), StandardCharsets.UTF_8));
    }

    // Jobs 9 and 10
    @Test
    void executeRefusesUnknownActionsAndSpecs() throws Exception {
        JndiConnection connection = connect(factory(), "jdoe", "secret");
        // An action the adapter does not know, an InteractionSpec of another class, and a spec
        // holding no request are all refused.
        assertThrows(ResourceException.class, () -> run(connection, request("Rename", "ou=people")));
        assertThrows(ResourceException.class, () -> connection.createInteraction().execute(new InteractionSpec() { }, null));
        assertThrows(ResourceException.class, () -> connection.createInteraction().execute(new FFInteractionSpec(null), null));
    }

    @Test
    void executeIntoOutputRecordAddsActionAndTarget() throws Exception {
        cciRecordImpl output = new cciRecordImpl("out");
        // The three-argument execute fills the given record and returns true; the group it gets
        // then carries the action and target as attributes.
        assertTrue(connect(factory(), "jdoe", "secret").createInteraction()
                .execute(new FFInteractionSpec(request("Query", "ou=people")), null, output));
        assertEquals(List.of("Query"), values(output.getGroup(), "action"));
        assertEquals(List.of("ou=people"), values(output.getGroup(), "target"));
    }

    // Job 11
    @Test
    void handlesCloseMoveAndAreRefusedToOtherPrincipals() throws Exception {
        JndiManagedConnectionFactory mcf = factory();
        // Two managed connections with the same user, so that a handle can be moved from one to
        // the other.
        ManagedConnection mc = mcf.createManagedConnection(null, info("jdoe", "secret"));
        ManagedConnection other = mcf.createManagedConnection(null, info("jdoe", "secret"));
        Recorder recorder = new Recorder();
        other.addConnectionEventListener(recorder);
        JndiConnection handle = (JndiConnection) mc.getConnection(null, info("jdoe", "secret"));
        // Asking for a handle as a different principal than the one the managed connection holds
        // is refused.
        assertThrows(SecurityException.class, () -> mc.getConnection(null, info("asmith", "pw2")));
        // After association, the handle reports other as its owner, so its close event goes to
        // other's listeners.
        other.associateConnection(handle);
        assertSame(other, handle.getManagedConnection());
        handle.close();
        handle.close();
        // Closing twice yields one event, and it reaches the listener on the current owner.
        assertEquals(List.of(handle), recorder.closed);
    }

    @Test
    void cleanupKeepsAndDestroyEndsTheManagedConnection() throws Exception {
        ManagedConnection mc = factory().createManagedConnection(null, info("jdoe", "secret"));
        JndiConnection handle = (JndiConnection) mc.getConnection(null, info("jdoe", "secret"));
        // Cleanup invalidates the handles that were handed out but keeps the managed connection
        // usable, as the next handle's query shows.
        mc.cleanup();
        assertThrows(ResourceException.class, handle::checkIfValid);
        JndiConnection next = (JndiConnection) mc.getConnection(null, info("jdoe", "secret"));
        assertEquals(0, run(next, request("Query", "ou=people", "DN=uid=jdoe,ou=people")).getStatusCode());
        // Destroy drops the JNDI context held by the handles and makes further getConnection calls
        // fail.
        mc.destroy();
        assertNull(next.getJndiContext());
        assertThrows(IllegalStateException.class, () -> mc.getConnection(null, info("jdoe", "secret")));
    }

    // Job 12
    @Test
    void describesItselfAndRefusesTransactions() throws Exception {
        JndiManagedConnectionFactory mcf = factory();
        JndiConnectionFactory cf = (JndiConnectionFactory) mcf.createConnectionFactory();
        ResourceAdapterMetaData meta = cf.getMetaData();
        assertTrue(meta.supportsExecuteWithInputAndOutputRecord() && meta.supportsExecuteWithInputRecordOnly());
        assertFalse(meta.supportsLocalTransactionDemarcation());
        assertNotNull(cf.getRecordFactory());
        Reference reference = new Reference(JndiConnectionFactory.class.getName());
        // The reference is stored as given and returned as the same object.
        cf.setReference(reference);
        assertSame(reference, cf.getReference());
        JndiConnection connection = (JndiConnection) cf.getConnection(new FFConnectionSpec("jdoe", "secret"));
        assertEquals("jdoe", connection.getManagedConnection().getMetaData().getUserName());
        assertThrows(NotSupportedException.class, connection::getResultSetInfo);
        // Only ResourceException is required here; the managed connection's transaction calls must
        // throw NotSupportedException specifically.
        assertThrows(ResourceException.class, connection::getLocalTransaction);
        assertThrows(NotSupportedException.class, connection.getManagedConnection()::getLocalTransaction);
        assertThrows(NotSupportedException.class, connection.getManagedConnection()::getXAResource);
    }

    // Job 13
    @Test
    void debugTraceGoesToTheLogFileOrTheContainersWriter(@TempDir Path dir) throws Exception {
        try {
            Path log = dir.resolve("adapter.log");
            JndiManagedConnectionFactory mcf = factory();
            mcf.setDEBUG("true");
            mcf.setVERBOSE("true");
            // With DEBUG and VERBOSE on, the trace for a search with no hits must go to this file.
            mcf.setLOGFILE(log.toString());
            run(connect(mcf, "jdoe", "secret"), request("Query", "ou=people", "where:uid=nobody"));
            String text = Files.readString(log);
            assertTrue(text.contains("JndiInteraction.execute received"));
            assertTrue(text.contains("no objects were returned"));

            StringWriter writer = new StringWriter();
            JndiManagedConnectionFactory container = factory();
            container.setDEBUG("true");
            // A writer set by the container receives the trace when no LOGFILE is set.
            container.setLogWriter(new PrintWriter(writer));
            run(connect(container, "jdoe", "secret"), request("Query", "ou=people"));
            assertTrue(writer.toString().contains("Query.jndiGetAttributes empty filter"));
        } finally {
            // The log writer is static and shared by every factory, so it is reset here so that
            // later tests no longer write to the temporary file or the StringWriter.
            JndiManagedConnectionFactory.logWriter = new FFLogWriter("");
        }
    }

    // Job 14
    @Test
    void mainPrintsTheRevisionId() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is redirected so the text printed by the six main methods can be read
        // back; the finally block restores it even if one of them throws.
        System.setOut(new PrintStream(printed));
        try {
            JndiConnection.main(new String[0]);
            JndiConnectionFactory.main(new String[0]);
            JndiConnectionManager.main(new String[0]);
            JndiInteraction.main(new String[0]);
            JndiManagedConnection.main(new String[0]);
            JndiManagedConnectionFactory.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String[] lines = printed.toString().split("\n");
        // Each of the six classes must print exactly one line.
        assertEquals(6, lines.length);
        for (String line : lines)
            assertTrue(line.startsWith("$Id: Jndi"), line);
    }

    // The rules of Util.resolveTarget, with the default separator "," and order left-to-right
    @Test
    void resolveTargetJoinsDnAndTarget() throws Exception {
        FFLogWriter w = new FFLogWriter((PrintWriter) null);
        // A DN equal to the target when case is ignored is returned exactly as given.
        assertEquals("OU=People", Util.resolveTarget(false, false, w, "ou=people", "OU=People", null, null));
        assertEquals("cn=a,ou=people", Util.resolveTarget(false, false, w, "ou=people", "cn=a,ou=people", null, null));
        assertEquals("cn=a,ou=people", Util.resolveTarget(false, false, w, "ou=people", "cn=a", null, null));
        // A trailing separator is not doubled when the target is appended.
        assertEquals("cn=a,ou=people", Util.resolveTarget(false, false, w, "ou=people", "cn=a,", null, null));
        // "ou=peo" matches the start of "ou=people" only as text, not as a whole component, so the
        // target is still appended. The match is by whole components.
        assertEquals("cn=a,ou=peo,ou=people", Util.resolveTarget(false, false, w, "ou=people", "cn=a,ou=peo", null, null));
        assertEquals("cn=a,ou=staff,ou=people", Util.resolveTarget(false, false, w, "ou=staff,ou=people", "cn=a,ou=staff,ou=people", null, null));
        // With "/" as the separator and right-to-left order, the target comes first.
        assertEquals("ou=people/cn=a", Util.resolveTarget(false, false, w, "ou=people", "cn=a", "/", "right-to-left"));
        // An empty DN yields the target, and an empty target yields the DN unchanged.
        assertEquals("ou=people", Util.resolveTarget(false, false, w, "ou=people", "", null, null));
        assertEquals("cn=a", Util.resolveTarget(false, false, w, "", "cn=a", null, null));
    }
}
