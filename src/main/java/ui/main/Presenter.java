package ui.main;

import org.jetbrains.annotations.NotNull;

import androidx.camera.view.LifecycleCameraController;

public interface Presenter {
    void requestPermissions();
    void setCaptureMode();
    boolean isCameraReady();
    void cycleTimer();
    void startCountdown();
    void toggleRecording();
    void openCamera();
    void onPause();
    void toggleFlash();
    boolean isTorchSupported();
    void toggleTorch();
    @NotNull
    LifecycleCameraController createCamera();
}
