/*
 * Actions the camera screen asks of its presenter; in MainPresenter, createCamera sets the
 * controller, so it must run before the camera-dependent calls.
 */
package ui.main;

import org.jetbrains.annotations.NotNull;

import androidx.camera.view.LifecycleCameraController;

public interface Presenter {
    void requestPermissions();
    void setCaptureMode();
    boolean hasFrontCamera();
    void cycleTimer();
    void startCountdown();
    void toggleRecording();
    void openCamera();
    void onPause();
    void switchCamera();
    boolean hasBackCamera();
    void toggleTorch();
    @NotNull
    LifecycleCameraController createCamera();
}
