/*
 * Single callback for taking a photo, implemented by MainPresenter alongside Presenter.
 */
package ui.main;

public interface CaptureListener {
    void capturePhoto();
}
