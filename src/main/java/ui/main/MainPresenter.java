/*
 * Runs a CameraX camera screen. It asks for camera permission, creates a camera controller bound
 * to the activity's lifecycle, and turns view actions into camera calls and view updates.
 * createCamera sets the shared camera field that capture, torch, lens switching and camera checks
 * all read, so it must run before them. The timer chosen by cycleTimer feeds runCountdown, which
 * either captures at once or launches CountdownCoroutine in the activity's lifecycle scope to show
 * each second before capturing. Photos are saved through CaptureOutput on a lazily created
 * single-thread executor, and save errors are passed back to the view.
 */
package ui.main;

import android.Manifest;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.impl.utils.Threads;
import androidx.camera.view.CameraController;
import androidx.camera.view.LifecycleCameraController;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwnerKt;

import app.R;
import app.StringCipher;

import base.BasePresenter;

import capture.CaptureOutput;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.Job;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import startup.StartupTask;

public final class MainPresenter extends BasePresenter implements Presenter, CaptureListener {

    @NotNull
    public final MainView view;
    public ActivityResultLauncher<String[]> permissionLauncher;
    /**
     * Null until createCamera runs, and every camera method here dereferences it, so they must
     * come after that call.
     */
    public LifecycleCameraController camera;
    /**
     * Countdown length in seconds, taken from timerValues; zero or less means capture without
     * delay.
     */
    public int countdown;
    /**
     * Counts timer presses so cycleTimer can step through timerValues.
     */
    public int pressCount;
    public boolean recording;
    /**
     * The running countdown coroutine, or null when none runs; it is cleared both on finish and on
     * cancel.
     */
    @Nullable
    public Job countdownJob;

    /**
     * Torch state as last requested here, not read back from the camera.
     */
    public boolean torchOn;

    @NotNull
    public final Integer[] timerValues = {0, 3, 5, 10};

    /**
     * Created on the first getExecutor call; capture callbacks run on its single thread.
     */
    @NotNull
    public final Lazy<ExecutorService> executorDelegate = LazyKt.lazy(Executors::newSingleThreadExecutor);

    public MainPresenter(@NotNull MainView view) {
        super(0);
        this.view = view;

    }

    // Toasts and closes the screen as soon as one requested permission was refused
    public static final void showPermissionDenied(MainPresenter presenter, Map<String, Boolean> results) {
        // Only refused entries matter, so results that are all granted, or empty, leave the screen
        // open.
        for (Map.Entry<String, Boolean> entry : results.entrySet()) {
            if (entry.getValue()) {
                continue;
            }
            String detail = presenter.view.getActivity().getString(R.string.permission_denied_detail);
            String subject = presenter.view.getActivity().getString(R.string.permission_denied_subject);
            String message = presenter.view.getActivity().getString(R.string.permission_denied_format, subject, detail);
            Toast.makeText(presenter.view.getActivity(), message, Toast.LENGTH_SHORT).show();
            presenter.view.getActivity().finish();
            // Stops after the first refusal, so a second refused entry does not toast and finish
            // again.
            break;
        }
    }

