package objectwrapper;

import android.os.IBinder;

import com.google.android.gms.internal.common.zza;

/**
 * Client wrapper for a remote binder. Its descriptor must match Stub's.
 */
public final class ObjectWrapperProxy extends zza implements ObjectWrapper {
    ObjectWrapperProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}
