/*
 * Checks and requests the fine-location permission on behalf of one activity. The request also
 * asks for coarse location, but the check looks only at fine location.
 */
package hu.obtedex.magyar.argo;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission helper for the screens that need the location.
 */
public class MarshMallowPermission {

    /**
     * The activity's permission-result callback receives this code and can use it to recognise the
     * answer to this request.
     */
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    Activity activity;

    public MarshMallowPermission(Activity activity) {
        this.activity = activity;
    }

    public boolean checkPermissionForLocation() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asynchronous: the answer arrives later in the activity's onRequestPermissionsResult, not as
     * a return value.
     */
    public void requestPermissionForLocation() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
    }
}
