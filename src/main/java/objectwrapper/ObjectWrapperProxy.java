package objectwrapper;

import android.os.IBinder;

import q3.a_2;

/**
 * Client wrapper for a remote binder. Its descriptor must match Stub's.
 */
public final class ObjectWrapperProxy extends a_2 implements ObjectWrapper {
    ObjectWrapperProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}
