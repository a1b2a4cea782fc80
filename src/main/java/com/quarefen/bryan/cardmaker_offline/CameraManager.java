package com.quarefen.bryan.cardmaker_offline;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

/** The pad's cameras, for the guest photo taken when an NFC card is made. */
public class CameraManager {
    private final Context context;

    public CameraManager(Context context) {
        this.context = context;
    }

    public boolean hasCamera() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /** Id of the first front-facing camera, -1 if there is none. */
    public static int findFrontFacingCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return id;
            }
        }
        return -1;
    }
}
