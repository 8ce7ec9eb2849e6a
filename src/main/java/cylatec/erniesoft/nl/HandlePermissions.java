/*
 * Asks for the app's runtime permissions one at a time. Each call checks them in a fixed order and
 * requests only the first one missing, so at most one request is made per call and nothing happens
 * once all are granted. Fine location comes first, and the others are checked only after it is
 * granted.
 */
package cylatec.erniesoft.nl;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The permission request chain of frmSelectLanguage and frmTakenLijst. The activity's
 * onRequestPermissionsResult calls it again to ask for the next missing permission.
 */
public class HandlePermissions {

	/**
	 * The request codes 1 to 5 passed to requestPermissions come back to the calling activity's
	 * onRequestPermissionsResult.
	 */
	public void HandlePremissions(Activity activity) {
		int permissionCheckForegroundLocation = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION);
		PackageManager pckgManager = activity.getPackageManager();
		if (permissionCheckForegroundLocation != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
		} else {
			// READ_MEDIA_IMAGES exists only from Android 13 (TIRAMISU), so on older versions this
			// step is skipped and the camera comes next.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				int permissionCheckReadImages = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_MEDIA_IMAGES);
				pckgManager = activity.getPackageManager();
				if (permissionCheckReadImages != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 2);
					// Returning here keeps it to one request per call. A later call, with images
					// granted, goes on to the camera.
					return;
				}
			}

			int permissionCheckCamera = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
			pckgManager = activity.getPackageManager();
			if (permissionCheckCamera != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 3);
				return;
			}

			// This step is reached only once fine location, camera and, on Android 13 and up,
			// media images are granted.
			int permissionCheckReadStorage = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE);
			pckgManager = activity.getPackageManager();
			if (permissionCheckReadStorage != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4);
				return;
			}

			int permissionCheckCorseLocation = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
			pckgManager = activity.getPackageManager();
			if (permissionCheckCorseLocation != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 5);
				return;
			}

			int permissionCheckPushNotifications = ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS);
			pckgManager = activity.getPackageManager();
			if (permissionCheckPushNotifications != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
				return;
			}
		}
	}
}
