/*
 * Polls the system's input devices for a joystick-class gamepad and reports its presence, name and
 * vendor to MyNativeActivity. A static instance holds the bound device's id between polls, and
 * refreshController compares each new find against it. Polling runs on a single background thread
 * started by startPolling. The polling and pollTask flags control that loop, and stopPolling
 * clears them.
 */
package com.talnemex.actionsquad;

import android.util.Log;
import android.view.InputDevice;

import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ControllerDetector {
    /**
     * Non-null only while a device is bound; getControllerStatus reports 1 exactly in that case.
     */
    private static ControllerDetector instance;
    /**
     * The running loop compares itself with this field, so a replaced or cleared task ends its own
     * loop.
     */
    private static volatile TimerTask pollTask;
    private static volatile boolean polling;
    private int deviceId;

    private ControllerDetector(InputDevice gamepad) {
        this.deviceId = gamepad.getId();
    }

    /**
     * A bound device is reported as present only while it stays the first found gamepad and has a
     * non-empty name and a vendor id above zero. In every other case the binding is dropped and
     * absence is reported. For example, a pad with vendor 0 is bound and then cleared again on
     * each poll, and reports 0 every time.
     */
    private static void refreshController() {
        String controllerName;
        int controllerVendor;
        try {
            InputDevice gamepad = findGamepad(InputDevice.SOURCE_JOYSTICK);
            if (gamepad != null) {
                controllerName = gamepad.getName();
                controllerVendor = gamepad.getVendorId();
            } else {
                controllerName = null;
                controllerVendor = 0;
            }
            ControllerDetector controllerDetector = instance;
            if (controllerDetector == null) {
                if (gamepad != null) {
                    // Binding happens before validation, so an invalid pad is bound and then
                    // cleared in the same pass.
                    bindDevice(gamepad);
                    if (controllerName != null && !controllerName.isEmpty() && controllerVendor > 0) {
                        MyNativeActivity.GetInstance().SetHaveController(1, controllerName, controllerVendor);
                        return;
                    }
                    clearController();
                } else {
                    MyNativeActivity.GetInstance().SetHaveController(0, null, 0);
                    return;
                }
            } else if (gamepad == null) {
                clearController();
            } else {
                Log.i("Acme_ActionSquad", "[controller] CheckForJoysticks >> VENDOR >> " + controllerVendor);

                // When a different pad is found, the old binding is dropped and 0 is reported; the
                // new pad is bound on the next poll.
                if (controllerDetector.deviceId != gamepad.getId()) {
                    clearController();
                } else {
                    if (controllerName != null && !controllerName.isEmpty() && controllerVendor > 0) {
                        MyNativeActivity.GetInstance().SetHaveController(1, controllerName, controllerVendor);
                        return;
                    }
                    clearController();
                }
            }
            MyNativeActivity.GetInstance().SetHaveController(0, null, 0);
            return;
        } catch (Exception e) {
        }
    }

    private static void bindDevice(InputDevice gamepad) {
        instance = new ControllerDetector(gamepad);
    }

    private static void clearController() {
        instance = null;
        System.gc();
    }

    public static int getControllerStatus() {
        return instance != null ? 1 : 0;
    }

    /**
     * A call while polling is on returns at once, and calling again after stopPolling starts a new
     * loop. The first check happens after one full sleep; with pollSeconds 2 the thread sleeps
     * 2000 ms before each poll.
     */
    public static void startPolling(final int pollSeconds) {
        if (polling) {
            return;
        }
        polling = true;
        if (pollTask == null) {
            pollTask = new TimerTask() {
                public void run() {
                    // An older loop still sleeping after stop and restart sees that pollTask has
                    // changed and exits.
                    while (ControllerDetector.polling && ControllerDetector.pollTask == this) {
                        try {
                            Thread.sleep(pollSeconds * 1000);
                            ControllerDetector.pollControllers();
                        } catch (Exception e) {
                        }
                    }
                }
            };
            ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
            executor.schedule(pollTask, 0, TimeUnit.SECONDS);
            // Shutdown still runs the task already submitted, and the thread ends once the loop
            // exits.
            executor.shutdown();
        }
    }

    public static void stopPolling() {
        // The loop notices this only after its current sleep ends.
        polling = false;
        pollTask = null;
    }

    static void pollControllers() {
        refreshController();
    }

    // Returns the first controller that reports the given source and has a joystick axis range
    private static InputDevice findGamepad(int source) {
        InputDevice device;
        for (int id : InputDevice.getDeviceIds()) {
            // Only ids from 0 to 65535 are checked.
            if (id >= 0 && id <= 65535) {
                try {
                    // If the device is gone by now, getDevice returns null; the resulting
                    // exception is caught and that id is skipped.
                    device = InputDevice.getDevice(id);
                    // -256 masks out the source class bits
                    if (device.getControllerNumber() > 0 && ((-256 & device.getSources()) & source) != 0) {
                        List<InputDevice.MotionRange> motionRanges = device.getMotionRanges();
                        for (int rangeIndex = 0; rangeIndex < motionRanges.size(); rangeIndex++) {
                            if ((motionRanges.get(rangeIndex).getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
                                return device;
                            }
                        }
                        // A matching device with no joystick-class axis is passed over, and the
                        // search goes on to the next id.
                        continue;
                    }
                } catch (Exception unused) {
                }
            }
        }
        return null;
    }
}
