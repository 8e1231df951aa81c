/*
 * Tests the content provider, the city-database copy, the conference list row, and many request
 * protocols against the in-process backend, then checks the signature screen with an installed
 * certificate. Each protocol test builds its protocol with a fresh Reply as the last constructor
 * argument, so Reply.last already points at that Reply when call runs. call and ok then send the
 * protocol and wait until the Reply is marked done. Assertions check both the parsed reply and the
 * backend's stored state. A reply code of 0 is treated as success, and the tests expect code 1 for
 * a refused request.
 */
package com.prirenia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.mobile.activity.SignActivity;
import com.prirenia.mobile.adapter.ConfrenceAdapter;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.data.Confrence;
import com.prirenia.mobile.data.MallDataBean;
import com.prirenia.mobile.db.BaseDao;
import com.prirenia.mobile.db.FieldFrdInfo;
import com.prirenia.mobile.db.FieldFriends;
import com.prirenia.mobile.db.FieldMessage;
import com.prirenia.mobile.db.SQLCity3Manager;
import com.prirenia.mobile.protocol.*;
import com.prirenia.mobile.protocol.ConferenceProtocol.EventType;
import com.prirenia.mobile.protocol.pojo.*;
import com.prirenia.yiyi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import server.Backend;

/** The provider, friends and groups, conference, the protocols no screen calls, the signature tool. */
public class RestTest extends AppTest {
	/**
	 * Three account ids and one password shared by them; tests that need B or C create them in the
	 * backend first.
	 */
	private static final String A = "13800000010", B = "13800000011", C = "13800000012", PWD = "pwd123";

	/** Keeps the reply; the newest one is the protocol's that is sent next. */
	static class Reply<T> implements IProviderCallback<T> {
		/**
		 * Shared by every Reply and overwritten by each constructor, so a Reply created between a
		 * protocol's construction and its call would be waited on instead of the protocol's own.
		 */
		static Reply<?> last;
		/**
		 * Set only by onSuccess, so it stays null when the request fails.
		 */
		T result;
		/**
		 * Set on success and on failure, so a wait on it ends either way; onCancel leaves it
		 * false.
		 */
		boolean done;

		Reply() {
			last = this;
		}

		public void onSuccess(T r) {
			result = r;
			done = true;
		}

		public void onFailed(int code, String msg, Object extra) {
			done = true;
		}

		public void onCancel() {
		}
	}

