/*
 * Drives RemoteProxy.transact against a local Binder whose onTransact answers code 1 by echoing
 * the request string plus " back" and code 2 by writing an exception into the reply. The reply
 * comes back for the caller to read and recycle, while an exception in the reply is rethrown with
 * its message.
 */
package app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteProxyTest {
    @Test
    public void transactReturnsReplyOrRethrows() throws Exception {
        RemoteProxy proxy = new RemoteProxy(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                if (code == 2) {
                    reply.writeException(new IllegalStateException("refused"));
                } else {
                    reply.writeNoException();
                    reply.writeString(data.readString() + " back");
                }
                return true;
            }
        });
        Parcel request = Parcel.obtain();
        request.writeString("ping");
        Parcel reply = proxy.transact(request, 1);
        assertEquals("ping back", reply.readString());
        reply.recycle();
        // After transact the request parcel holds no data, in the success case and below in the
        // failing one, so a caller can't reuse it.
        assertEquals(0, request.dataSize());

        Parcel refused = Parcel.obtain();
        refused.writeString("ping");
        assertEquals("refused", assertThrows(IllegalStateException.class, () -> proxy.transact(refused, 2)).getMessage());
        assertEquals(0, refused.dataSize());
    }
}
