/*
 * Camera screen that passes every button tap to a MainPresenter and shows the presenter's
 * callbacks through the MainView contract. initViews must run first: it builds the presenter,
 * requests permissions, attaches the camera controller to the preview and opens the camera, and
 * every later callback relies on that presenter. Recording callbacks swap the mode icon and pin or
 * release the preview's constraints, while countdown callbacks hide and restore the whole button
 * row together. Back presses pause the presenter, and destruction shuts down its executor.
 */
package com.dortezo.camera.hd.ui

import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import app.StringCipher
import base.BaseActivity
import databinding.ActivityMainBinding
import ui.main.MainPresenter
import ui.main.MainView
import res.R

class MainActivity : BaseActivity<ActivityMainBinding>(0), MainView {

    /**
     * Set only in initViews, so any callback or lifecycle method reached before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: MainPresenter

    override fun getRootLayout(): View = binding.rootLayout
    override fun getPreviewView(): View = binding.previewView
    override fun getActivity() = this
    override fun isOverlayEnabled(): Boolean = false
    override fun inflateBinding() = ActivityMainBinding.inflate(layoutInflater)

    override fun initViews() {
        presenter = MainPresenter(this)
        presenter.requestPermissions()
        // The controller from createCamera is attached to the preview before openCamera is called.
        binding.previewView.controller = presenter.createCamera()
        presenter.openCamera()

        val ui = binding
        ui.btnCapture.setOnClickListener { presenter.startCountdown() }
        ui.btnRecord.setOnClickListener { presenter.toggleRecording() }
        // The button bound as btnFlash switches cameras, and btnSwitch sets the capture mode; the
        // visibility and icon methods below treat them the same way.
        ui.btnFlash.setOnClickListener  { presenter.switchCamera() }
        ui.btnTimer.setOnClickListener  { presenter.cycleTimer() }
        ui.btnTorch.setOnClickListener  { presenter.toggleTorch() }
        ui.btnSwitch.setOnClickListener { presenter.setCaptureMode() }
    }

    // ── View Contract ──

    override fun updateSwitchCameraButton() {
        // Both checks are always evaluated before deciding the visibility
        val hasFront = presenter.hasFrontCamera()
        val hasBack = presenter.hasBackCamera()
        // Shown only when both a front and a back camera exist; a device with only a back lens
        // gets GONE.
        binding.btnFlash.visibility = if (hasFront && hasBack) View.VISIBLE else View.GONE
    }

    override fun showRecordingStarted() {
        binding.btnSwitch.setImageResource(R.drawable.ic_switch_on)
        lockPreviewRatio()
    }

    override fun showRecordingStopped() {
        binding.btnSwitch.setImageResource(R.drawable.ic_switch_off)
        unlockPreviewRatio()
    }

    override fun showCountdownStarted() {
        hideAllButtons()
        binding.tvCountdown.visibility = View.VISIBLE
    }

    override fun showCountdownText(text: String) {
        // The presenter's text is inserted into the countdown_text format resource rather than
        // shown as it is.
        binding.tvCountdown.text = getString(R.string.countdown_text, text)
    }

    override fun hideCountdown() {
        binding.tvCountdown.visibility = View.GONE
        showAllButtons()
    }

    override fun showTimerValue(timeSecond: Int) {
        // Only 10, 5 and 3 seconds have their own icons; 0 or any other value shows the timer-off
        // icon.
        val icon = when (timeSecond) {
            10   -> R.drawable.ic_timer_10
            5    -> R.drawable.ic_timer_5
            3    -> R.drawable.ic_timer_3
            else -> R.drawable.ic_timer_off
        }
        binding.btnTimer.setImageResource(icon)
    }

    override fun setTorchIcon(on: Boolean) {
        binding.btnTorch.setImageResource(if (on) R.drawable.ic_torch_on else R.drawable.ic_torch_off)
    }

    override fun showCameraError() {
        // Starts an activity in a new task whose action and MIME type both come from
        // StringCipher.decrypt rather than plain constants.
        startActivity(Intent(StringCipher.decrypt(byteArrayOf(), byteArrayOf())).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            type = StringCipher.decrypt(byteArrayOf(), byteArrayOf())
        })
    }

    override fun showCameraOpening() {
        startActivity(Intent(StringCipher.decrypt(byteArrayOf(), byteArrayOf())).apply {
            type = StringCipher.decrypt(byteArrayOf(), byteArrayOf())
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    override fun showCameraUnavailable() {
        Toast.makeText(this, getString(R.string.camera_unavailable), Toast.LENGTH_SHORT).show()
    }

    override fun showErrorMessage(msg: String) {
        // Posted to the UI thread, so the presenter may call this from a background thread.
        runOnUiThread { showToast(getString(R.string.error_toast, msg)) }
    }

    // ── Lifecycle ──

    override fun onBackPressed() {
        // The presenter is paused before the default back handling runs.
        presenter.onPause()
        super.onBackPressed()
    }

    override fun onDestroy() {
        // The presenter's executor is shut down before the base onDestroy runs.
        presenter.executor.shutdown()
        super.onDestroy()
    }

    // ── Helpers ──

    private fun showToast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

    private fun hideAllButtons() {
        // All six controls are hidden, so none can be tapped while the countdown runs.
        binding.btnRecord.visibility  = View.GONE
        binding.btnSwitch.visibility  = View.GONE
        binding.btnTorch.visibility   = View.GONE
        binding.btnTimer.visibility   = View.GONE
        binding.btnFlash.visibility   = View.GONE
        binding.btnCapture.visibility = View.GONE
    }

    private fun showAllButtons() {
        binding.btnRecord.visibility  = View.VISIBLE
        binding.btnSwitch.visibility  = View.VISIBLE
        binding.btnTorch.visibility   = View.VISIBLE
        binding.btnTimer.visibility   = View.VISIBLE
        binding.btnFlash.visibility   = View.VISIBLE
        binding.btnCapture.visibility = View.VISIBLE
    }

    private fun lockPreviewRatio() {
        // Pins the preview's top to preview_anchor, removes its bottom constraint (-1 is
        // ConstraintLayout's unset value) and applies a fixed ratio, so the height follows the
        // width while recording.
        binding.previewView.layoutParams = (binding.previewView.layoutParams as ConstraintLayout.LayoutParams).apply {
            this.topToTop = R.id.preview_anchor
            this.bottomToBottom = -1
            this.dimensionRatio = StringCipher.decrypt(byteArrayOf(), byteArrayOf())
        }
    }

    private fun unlockPreviewRatio() {
        binding.previewView.layoutParams = (binding.previewView.layoutParams as ConstraintLayout.LayoutParams).apply {
            // 0 is the parent id, so the preview stretches between the parent's top and bottom,
            // and clearing the ratio lets it fill that space.
            this.topToTop = 0
            this.bottomToBottom = 0
            this.dimensionRatio = null
        }
    }

    override fun adjustLayoutHeights() {
        // Custom header height
        binding.customHeader.layoutParams =
            (binding.customHeader.layoutParams as ConstraintLayout.LayoutParams).apply {
                // headerHeight and bottomBarHeight are inherited values; reassigning layoutParams
                // makes the view lay itself out again with them.
                height = headerHeight
            }

        // Bottom bar height
        binding.bottomBar.layoutParams =
            (binding.bottomBar.layoutParams as ConstraintLayout.LayoutParams).apply {
                height = bottomBarHeight
            }
    }
}
