/*
 * Screen-side callbacks driven by the presenter for the timer, countdown, recording, torch and
 * camera status, plus the activity and preview view it needs.
 */
package ui.main;

import android.view.View;

import androidx.activity.ComponentActivity;

import org.jetbrains.annotations.NotNull;

public interface MainView {
    void showTimerValue(int seconds);
    /**
     * Receives the remaining seconds as text, one call for each countdown second.
     */
    void showCountdownText(@NotNull String text);
    void updateSwitchCameraButton();
    @NotNull
    View getPreviewView();
    void showRecordingStarted();
    void showRecordingStopped();
    void showCountdownStarted();
    void hideCountdown();
    void showCameraOpening();
    void showCameraError();
    void showCameraUnavailable();
    void setTorchIcon(boolean on);
    void showErrorMessage(@NotNull String message);
    @NotNull
    ComponentActivity getActivity();

}
