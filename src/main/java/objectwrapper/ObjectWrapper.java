package objectwrapper;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.common.zzb;

public interface ObjectWrapper extends IInterface {
    abstract class Stub extends zzb implements ObjectWrapper {


        public Stub() {
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }


        /**
         * Returns null for a null binder. In-process implementations come back unwrapped; remote
         * binders get a proxy. All three must use the same descriptor string.
         */
        public static ObjectWrapper asObjectWrapper(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            if (queryLocalInterface instanceof ObjectWrapper) {
                return (ObjectWrapper) queryLocalInterface;
            }
            return new ObjectWrapperProxy(iBinder);
        }
    }
}
