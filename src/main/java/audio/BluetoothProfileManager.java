/*
 * Obtains A2DP and headset profile proxies from the Bluetooth adapter and keeps them in a map
 * keyed by profile. A second proxy for the same profile replaces the first, which is then closed.
 * A disconnect of any profile closes all stored proxies. The work only runs on SDK levels above
 * Honeycomb, and each instance requests proxies at most once, because the listener field stays set
 * after the first start.
 */
package audio;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.util.SparseArray;

public class BluetoothProfileManager {
	private class ProfileServiceListener implements BluetoothProfile.ServiceListener {
		/**
		 * Maps each profile constant to its latest proxy. Entries are never removed, even after
		 * their proxy is closed.
		 */
		private SparseArray<BluetoothProfile> mConnectedProfiles = new SparseArray<BluetoothProfile>();

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public ProfileServiceListener() {
			super();
		}

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        private void closeAllProfiles() {
            BluetoothAdapter adapter = getBluetoothAdapter();
            for (int i = 0; i < mConnectedProfiles.size(); i++) {
                int key = mConnectedProfiles.keyAt(i);
                adapter.closeProfileProxy(key, mConnectedProfiles.get(key));
            }
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
			BluetoothProfile oldProfile;
			oldProfile = mConnectedProfiles.get(profile);

			if (oldProfile == null) {
				mConnectedProfiles.append(profile, proxy);
			} else if (!oldProfile.equals(proxy)) {
				mConnectedProfiles.append(profile, proxy);
                getBluetoothAdapter().closeProfileProxy(profile, oldProfile);
			}
		}

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onServiceDisconnected(int profile) {
			// Closes every stored proxy, not only the one for the disconnected profile.
			closeAllProfiles();
		}
	};

	private ProfileServiceListener listener;

	private Context context;

	public BluetoothProfileManager(Context context) {
		this.context = context;
	}

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private BluetoothAdapter getBluetoothAdapter() {
        // BluetoothManager exists from JELLY_BEAN_MR2 on, so older versions use the default
        // adapter.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

            return bluetoothManager.getAdapter();
        } else {
            return BluetoothAdapter.getDefaultAdapter();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startProfileProxies() {
        // The listener is kept even when there is no adapter, so a later call requests nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && listener == null) {
			listener = new ProfileServiceListener();
            BluetoothAdapter adapter = getBluetoothAdapter();
			if (adapter != null) {
				adapter.getProfileProxy(context, listener, BluetoothProfile.A2DP);
				adapter.getProfileProxy(context, listener, BluetoothProfile.HEADSET);
			}
		}
	}

	public void stopProfileProxies() {
        // The listener stays set after this, so a later startProfileProxies requests no new
        // proxies.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && listener != null) {
            listener.closeAllProfiles();
		}
	}
}