    @Override
    public void requestPermissions() {
        StartupTask startupTask = new StartupTask(0);
        startupTask.run();
        // The Activity Result API requires registration before the activity reaches STARTED, so
        // this method has to be called before then.
        permissionLauncher = view.getActivity().registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), results -> {
            showPermissionDenied(this, results);
        });

        // Only the camera permission is requested, so the callback receives a single entry.
        permissionLauncher.launch(new String[]{Manifest.permission.CAMERA});
    }

    @Override
    public void setCaptureMode() {
        camera.setEnabledUseCases(3);
    }

    @Override
    public boolean hasFrontCamera() {
        // Needs createCamera first, because camera is null until then.
        return camera.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA);
    }

    @Override
    public void cycleTimer() {
        // The press count is offset by five, so the values run 3, 5, 10, 0 and then repeat: the
        // first press gives (0+5)%4=1, which is 3, and the fourth gives (3+5)%4=0, which is 0.
        countdown = timerValues[(pressCount++ + 5) % timerValues.length];
        view.showTimerValue(countdown);
    }

    @Override
    public void startCountdown() {
        // With a zero timer, runCountdown calls capturePhoto right away; otherwise the capture
        // fires after the last countdown second.
        runCountdown(true, () -> {
            capturePhoto();
            return Unit.INSTANCE;
        });
    }

    @Override
    public void capturePhoto() {
        CaptureOutput output = CaptureOutput.INSTANCE;
        ImageCapture.OutputFileOptions options = output.newOutputOptions(view.getActivity()).build();
        // The save and error callbacks run on the single-thread executor rather than the main
        // thread, and a successful save does nothing further here.
        camera.takePicture(options, getExecutor(), new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(@NotNull ImageCapture.OutputFileResults results) {
            }

            @Override
            public void onError(@NotNull ImageCaptureException exception) {
                String message = exception.getMessage();
                // A missing exception message is passed on as empty text, so the view always gets
                // a non-null string.
                if (message == null) {
                    message = "";
                }

                view.showErrorMessage(message);
            }
        });

        // The capture animation starts as soon as the request is submitted, without waiting for
        // the save result.
        output.animateCapture(view.getPreviewView());
    }

    @Override
    public void toggleRecording() {
        // Only the flag and the view state change; no camera call is made for recording here.
        if (!recording) {
            recording = true;
            view.showRecordingStarted();
            return;
        }

        recording = false;
        view.showRecordingStopped();
    }

    @Override
    public void openCamera() {
        // The fallbacks nest: if showCameraOpening throws an Exception, showCameraError runs, and
        // if that throws too, showCameraUnavailable runs.
        try {
            view.showCameraOpening();
        } catch (Exception e) {
            try {
                view.showCameraError();
            } catch (Throwable failure) {
                view.showCameraUnavailable();
            }
        }

    }

    @Override
    public void onPause() {
    }

    @Override
    public void switchCamera() {
        // Turns the torch off and updates its icon before the lens changes, so torchOn and the
        // icon are false on the new camera.
        setTorch(false);
        CameraController controller = camera;
        // Reads the current camera selector, which must happen on the main thread
        Threads.checkMainThread();
        CameraSelector selector = controller.getCameraSelector();
        // The back camera switches to the front; any other selector, including a custom one,
        // switches to the back.
        if (Objects.equals(selector, CameraSelector.DEFAULT_BACK_CAMERA)) {
            controller.setCameraSelector(CameraSelector.DEFAULT_FRONT_CAMERA);
        } else {
            controller.setCameraSelector(CameraSelector.DEFAULT_BACK_CAMERA);
        }
    }

    @Override
    public boolean hasBackCamera() {
        return camera.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA);
    }

    @Override
    public void toggleTorch() {
        // Flips the stored flag, so the result depends on torchOn rather than on what the camera
        // reports.
        setTorch(!torchOn);
    }

    @Override
    @NotNull
    public LifecycleCameraController createCamera() {
        camera = new LifecycleCameraController(view.getActivity());
        camera.bindToLifecycle(view.getActivity());
        // The switch-camera button is refreshed on the main thread once the controller's
        // initialization future completes.
        camera.getInitializationFuture().addListener(() -> view.updateSwitchCameraButton(), ContextCompat.getMainExecutor(view.getActivity()));
        return camera;
    }

    @Override
    @NotNull
    public ComponentActivity getHostActivity() {
        return view.getActivity();
    }

    public final void setTorch(boolean on) {
        // The flag and the icon follow the request even when no camera control exists yet.
        torchOn = on;
        CameraControl control = camera.getCameraControl();
        // getCameraControl returns null while no camera is bound, and the torch call is skipped in
        // that case.
        if (control != null) {
            control.enableTorch(on);
        }

        view.setTorchIcon(on);
    }

    public final ExecutorService getExecutor() {
        return executorDelegate.getValue();
    }

    public final void runCountdown(boolean start, Function0<Unit> onFinished) {
        // Any non-positive timer runs onFinished at once, whatever the value of start, so a call
        // with start false and a zero timer also triggers it.
        if (countdown <= 0) {
            countdownJob = null;
            onFinished.invoke();
            return;
        }
        if (start) {
            view.showCountdownStarted();
            // The job lives in the activity's lifecycle scope, so it is cancelled when the
            // activity is destroyed.
            countdownJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(view.getActivity()),
                    EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    new CountdownCoroutine(onFinished, null));
        } else {
            Job job = countdownJob;
            if (job != null) {
                // Cancelling makes the pending delay resume with a failure, so onFinished is not
                // reached; the overlay is hidden here instead.
                job.cancel(null);
            }
            countdownJob = null;
            view.hideCountdown();
        }
    }

    /**
     * A suspend lambda written as an explicit state machine: label 0 is a fresh start and label 1
     * is a resume after a delay, while presenter, limit and index keep the loop state across
     * suspension.
     */
    final class CountdownCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

        Object presenter;
        int limit;
        int index;
        int label;

        Function0<Unit> onFinished;

        CountdownCoroutine(Function0<Unit> onFinished, Continuation<? super CountdownCoroutine> completion) {
            super(2, (Continuation<Object>) (Continuation) completion);
            this.onFinished = onFinished;
        }


        @Override
        @NotNull
        public final Continuation<Unit> create(@Nullable Object value, @NotNull Continuation<?> completion) {
            // Each launch gets a fresh instance at label 0 that shares the same onFinished.
            return (Continuation<Unit>) (Continuation) new CountdownCoroutine(this.onFinished, (Continuation) completion);
        }


        @Override
        @Nullable
        public final Object invoke(@NotNull CoroutineScope scope, @Nullable Continuation<? super Unit> completion) {
            return ((CountdownCoroutine) (Object) this.create(scope, completion)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        @Nullable
        public final Object invokeSuspend(@NotNull Object result) {
            CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
            int state = label;
            int end;
            MainPresenter owner;
            int i;
            if (state != 0) {
                // Only labels 0 and 1 are valid, and any other resume is rejected with
                // IllegalStateException.
                if (state != 1) {
                    throw new IllegalStateException(StringCipher.decrypt(new byte[]{}, new byte[]{}));
                }
                int current = index;
                end = limit;
                owner = (MainPresenter) presenter;
                // Rethrows if the delay ended in failure, such as cancellation, before the loop
                // can continue.
                ResultKt.throwOnFailure(result);
                // Resumes at the step after the one that suspended.
                i = current + 1;
            } else {
                ResultKt.throwOnFailure(result);
                owner = MainPresenter.this;
                // The step count is fixed from countdown at the start, while the shown text still
                // reads the live countdown.
                end = owner.countdown;
                i = 0;
            }

            // Shows the remaining seconds, suspending for one second after each step
            for (; i < end; i++) {
                // For a 3-second timer the texts are "3", "2" and "1", each followed by one
                // second, so capture comes about three seconds later.
                String text = String.valueOf(owner.countdown - i);
                owner.view.showCountdownText(text);
                presenter = owner;
                limit = end;
                index = i;
                label = 1;
                // If the delay completes without suspending, the loop goes straight on to the next
                // step.
                if (DelayKt.delay(1000L, this) == suspended) {
                    return suspended;
                }
            }

            // Hides the overlay, runs the callback, then clears the job reference so that
            // runCountdown sees no running countdown.
            MainPresenter.this.view.hideCountdown();
            onFinished.invoke();
            MainPresenter.this.countdownJob = null;

            return Unit.INSTANCE;
        }
    }

}
