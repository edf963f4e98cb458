/*
 * Calls library entry points directly under Robolectric and checks their results, covering code
 * the running app never reaches on its own. Each test builds its own inputs. The only shared
 * helper is installService, which registers a package with the shadow package manager and returns
 * an explicit intent for it. Most tests go through IpcRequest, whose constructors take different
 * sets of arguments. The last test shows that the trailing int decides which format toString
 * follows.
 */
package com.talraren.ram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.stats.WakeLockEvent;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.onesignal.m2_2;
import com.onesignal.p0_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.connection.ConnectionTracker;
import app.connection.WakeLockEventCreator;
import app.ipc.IpcRequest;
import messaging.CompatClient;
import messaging.MessengerCompat;
import payload.RequestBundle;
import pending.PendingTasks;
import request.RequestParams;
import sql.SqlProgram;

/** The library calls that the app itself does not make. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

    /**
     * Only the package is installed, carrying the given ApplicationInfo flags. The returned intent
     * names the component <package>.Service, for example
     * org.example.stopped/org.example.stopped.Service, so the flags can be looked up through the
     * intent's package.
     */
    private static Intent installService(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(info);
        return new Intent().setComponent(new ComponentName(packageName, packageName + ".Service"));
    }

    @Test
    public void bindRefusesAServiceOfAStoppedPackage() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceConnection connection = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        };
        ConnectionTracker tracker = ConnectionTracker.getInstance();
        // A package without flags binds, and the shadow application then records one bound
        // connection.
        assertTrue(tracker.bind(app, installService("org.example.running", 0), connection, 0));
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        // With FLAG_STOPPED, bind returns false and the recorded count stays at 1. The refusal
        // therefore happens before any connection reaches the context, not only in the returned
        // value.
        assertFalse(tracker.bind(app, installService("org.example.stopped", ApplicationInfo.FLAG_STOPPED), connection, 0));
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void aSafeParcelReadsBackIntoAWakeLockEvent() {
        Parcel parcel = Parcel.obtain();
        // beginObjectHeader returns the header's position, and finishObjectHeader later fills in
        // the object's length there, which lets a reader find where the object ends.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // Field ids are written out of order, starting with 17, so the creator has to dispatch on
        // each id rather than on position.
        SafeParcelWriter.writeString(parcel, 17, "code.pkg", false);
        SafeParcelWriter.writeInt(parcel, 1, 2);
        SafeParcelWriter.writeLong(parcel, 2, 1000L);
        // Id 99 belongs to no WakeLockEvent field, so the creator has to skip it by its recorded
        // size before it can read the fields that follow.
        SafeParcelWriter.writeInt(parcel, 99, 123);
        SafeParcelWriter.writeString(parcel, 4, "lock", false);
        SafeParcelWriter.writeInt(parcel, 5, 1);
        SafeParcelWriter.writeStringList(parcel, 6, Arrays.asList("a", "b"), false);
        SafeParcelWriter.writeLong(parcel, 8, 2000L);
        SafeParcelWriter.writeString(parcel, 10, "secondary", false);
        SafeParcelWriter.writeInt(parcel, 11, 7);
        SafeParcelWriter.writeString(parcel, 12, "key", false);
        SafeParcelWriter.writeString(parcel, 13, "host", false);
        SafeParcelWriter.writeInt(parcel, 14, 3);
        SafeParcelWriter.writeFloat(parcel, 15, 0.5f);
        SafeParcelWriter.writeLong(parcel, 16, 3000L);
        SafeParcelWriter.writeBoolean(parcel, 18, true);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        // Rewinds to the header so that createFromParcel reads from the start of the object.
        parcel.setDataPosition(0);

        WakeLockEvent event = (WakeLockEvent) new WakeLockEventCreator().createFromParcel(parcel);
        // The checks pin the id-to-field mapping: 1 versionCode, 2 timeMillis, 11 eventType, 4
        // name, 5 type, 6 packages, 12 key, 8 elapsedRealtime, 14 deviceState, 10 secondaryName,
        // 13 host, 15 power, 16 timeout, 17 codePackage, 18 acquiredWithTimeout.
        assertEquals(2, event.versionCode);
        assertEquals(1000L, event.timeMillis);
        assertEquals(7, event.eventType);
        assertEquals("lock", event.wakeLockName);
        assertEquals(1, event.wakeLockType);
        assertEquals(Arrays.asList("a", "b"), event.callingPackages);
        assertEquals("key", event.eventKey);
        assertEquals(2000L, event.elapsedRealtime);
        assertEquals(3, event.deviceState);
        assertEquals("secondary", event.secondaryName);
        assertEquals("host", event.hostPackage);
        assertEquals(0.5f, event.powerPercentage, 0f);
        assertEquals(3000L, event.timeout);
        assertEquals("code.pkg", event.codePackage);
        assertTrue(event.acquiredWithTimeout);
        // The read position ending at the data size shows that the creator consumed the whole
        // object, including the unknown field 99.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
    }

    @Test
    public void argumentsBindByTypeAndAnUnsupportedOneNamesItsPosition() {
        // Passing null creates an in-memory database.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE t (a, b, c, d, e, f, g, h, i, j)");
        SQLiteStatement insert = db.compileStatement("INSERT INTO t VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        // Holds one value per supported Java type, in column order. 1.5 and 2.25 are exact in
        // binary, so they can be compared with a delta of 0 after being read back as doubles.
        Object[] values = {null, new byte[]{1, 2}, 1.5f, 2.25d, 5L, 6, (short) 7, (byte) 8, "nine", true};
        // Element i is bound to SQL parameter i + 1 according to its runtime type, as the column
        // checks below show.
        new IpcRequest(null, values, 0).bindArguments(new SqlProgram(insert));
        insert.executeInsert();

        Cursor row = db.rawQuery("SELECT * FROM t", null);
        assertTrue(row.moveToFirst());
        assertTrue(row.isNull(0));
        assertArrayEquals(new byte[]{1, 2}, row.getBlob(1));
        assertEquals(1.5, row.getDouble(2), 0);
        assertEquals(2.25, row.getDouble(3), 0);
        // Long, Integer, Short and Byte all come back as 64-bit integers.
        assertEquals(Arrays.asList(5L, 6L, 7L, 8L), Arrays.asList(row.getLong(4), row.getLong(5), row.getLong(6), row.getLong(7)));
        assertEquals("nine", row.getString(8));
        // Boolean true is stored as the integer 1.
        assertEquals(1L, row.getLong(9));
        row.close();

        try {
            // The plain Object at array index 1 has no binding, so bindArguments throws, and the
            // message gives its SQL position, 2. The spaces around the number keep a 12 or a 20
            // from matching.
            new IpcRequest(null, new Object[]{"one", new Object()}, 0).bindArguments(new SqlProgram(insert));
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains(" at index 2 "));
        }
    }

    @Test
    public void attachPutsTheRequestUnderTheKey() {
        RequestBundle bundle = new RequestBundle();
        RequestParams params = new RequestParams();
        // The four-argument constructor with 0 takes the bundle and the key under which attach
        // stores the params.
        IpcRequest endpoint = new IpcRequest(bundle, "key", 0, null);
        // attach puts the params into the bundle under the key and returns that same bundle.
        assertSame(bundle, endpoint.attach(params));
        assertSame(params, bundle.get("key"));
        assertEquals("key", endpoint.getKey());
    }

    @Test
    public void aBinderIsTakenByItsDescriptor() throws Exception {
        // The binder of a Messenger is wrapped back into a Messenger in first, and second stays
        // null.
        IpcRequest messenger = new IpcRequest(new Messenger(new Handler(Looper.getMainLooper())).getBinder());
        assertTrue(messenger.first instanceof Messenger);
        assertNull(messenger.second);

        Binder compat = new Binder();
        // attachInterface with a null owner only sets the descriptor, so the constructor can tell
        // binders apart by descriptor alone. This one lands in second as a MessengerCompat.
        compat.attachInterface(null, "com.google.android.gms.iid.IMessengerCompat");
        assertTrue(new IpcRequest(compat).second instanceof MessengerCompat);

        Binder other = new Binder();
        // An unknown descriptor makes the constructor throw RemoteException instead of leaving
        // both fields null.
        other.attachInterface(null, "org.example.IOther");
        try {
            new IpcRequest(other);
            fail();
        } catch (RemoteException expected) {
        }
    }

    @Test
    public void continuationsDropThePendingKeyOrResendOnTheMessengerMarker() throws Exception {
        PendingTasks pending = new PendingTasks();
        pending.requests.put("k", "task");
        Task<String> done = Tasks.forResult("done");
        // Built with a key and a pending map, then hands back the task unchanged and removes key k
        // from pending.requests, which leaves the map empty.
        assertSame(done, new IpcRequest("k", pending, 0).then(done));
        assertTrue(pending.requests.isEmpty());

        Bundle request = new Bundle();
        Bundle answer = new Bundle();
        List<Bundle> sent = new ArrayList<>();
        CompatClient client = new CompatClient() {
            @Override
            public Task<Bundle> send(Bundle data) {
                sent.add(data);
                return Tasks.forResult(answer);
            }
        };
        // Built with a client, a request bundle and 2, then resends the request only when the
        // result carries the google.messenger key.
        IpcRequest resend = new IpcRequest(client, request, 2);
        Task<Bundle> plain = Tasks.forResult(new Bundle());
        // A result without the marker key comes back as the same task, and nothing is sent.
        assertSame(plain, resend.then(plain));
        assertTrue(sent.isEmpty());

        Bundle marked = new Bundle();
        marked.putString("google.messenger", "");
        // With the key present, the original request bundle is sent once through the client. The
        // continuation then returns the client's task, whose result is the answer bundle.
        Task<?> again = (Task<?>) resend.then(Tasks.forResult(marked));
        assertEquals(Arrays.asList(request), sent);
        assertSame(answer, again.getResult());
    }

    @Test
    public void stateChangesPrintAsFromToJson() {
        // Selector 8 prints the two enabled states as a from/to JSON object.
        assertEquals("{\"from\":{\"enabled\":false},\"to\":{\"enabled\":true}}",
                new IpcRequest(new p0_2(false), new p0_2(true), 8).toString());
        // Selector 9 prints the userId/subscribed pair in the same from/to form.
        assertEquals("{\"from\":{\"userId\":\"a\",\"subscribed\":false},\"to\":{\"userId\":\"a\",\"subscribed\":true}}",
                new IpcRequest(new m2_2("a", false), new m2_2("a", true), 9).toString());
        // With 0, the same pair of arguments is not printed as JSON, so the trailing int, not the
        // argument types, picks the format.
        assertNotEquals('{', new IpcRequest(new p0_2(false), new p0_2(true), 0).toString().charAt(0));
    }
}
