// Stand-in for com.maxleap.im.MLParrot (MaxLeap IM SDK, not served by any registry): the messaging client.
// There is no messaging server to join here, so it never opens a session: isInited() answers false and
// logOut() reports that it is not connected.
package com.maxleap.im;

public class MLParrot {
    private static final MLParrot INSTANCE = new MLParrot();

    private MLParrot() {
    }

    public static MLParrot getInstance() {
        return INSTANCE;
    }

    public boolean isInited() {
        return false;
    }

    public void logOut(String installationId, DataHandler<Void> handler) {
        handler.onError(new ParrotException("未连接消息服务"));
    }

    public void destroy() {
    }
}
