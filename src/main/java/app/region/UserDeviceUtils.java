/*
 * Small helpers that decode a little-endian int from bytes, deliver the current user from
 * MainViewModel once, and test a device's type flag.
 */
package app.region;

import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;

import app.state.MainViewModel;

import fr.garbelix.ico.icomanager.legacy.apiModel.Device;
import fr.garbelix.ico.icomanager.legacy.apiModel.User;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class UserDeviceUtils {
    public static int bytesToLittleEndianInt(byte[] bytes) {
        // Up to four bytes are copied and any missing high bytes stay zero, so {0x01, 0x02} gives
        // 0x0201 = 513; more than four bytes makes put throw BufferOverflowException.
        ByteBuffer buffer = ByteBuffer.allocate(Integer.BYTES).put(bytes).order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) buffer).position(0);
        // The position was rewound first because put advanced it; the cast binds that call to
        // Buffer.position(int) rather than the ByteBuffer override added in Java 9.
        return buffer.getInt();
    }

    public static void observeUserOnce(Fragment fragment, Consumer<User> consumer) {
        MainViewModel vm = new ViewModelProvider(fragment.requireActivity()).get(MainViewModel.class);
        // Failed or missing results map to null, which the observer ignores, so only a successful
        // user ends the wait.
        LiveData<User> userLiveData = Transformations.map(vm.getUserLiveData(), result -> {
            if (result != null && result.isSuccess()) {
                return result.getData();
            }
            return null;
        });
        // The observer is tied to the view lifecycle, so this must be called while the fragment
        // has a view; observation ends with the view even if no user ever arrives.
        userLiveData.observe(fragment.getViewLifecycleOwner(), new Observer<User>() {
            @Override
            public void onChanged(User user) {
                if (user != null) {
                    // The observer is removed before the consumer is called, so later user updates
                    // do not reach it.
                    userLiveData.removeObserver(this);
                    consumer.accept(user);
                }
            }
        });
    }

    public static boolean isSigfoxDevice(Device device) {
        return device != null && device.isSigFox();
    }
}
