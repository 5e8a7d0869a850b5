/*
 * Starts a private MariaDB server on a free loopback port with a temporary data folder and creates
 * the database gjc2sx. It then uses that database to check AppDatabase's table DDL, inserts,
 * updates, deletes and lookups through a SqlUTab subclass, and reading back with a plain SqlTab.
 * The class-level setup builds url, which the test needs, and the teardown stops the server
 * process.
 */
package com.evbedex.gjc2sx.db;

import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.helpers.DefaultFd;
import com.evbedex.gjc2sx.helpers.DefaultGrp;
import com.evbedex.gjc2sx.text.CharFdFormat;
import com.evbedex.gjc2sx.text.NumberFdFormat;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;

import static org.junit.Assert.*;

/**
 * Runs the JDBC tables on a MariaDB server (Debian's mariadb-server) that the test starts on the
 * loopback address with its own data folder, and stops afterwards.
 */
public class SqlTabTest {

	static Process server;
	static String url;

	@BeforeClass
	public static void startMariaDb() throws Exception {
		File dir = Files.createTempDirectory("mariadb").toFile();
		int port;
		// Port 0 lets the system pick a free loopback port, and the socket is closed at once so
		// mariadbd can bind that number.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = free.getLocalPort();
		}
		Process install = new ProcessBuilder("mariadb-install-db", "--no-defaults", "--user=root", "--skip-test-db",
				"--datadir=" + dir + "/data").redirectErrorStream(true).redirectOutput(new File(dir, "install.log")).start();
		// The data folder must be set up with exit code 0 before the server is started on it.
		assertEquals(0, install.waitFor());
		// Socket, pid and error-log files go into the temporary folder, and --skip-grant-tables
		// lets root connect with the empty password used below.
		server = new ProcessBuilder("mariadbd", "--no-defaults", "--user=root", "--datadir=" + dir + "/data",
				"--bind-address=127.0.0.1", "--port=" + port, "--socket=" + dir + "/mariadb.sock", "--pid-file=" + dir + "/mariadb.pid",
				"--skip-grant-tables", "--log-error=" + dir + "/error.log").start();
		// No database name yet, because gjc2sx is only created in the loop below and appended
		// afterwards.
		url = "jdbc:mysql://127.0.0.1:" + port + "/";
		// Tries every 200 ms for up to 60 s, leaving by break once CREATE DATABASE succeeds; the
		// last error is rethrown after the deadline, or at once if the server process has ended.
		for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(200)) {
			try (Connection conn = DriverManager.getConnection(url + "?sslMode=DISABLED", "root", "")) {
				conn.createStatement().execute("CREATE DATABASE gjc2sx");
				break;
			} catch (Exception exc) {
				if (System.currentTimeMillis() > end || !server.isAlive()) throw exc;
			}
		}
		url += "gjc2sx?sslMode=DISABLED";
	}

	@AfterClass
	public static void stopMariaDb() throws Exception {
		// Null when setup failed before the server was launched.
		if (server != null) {
			server.destroy();
			server.waitFor();
		}
	}

	/** The customer table; NR is its primary key. */
	static class KundeTab extends SqlUTab {
		/**
		 * Lets the test turn isUpdateable off to check that an update is refused.
		 */
		boolean updateable = true;

		KundeTab(AppDatabase db) {
			super(db, "SELECT NR, NAME, BETRAG FROM KUNDE", null);
		}
		public String getTableName() { return "KUNDE"; }
		protected void executeQuery() throws Exception {
			super.executeQuery();
			// Runs after the parent query has filled curRec, so NR can be flagged as key just like
			// the DefaultFd in the test.
			curRec.fd("NR").putClientProperty(Fd.PRIMARY_KEY, Boolean.TRUE);
		}
		protected boolean isUpdateable() { return updateable; }

		void set(int nr, String name, int betrag) {
			grp().fd("NR").setValue(new BigDecimal(nr));
			grp().fd("NAME").setValue(name);
			grp().fd("BETRAG").setValue(new BigDecimal(betrag));
		}
	}

	@Test
	public void createInsertUpdateDeleteAndReadBack() throws Exception {
		AppDatabase db = new AppDatabase();
		db.init(url, "root", "", "com.mysql.cj.jdbc.Driver", null);
		DefaultGrp grp = new DefaultGrp();
		DefaultFd nr = new DefaultFd("NR", new NumberFdFormat(0), 5, 0);
		nr.putClientProperty(Fd.PRIMARY_KEY, Boolean.TRUE);
		grp.add(nr);
		grp.add(new DefaultFd("NAME", new CharFdFormat(), 20, 0));
		grp.add(new DefaultFd("BETRAG", new NumberFdFormat(0), 7, 0));
		String newSql = db.getNewSql(grp, "KUNDE");
		// NR gets NOT NULL and the PRIMARY KEY clause from its PRIMARY_KEY property, NAME's length
		// 20 becomes VARCHAR(20), and both number fields become plain NUMERIC.
		assertEquals("CREATE TABLE KUNDE\n(\nNR NUMERIC NOT NULL,\nNAME VARCHAR(20),\nBETRAG NUMERIC,\nPRIMARY KEY (NR)\n);", newSql);
		db.getConnection().createStatement().execute(newSql);

		KundeTab tab = new KundeTab(db);
		// An empty table yields null for the first row.
		assertNull(tab.get(0, 0));
		// Inserts rows 1 and 2, changes row 1 to "Huber & Co" with 150, then deletes row 2, so
		// after the commit only row 1 is left.
		tab.set(1, "Huber", 100);
		tab.put(null, null);
		tab.set(2, "Maier", 200);
		tab.put(null, null);
		tab.set(1, "Huber & Co", 150);
		tab.update(null);
		tab.set(2, "Maier", 200);
		tab.remove(null);
		db.commit();

		SqlTab read = new SqlTab(db, "SELECT NR, NAME, BETRAG FROM KUNDE ORDER BY NR", null);
		Grp row = (Grp) read.get(0, 0);
		assertEquals("Huber & Co", row.fd("NAME").toString());
		assertEquals(new BigDecimal("150"), row.fd("BETRAG").getValue());
		// The second row is null because row 2 was deleted.
		assertNull(read.get(0, 1));
		read.dispose();
		// The bound key 1 finds the updated name, and the deleted key 2 gives null.
		assertEquals("Huber & Co", db.lookup("NAME", "KUNDE", "NR = ?", new Object[] { new BigDecimal(1) }));
		assertNull(db.lookup("NAME", "KUNDE", "NR = ?", new Object[] { new BigDecimal(2) }));

		// With updates off, update must throw SecurityException, while put still reaches the
		// database and fails there on the existing key 1.
		tab.updateable = false;
		tab.set(1, "Huber", 1);
		try {
			tab.update(null);
			fail();
		} catch (SecurityException exc) {
			assertEquals("SqlUTab.updateDb: not allowed", exc.getMessage());
		}
		try {
			tab.put(null, null);
			fail();
		} catch (Exception exc) {
			assertTrue(exc.getMessage(), exc.getMessage().contains("Duplicate entry '1'"));
		}
		tab.dispose();
		db.dispose();
	}
}