	/** Sends a protocol made with a new Reply and waits for its result. */
	@SuppressWarnings("unchecked")
	private <T> T call(BasePostEntityProvider<T> p) throws Exception {
		// Read before send, while it still holds the Reply passed to p; it is copied into a final
		// local so the anonymous Callable can see it.
		final Reply<?> r = Reply.last;
		p.send();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return r.done;
			}
		});
		// Unchecked cast: the Reply's type argument is erased, and it matches T only because the
		// same Reply was given to p.
		return (T) r.result;
	}

	private <T extends BasePojo> T ok(BasePostEntityProvider<T> p) throws Exception {
		T t = call(p);
		// Code 0 is success; the reply's msg becomes the failure message, so a refused request
		// reports the backend's reason.
		assertEquals(t.msg, 0, t.code);
		return t;
	}

	/**
	 * One-column ContentValues used for inserts and updates.
	 */
	private static ContentValues row(String key, String value) {
		ContentValues v = new ContentValues();
		v.put(key, value);
		return v;
	}

	/**
	 * Counts matching rows. A null where counts the whole table or the single row of an item URI.
	 * The cursor is closed before returning.
	 */
	private int count(Uri uri, String where, String... args) {
		Cursor c = app().getContentResolver().query(uri, null, where, args, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void providerInsertsQueriesUpdatesAndDeletesRowsOfEachTable() {
		ContentResolver cr = app().getContentResolver();
		// tables and cols are paired by index: each table is exercised through one of its own text
		// columns.
		Uri[] tables = {FieldFriends.CONTENT_URI, FieldFrdInfo.CONTENT_URI, FieldMessage.CONTENT_URI};
		String[] cols = {FieldFriends.FIELD_UID, FieldFrdInfo.FIELD_NAME, FieldMessage.FIELD_TITLE};
		for (int i = 0; i < tables.length; i++) {
			// The returned item URI ends in the new row's id and is used below to address just
			// that row.
			Uri one = cr.insert(tables[i], row(cols[i], "a"));
			cr.insert(tables[i], row(cols[i], "b"));
			assertEquals(2, count(tables[i], null));
			assertEquals(1, count(one, null));
			assertEquals(1, count(one, cols[i] + "=?", "a"));
			// Updating through the item URI changes one row, 'a' to 'c'; the table then holds 'c'
			// and 'b'.
			assertEquals(1, cr.update(one, row(cols[i], "c"), null, null));
			assertEquals(1, count(tables[i], cols[i] + "='c'"));
			// Updating through a selection on the table URI changes 'b' to 'd', leaving one 'c'
			// row and one 'd' row.
			assertEquals(1, cr.update(tables[i], row(cols[i], "d"), cols[i] + "='b'", null));
			assertEquals(1, cr.delete(one, null, null));
			// The item URI is rebuilt from the parsed id to show the deleted row cannot be found
			// by id.
			assertEquals(0, count(ContentUris.withAppendedId(tables[i], ContentUris.parseId(one)), null));
			assertEquals(1, cr.delete(tables[i], cols[i] + "='d'", null));
			// After both deletes the table is empty, so each pass ends with the table empty.
			assertEquals(0, count(tables[i], null));
		}
	}

	@Test
	public void cityDatabaseCopyThatFailsPartwayLeavesNoFile() {
		// The file is deleted first so that constructing the helper has to copy the city database
		// again.
		File db = app().getDatabasePath(SQLCity3Manager.DB_NAME);
		db.delete();
		final Resources res = app().getResources();
		new BaseDao.Helper(new ContextWrapper(app()) {
			@Override
			public Resources getResources() {
				// Built from the real assets, metrics and configuration, so only openRawResource
				// behaves differently.
				return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
					@Override
					public InputStream openRawResource(int id) {
						return new InputStream() {
							int n;

							public int read() throws IOException {
								// Reads 0 to 4095 return a zero byte and the 4097th read throws,
								// so the copy fails after 4096 bytes have been written.
								if (n++ == 4096)
									throw new IOException("disk full");
								return 0;
							}
						};
					}
				};
			}
		});
		// Constructing the helper runs the copy; the failed copy must leave no partial database
		// behind.
		assertFalse(db.exists());
	}

	@Test
	public void conferenceRowShowsDeleteOnlyForTheLongPressedRecord() {
		Confrence a = new Confrence(), b = new Confrence();
		// Both records get the same time, so they differ only in phone number.
		a.date = b.date = System.currentTimeMillis();
		a.phones = "13900000001";
		b.phones = "13900000002";
		ConfrenceAdapter adapter = new ConfrenceAdapter();
		adapter.onDataChanged(java.util.Arrays.asList(a, b));
		FrameLayout parent = new FrameLayout(app());
		View row = adapter.getView(0, null, parent);
		// The long press on row 0 marks that record for deletion.
		row.findViewById(R.id.item_meetrc).performLongClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_del).getVisibility());
		// Passing row, which still shows iv_del, as the convertView for position 1 checks that
		// getView sets the delete icon from the record rather than keeping it from the recycled
		// view.
		assertEquals(View.GONE, adapter.getView(1, row, parent).findViewById(R.id.iv_del).getVisibility());
	}

	@Test
	public void friendsAndGroupsChangeTheBackend() throws Exception {
		login(A, PWD);
		backend().addAccount(B, PWD);
		backend().addAccount(C, PWD);
		ok(new AddFrdProtocol(A, PWD, B, new Reply<>()));
		// The request first waits in B's pending requests; it becomes a friendship only after B's
		// AuthFrdProtocol.
		assertTrue(backend().account(B).frdRequests.contains(A));
		ok(new AuthFrdProtocol(B, PWD, A, new Reply<>()));
		assertTrue(backend().account(A).friends.contains(B));
		ok(new DelFrdProtocol(A, PWD, B, new Reply<>()));
		// The delete sent by A also removes A from B's list.
		assertFalse(backend().account(B).friends.contains(A));

		// g1 is created with A as its owner.
		backend().addGroup("g1", A, "群1");
		ok(new GroupAddMProtocol(A, PWD, "g1", B + "," + C, new Reply<>()));
		ok(new SetGNameProtocol(A, PWD, "g1", "家人", new Reply<>()));
		ok(new GroupKickProtocol(A, PWD, "g1", C, new Reply<>()));
		assertEquals("家人", backend().group("g1").name);
		// Two remain after adding B and C and kicking C, so A, given to addGroup, counts as a
		// member along with B.
		assertEquals(2, backend().group("g1").members.size());
		ok(new GroupAssignProtocol(A, PWD, "g1", B, new Reply<>()));
		// After the group is assigned to B, A may no longer dismiss it: the reply code is 1, so it
		// goes through call, because ok would fail on any nonzero code.
		assertEquals(1, call(new GroupDimissProtocol(A, PWD, "g1", new Reply<>())).code);
		ok(new GroupDimissProtocol(B, PWD, "g1", new Reply<>()));
		assertNull(backend().group("g1"));
	}

	@Test
	public void conferenceCreatesInvitesListsAndEnds() throws Exception {
		login(A, PWD);
		ok(new ConferenceProtocol(A, PWD, EventType.create, B + "," + C, new Reply<>()));
		ok(new ConferenceProtocol(A, PWD, EventType.invite, "13900000001", new Reply<>()));
		ConferencePojo list = ok(new ConferenceProtocol(A, PWD, EventType.list, "", new Reply<>()));
		assertEquals("member", list.event);
		// Three: B and C from the create call plus the invited number.
		assertEquals(3, list.member.size());
		ok(new ConferenceProtocol(A, PWD, EventType.end, "", new Reply<>()));
		// Once the conference is ended, a list call reports the event "delete" instead of
		// "member".
		assertEquals("delete", ok(new ConferenceProtocol(A, PWD, EventType.list, "", new Reply<>())).event);
	}

	@Test
	public void statsRedPacketFeedbackBugReportAndUpdateAreParsed() throws Exception {
		login(A, PWD);
		backend().account(A).balance = "12.5";
		assertEquals("12.5", ok(new Account2Protocol(A, PWD, new Reply<>())).balance);
		// The Account2 reply is also kept in OtherConfApp.actPojo, so the balance is checked in
		// both places.
		assertEquals("12.5", OtherConfApp.actPojo.balance);
		RedPacketPojo rp = ok(new GetRedPacket(A, PWD, "rp1", new Reply<>()));
		assertEquals("rp1", rp.rpid);
		// The claimed amount is credited to the account's air_money.
		assertEquals(rp.money, backend().account(A).air_money);
		// A second claim of the same packet id is refused with code 1.
		assertEquals(1, call(new GetRedPacket(A, PWD, "rp1", new Reply<>())).code);
		ok(new SendMsgProtocol(A, PWD, "很好用", new Reply<>()));
		ok(new BugReportProtocol(A, PWD, "trace", new Reply<>()));
		// Feedback and bug reports go to one list in order, and bug reports are stored with a
		// "bug:" prefix.
		assertEquals("[很好用, bug:trace]", backend().account(A).feedback.toString());
		// Only UpdateProtocol is sent without a password; the expected version comes from the
		// backend.
		assertEquals("1.1", ok(new UpdateProtocol(A, new Reply<>())).data.version);
	}

	@Test
	public void otherUncalledProtocolsReachTheirEndpoints() throws Exception {
		login(A, PWD);
		Backend.Device d = new Backend.Device();
		d.id = "1";
		d.iccid = "8986001";
		backend().account(A).devices.add(d);
		// Unbinding by ICCID removes the only device, the one whose iccid matches.
		ok(new UnbindIccidProtocol(A, PWD, "8986001", new Reply<>()));
		assertTrue(backend().account(A).devices.isEmpty());
		File pic = File.createTempFile("pic", ".jpg");
		// A three-byte file is enough: the test checks only that an uploaded picture is stored
		// non-empty.
		Files.write(pic.toPath(), new byte[]{1, 2, 3});
		ok(new AuthSubProtocol(A, PWD, "张三", "110101199001011234", "", new File[]{pic}, new Reply<>()));
		assertEquals("1", backend().account(A).authStatus);
		assertTrue(backend().account(A).authPics[0].length() > 0);
		assertEquals(2, ok(new YgBuyCarProtocol(A, PWD, "3", "2", new Reply<>())).data.get(0).goods.gid);
		// Only the reply code of this list request is checked.
		assertEquals(0, call(new TaobaoDataListProtocol(A, PWD, "", "", "0", "10", "1", new Reply<>())).code);
	}

	@Test
	public void signToolShowsCertificateAndSecretHidesMarks() {
		// Robolectric's package info is given a signature decoded from CERT, so SignActivity reads
		// this certificate as the app's own.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures =
				new Signature[]{new Signature(Base64.decode(CERT, Base64.DEFAULT))};
		SignActivity a = Robolectric.buildActivity(SignActivity.class).setup().get();
		assertEquals("SHA256withECDSA", ((TextView) a.findViewById(R.id.signname)).getText().toString());
		assertEquals("CN=Yiyi, O=Prirenia", ((TextView) a.findViewById(R.id.subjectDN)).getText().toString());
		// Only the prefix is compared, because the digest depends on the certificate bytes.
		assertTrue(((TextView) a.findViewById(R.id.signcode)).getText().toString().startsWith("MD5: "));
		View marks = a.findViewById(R.id.marks_view);
		((EditText) a.findViewById(R.id.secret)).setText("syt");
		// With the secret "syt" the marks view is shown; the longer secret below hides it again.
		a.findViewById(R.id.open).performClick();
		assertEquals(View.VISIBLE, marks.getVisibility());
		((EditText) a.findViewById(R.id.secret)).setText("syt-deyx");
		a.findViewById(R.id.open).performClick();
		assertEquals(View.GONE, marks.getVisibility());
	}

	// a self-signed test certificate (EC P-256, CN=Yiyi, O=Prirenia)
	private static final String CERT = "MIIBXTCCAQOgAwIBAgIIP89JyYv7Ym4wCgYIKoZIzj0EAwIwIjERMA8GA1UEChMIUHJpcmVuaWExDTALBgNVBAMTBFlpeWkwIBcN"
			+ "MjYxMjEyMTk0MDU5WhgPMjEyNjExMTgxOTQwNTlaMCIxETAPBgNVBAoTCFByaXJlbmlhMQ0wCwYDVQQDEwRZaXlpMFkwEwYHKoZI"
			+ "zj0CAQYIKoZIzj0DAQcDQgAEppm6RPgztySfCW9ZQOMTM/SBJnHhEd1Ozpsphc6yGLV/MvXy5vY8Q6yRVZ2aHn43G0cAC869zOZX"
			+ "wsudXM73O6MhMB8wHQYDVR0OBBYEFEDsK9Rh2c2vEddjammDD08gOFDCMAoGCCqGSM49BAMCA0gAMEUCIQD6iRVBaVU8D9H2pjNy"
			+ "kwd6zTsAiXRV5Hog+6CWghxKvQIgBt2UEK7CQp1QilhRnPmCswMvXG7ePw3msHk0ahfsTqQ=";
}
