/*
 * Runs the business classes against a local API server reached through the HTTP proxy setting.
 * Each test starts a fresh server holding app 1248 at version 2 and messages 1 and 2, and stops it
 * afterwards. The tests cover normal replies, replies that must throw, and a server that has gone
 * away.
 */
package thinker.eapp1248;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static thinker.eapp1248.AppHost.dataFile;
import static thinker.eapp1248.AppHost.useServer;

import api.ApiServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import thinker.eapp1248.business.CommunicationBI;
import thinker.eapp1248.business.DeviceBI;
import thinker.eapp1248.business.EAppBI;
import thinker.eapp1248.business.ParseJsonException;
import thinker.eapp1248.business.ParseJsonString;
import thinker.eapp1248.business.ServerException;
import thinker.eapp1248.entry.Communication;
import thinker.eapp1248.entry.DeviceAccessLog;
import thinker.eapp1248.entry.EApp;
import thinker.eapp1248.entry.SearchList;

public class ApiClientTest {
	private ApiServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server pick a free port, which start returns for the proxy setting.
		server = new ApiServer(0, dataFile("eapp|1248|2|eapp1248.apk", "message|1248|1|2026-12-01 09:00:00|Welcome",
				"message|1248|2|2026-12-02 09:00:00|Opening \"hours\" changed"));
		useServer(server.start());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void callsReachTheServerAndReadItsReplies() throws Exception {
		SearchList<Communication> messages = new CommunicationBI().get(0, 1248);
		assertEquals(2, messages.itemCount);
		assertEquals(2, (int) messages.data.get(1).getId());
		assertEquals("Opening \"hours\" changed", messages.data.get(1).getMessage());
		// Asking from message 2 onwards leaves nothing newer, so data is null rather than an empty
		// list.
		assertNull(new CommunicationBI().get(2, 1248).data);

		DeviceAccessLog log = new DeviceAccessLog();
		log.setType(1);
		log.setAccesslatitude(39.9);
		log.setApptitle("eApp 1248 & co");
		assertEquals(1, (int) new DeviceBI().log(log).getId());
		assertEquals("eApp 1248 & co", server.logs.get(1).get("apptitle"));
		// endtime was never set, so it arrives as an empty value.
		assertEquals("", server.logs.get(1).get("endtime"));

		assertEquals(true, new DeviceBI().upload("device-1", "{data:{phone:{appid:\"1248\"},log:[{type:\"1\",starttime:\"a\",endtime:\"b\"},"
				+ "{type:\"2\",starttime:\"c\",endtime:\"d\"}]}}"));
		// The two uploaded logs get ids 2 and 3, after the single log sent above.
		assertEquals("d", server.logs.get(3).get("endtime"));

		EApp eapp = new EAppBI().get("1248");
		assertEquals(2, (int) eapp.getVersion());
		assertEquals("http://api.service.example/download/1248", eapp.getDownloadurl());
	}

	@Test
	public void emptyOrFailedRepliesThrow() throws Exception {
		try {
			new EAppBI().get("7");
			fail();
		} catch (ServerException e) {
			// For an unknown app the server answers with an error, and its text becomes the
			// exception message.
			assertEquals("no app 7", e.getMessage());
		}
		try {
			new ParseJsonString().ParseApiJSONStringToInteger(" ");
			fail();
		} catch (ParseJsonException expected) {
		}
		try {
			// status 0 marks a failed reply, and its data text becomes the exception message.
			new ParseJsonString().ParseApiJSONStringToBoolean("{\"status\":0,\"data\":\"closed\"}");
			fail();
		} catch (ServerException e) {
			assertEquals("closed", e.getMessage());
		}
	}

	@Test
	public void serverOutOfReachGivesNullAndFalse() {
		server.stop();
		// With the server stopped, log reports failure as null and upload as false, instead of
		// throwing.
		assertNull(new DeviceBI().log(new DeviceAccessLog()));
		assertFalse(new DeviceBI().upload("device-1", "{data:{}}"));
	}
}
