/*
 * Chooses its behaviour by the kind field, which also decides what the two untyped slots, first
 * and second, must hold. Depending on that role it binds an argument array to a SQL statement,
 * puts request params into a bundle under a string key, or wraps a messenger binder. It can also
 * write a from/to pair as JSON. As a Task continuation it either re-sends a bundle through a
 * compat client or removes a pending request key. Each method casts the slots without checks, so a
 * constructor must be given the contents that the matching role expects.
 */
package app.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.onesignal.m2_2;
import com.onesignal.p0_2;

import org.json.JSONException;
import org.json.JSONObject;

import messaging.CompatClient;
import messaging.MessengerCompat;

import sql.SqlProgram;

import tasks.TaskExecutors;

import request.Endpoint;
import request.RequestParams;

import transport.Transport;

import pending.PendingTasks;

import payload.RequestBundle;

public class IpcRequest implements  Continuation, BindableRequest, Endpoint {

    public Object first;
    public Object second;

    // Selects which role this instance plays in the methods below.
    public int kind;

    /**
     * Key-only form: the key goes in first, second stays null and kind is 0.
     */
    public IpcRequest(String key) {
        this(key, null, 0);
    }
    /**
     * Stores its arguments in reverse order, f into second and s into first. The dummy parameter
     * only separates this overload from the three-argument one.
     */
    public IpcRequest(Object f, Object s, int kind, SwappedArguments dummy) {
        this.kind = kind;
        this.second = f;
        this.first = s;
    }

    /**
     * Treats second as the bundle and first as the key, puts request under that key and returns
     * the same bundle.
     */
    @Override
    public RequestBundle attach(RequestParams request) {
        ((RequestBundle) second).put((String) first, request);
        return (RequestBundle) second;
    }

    @Override
    public String getKey() {
        return (String) first;
    }

    public IpcRequest(Object f, Object s, int kind) {
        this.first = f;
        this.second = s;
        this.kind = kind;
    }

    @Override
    public void bindArguments(Statement program) {
        Object[] args = (Object[]) this.second;
        if (args != null) {
            int count = args.length;
            int index = 0;
            while (index < count) {
                Object value = args[index];
                // Incrementing before binding turns the zero-based array position into SQLite's
                // one-based parameter index, so args[0] binds at 1.
                ++index;
                if (value == null) {
                    ((SqlProgram) program).statement.bindNull(index);
                } else if (value instanceof byte[]) {
                    byte[] bytes = (byte[]) value;
                    ((SqlProgram) program).statement.bindBlob(index, bytes);
                } else if (value instanceof Float) {
                    // A Float is widened to double before binding, so 1.5f binds as 1.5.
                    double doubleValue = ((Float) value).floatValue();
                    ((SqlProgram) program).statement.bindDouble(index, doubleValue);
                } else if (value instanceof Double) {
                    double doubleValue = ((Double) value).doubleValue();
                    ((SqlProgram) program).statement.bindDouble(index, doubleValue);
                } else {
                    long longValue;
                    if (value instanceof Long) {
                        longValue = ((Long) value).longValue();
                    } else if (value instanceof Integer) {
                        longValue = ((Integer) value).intValue();
                    } else if (value instanceof Short) {
                        longValue = ((Short) value).shortValue();
                    } else if (value instanceof Byte) {
                        longValue = ((Byte) value).byteValue();
                    } else if (value instanceof String) {
                        String string = (String) value;
                        ((SqlProgram) program).statement.bindString(index, string);
                        // continue skips the bindLong below, because no long value is computed for
                        // a string.
                        continue;
                    } else {
                        if (!(value instanceof Boolean)) {
                            throw new IllegalArgumentException("Cannot bind " + value + " at index " + index + " Supported types: null, byte[]" +
                                    ", float, double, long" +
                                    ", int, short, byte" +
                                    ", string");
                        }

                        // Booleans bind as integers, true as 1 and false as 0. Any type not listed
                        // throws above.
                        longValue = ((Boolean) value).booleanValue() ? 1L : 0L;
                    }

                    ((SqlProgram) program).statement.bindLong(index, longValue);
                }
            }

        }
    }

    /**
     * Accepts only the platform messenger descriptor or the compat descriptor and puts the wrapper
     * in first or second, with the other slot null. Any other descriptor logs a warning and throws
     * RemoteException.
     */
    public IpcRequest(IBinder binder) throws RemoteException {
        this.kind = 1;
        String descriptor = binder.getInterfaceDescriptor();
        if ("android.os.IMessenger".equals(descriptor)) {
            this.first = new Messenger(binder);
            this.second = null;
        } else {
            if (!"com.google.android.gms.iid.IMessengerCompat".equals(descriptor)) {
                Log.w("MessengerIpcClient", "Invalid interface descriptor: " + descriptor);
                throw new RemoteException();
            }
            this.second = new MessengerCompat(binder);
            this.first = null;
        }
    }
    /**
     * Kind 5 keeps the transport in second and leaves first null.
     */
    public IpcRequest(Transport transport) {
        this.kind = 5;
        this.second = transport;
    }

    /**
     * Kind 8 casts both slots to p0_2 and every other kind casts them to m2_2, putting each a()
     * result under from and to. A JSONException is printed and the object built so far is still
     * returned.
     */
    public JSONObject toJson() {
        switch (kind) {
            case 8: {
                JSONObject json = new JSONObject();

                try {
                    json.put("from", ((p0_2) this.first).a());
                    json.put("to", ((p0_2) this.second).a());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return json;
            }
            default: {
                JSONObject json = new JSONObject();

                try {
                    json.put("from", ((m2_2) this.first).a());
                    json.put("to", ((m2_2) this.second).a());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return json;
            }
        }
    }

    @Override
    public Object then(Task task) {
        // For kind 2, a successful task whose result bundle has the google.messenger key is
        // replaced by a compat-client send of the stored bundle, chained through the success
        // continuation. Any other outcome returns the original task.
        switch (kind) {
            case 2: {
                CompatClient compatClient = (CompatClient) this.first;
                Bundle bundle = (Bundle) this.second;
                if (task.isSuccessful()) {
                    Bundle data = (Bundle) task.getResult();
                    if (data != null && data.containsKey("google.messenger")) {
                        task = compatClient.send(bundle).onSuccessTask(Runnable::run, TaskExecutors.SUCCESS_CONTINUATION);
                    }
                }
                return task;
            }
            // Every other kind removes the key in first from the requests of the PendingTasks in
            // second, locking on that object, and returns the task unchanged.
            default: {
                PendingTasks instanceId = (PendingTasks) this.second;
                String key = (String) this.first;
                synchronized (instanceId) {
                    instanceId.requests.remove(key);
                }
                return task;
            }
        }
    }

    @Override
    public String toString() {
        // Kinds 8 and 9 return the JSON text, with kind 9 using the m2_2 branch of toJson. All
        // other kinds fall back to Object.toString.
        switch (kind) {
            case 9:
                return toJson().toString();
            case 8:
                return toJson().toString();
        }
        return super.toString();
    }
}
