// Stand-in for com.maxleap.MLInstallation (MaxLeap push SDK, not served by any registry): this app
// installation, known by an id made once per run of the app.
package com.maxleap;

import java.util.UUID;

public class MLInstallation {
    private static MLInstallation current;

    private final String installationId;

    private MLInstallation(String installationId) {
        this.installationId = installationId;
    }

    public static synchronized MLInstallation getCurrentInstallation() {
        if (current == null) {
            current = new MLInstallation(UUID.randomUUID().toString());
        }
        return current;
    }

    public String getInstallationId() {
        return installationId;
    }
}
